/*
 * Shows the Alipay update prompt after AlipayUpdateCheckTask reports that the app is not up to
 * date. Title, message and button labels come from the payment's localized strings, and the
 * confirm and cancel buttons get listeners bound to that payment.
 */
package com.zalleria.payment;

import android.app.AlertDialog;
import android.content.Context;

final class UpdateAlertRunnable implements Runnable {
    private AlipayPayment.AlipayUpdateCheckTask checkTask;

    UpdateAlertRunnable(AlipayPayment.AlipayUpdateCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public final void run() {
        AlipayPayment payment = this.checkTask.owner;
        Context context = this.checkTask.owner.context;
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(context);
        // Not cancelable, so the back key cannot dismiss it and one of the two buttons must be
        // chosen.
        updateDialog.setCancelable(false);
        updateDialog.setTitle(payment.strings.getUpdateTitle());
        updateDialog.setMessage(payment.strings.getUpdateMessage());
        updateDialog.setPositiveButton(payment.strings.getUpdateConfirm(), new UpdateConfirmListener(payment, context));
        updateDialog.setNegativeButton(payment.strings.getUpdateCancel(), new UpdateCancelListener(payment));
        updateDialog.create();
        updateDialog.show();
    }
}
