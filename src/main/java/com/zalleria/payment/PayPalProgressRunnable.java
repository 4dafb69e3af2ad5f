/*
 * Runs on the payment's handler to create and show a titled progress dialog from the localized
 * strings, storing it in the payment so PayPalViewRunnable can dismiss it; any exception is only
 * logged.
 */
package com.zalleria.payment;

import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

final class PayPalProgressRunnable implements Runnable {

	private PayPalPayment payment;

	PayPalProgressRunnable(PayPalPayment payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		try {
			payment.progressDialog = DialogUtils
					.createTitledProgressDialog(payment.context, payment.strings
							.progressTitle(), payment.strings.progressMessage());
			payment.progressDialog.show();
		} catch (Exception e) {
			Logger.log("Error in Paypal UI Update", e.getMessage());
			e.printStackTrace();
		}
	}

}
