package com.zalleria.payment;

import android.content.DialogInterface;

/** "Cancel" on the Alipay update alert: without the plugin Alipay can't go on, so the payment dialog closes. */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
    private AlipayPayment payment;

    UpdateCancelListener(AlipayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both dialogs close: first the alert, then the payment dialog held by the payment.
        dialog.dismiss();
        this.payment.dialog.dismiss();
    }
}
