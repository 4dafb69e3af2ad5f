/*
 * Starts server-side verification of an Alipay payment once the SDK has reported back to the
 * result handler.
 */
package com.zalleria.payment;

import android.content.Context;

import com.zalleria.util.Logger;

final class AlipayCompleteRunnable implements Runnable {
    private AlipayResultHandler resultHandler;

    AlipayCompleteRunnable(AlipayResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {
        Logger.log("ZalleRiaAPI -->", "Staring Alipay complete");
        // The task is bound to the handler's AlipayPayment and gets that payment's context as its
        // only parameter.
        AlipayPayment.AlipayPurchaseTask task = this.resultHandler.payment.new AlipayPurchaseTask();
        task.execute(new Context[]{this.resultHandler.payment.context});
    }
}
