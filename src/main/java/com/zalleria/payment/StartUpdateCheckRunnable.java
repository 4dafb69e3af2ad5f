/*
 * Deferred launcher, posted by AlipayPayment.prepare 200 ms later, that builds an
 * AlipayUpdateCheckTask on its owner and executes it with no parameters.
 */
package com.zalleria.payment;

import android.content.Context;

final class StartUpdateCheckRunnable implements Runnable {
    private AlipayPayment owner;

    StartUpdateCheckRunnable(AlipayPayment payment) {
        this.owner = payment;
    }

    @Override
    public final void run() {
        AlipayPayment.AlipayUpdateCheckTask updater = this.owner.new AlipayUpdateCheckTask();
        updater.execute(new Context[0]);
    }
}
