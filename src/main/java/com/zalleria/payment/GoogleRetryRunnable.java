package com.zalleria.payment;

/**
 * Runs on the billing handler after a PURCHASED state and starts the server confirmation.
 */
final class GoogleRetryRunnable implements Runnable {

	private GooglePayment payment;

	GoogleRetryRunnable(GooglePayment payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		// A new task is made on each run because an AsyncTask can be executed only once.
		GooglePayment.GoogleRestoreTask task = payment.new GoogleRestoreTask();
		task.execute();
	}

}
