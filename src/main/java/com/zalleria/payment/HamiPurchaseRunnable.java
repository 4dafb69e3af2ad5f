/*
 * Deferred launcher, posted by HamiPayment.start 100 ms later, that builds a HamiPurchaseTask on
 * its owner and executes it.
 */
package com.zalleria.payment;

import android.content.Context;

final class HamiPurchaseRunnable implements Runnable {
    private HamiPayment owner;

    HamiPurchaseRunnable(HamiPayment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HamiPayment.HamiPurchaseTask task = this.owner.new HamiPurchaseTask();
        task.execute(new Context[0]);
    }
}
