/*
 * Builds the PayPal checkout view off the UI thread and posts UI updates to the payment's handler.
 * It posts showProgressTask first, fills paypalService, then creates checkoutView with
 * density-scaled margins and a PayPalClickListener, and finally posts showCheckoutTask. Any
 * exception is only logged, so showCheckoutTask is then never posted.
 */
package com.zalleria.payment;

import android.widget.LinearLayout;

import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

/**
 * Master Thread for PayPal Initialization
 * 
 */
final class PayPalInitThread extends Thread {

	private PayPalPayment payment;

	PayPalInitThread(PayPalPayment payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		try {
			super.run();

			payment.handler.post(payment.showProgressTask);

			// The setup block runs only when e.a() returns null; either way paypalService is then
			// read from e.a().
			if (com.paypal.android.MEP.e.a() == null) {

				byte[] data = "?OP.;69<9@;=\\U?A>FDEb".getBytes();
				int loop = 0;
				while (loop < data.length) {
					data[loop] = (byte) (data[loop] - (loop - 2));
					loop++;
				}

				payment.paypalService = com.paypal.android.MEP.e
						.a(payment.context, new String(
								data), 1);
				payment.paypalService.a("en_US");
				payment.paypalService.a(0);
				payment.paypalService.b(false);
				payment.paypalService.c(false);

			}
			payment.paypalService = com.paypal.android.MEP.e
					.a();

			payment.checkoutView = payment.paypalService.a(
					payment.context, 0, 0);
			LinearLayout.LayoutParams checkoutViewLParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1);

			// Margins are in density-independent units: at density 2.0 the bottom margin is 10 px
			// and the top margin 2 px.
			float scale = DialogUtils.getDensity(payment.context);

			checkoutViewLParams.bottomMargin = (int) (5 * scale);
			checkoutViewLParams.topMargin = (int) (1 * scale);
			payment.checkoutView
					.setLayoutParams(checkoutViewLParams);
			payment.checkoutView
					.setOnClickListener(new PayPalClickListener(payment));
			// Posted last, after the view has its layout params and click listener.
			payment.handler
					.post(payment.showCheckoutTask);

		} catch (Exception e) {
			Logger.log("Error in PayPal purchase", e.getMessage());
			e.printStackTrace();
		}

	}
}
