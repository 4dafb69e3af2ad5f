package com.zalleria.payment;

import android.content.Context;
import android.content.DialogInterface;

import com.zalleria.purchase.download.ApkDownloadTask;

/** "Download" on the Alipay update alert: fetches the plugin's apk. */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private AlipayPayment payment;
    private Context context;

    UpdateConfirmListener(AlipayPayment payment, Context context) {
        this.payment = payment;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the alert closes. The payment dialog stays open while ApkDownloadTask fetches the
        // apk.
        dialog.dismiss();
        new ApkDownloadTask(this.context).execute();
    }
}
