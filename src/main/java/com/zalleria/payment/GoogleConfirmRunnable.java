/*
 * Each run starts a new GoogleConfirmTask on the payment it was built with, so the listener can
 * post it repeatedly.
 */
package com.zalleria.payment;

final class GoogleConfirmRunnable implements Runnable {

	private GooglePayment payment;

	GoogleConfirmRunnable(GooglePayment payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		GooglePayment.GoogleConfirmTask task = payment.new GoogleConfirmTask();
		task.execute();
	}

}
