package com.zalleria.payment;

import android.os.Handler;
import android.os.Message;

import com.zalleria.util.Logger;

/** Receives the Alipay plugin's answer (what 1) and goes on to verify the purchase with the server. */
final class AlipayResultHandler extends Handler {
    AlipayPayment payment;

    AlipayResultHandler(AlipayPayment payment) {
        this.payment = payment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Other what values are ignored. obj is null when the plugin could not be reached, and
        // here it is only logged.
        if (msg.what == 1) {
            Logger.log("Alipay result", String.valueOf(msg.obj));
            post(new AlipayCompleteRunnable(this));
        }
    }
}
