/*
 * Handles a tap on the PayPal checkout view. Without the terms box checked it shows the terms
 * message; otherwise it starts a payment for the price stored under the PAYPAL option and
 * dismisses the dialog.
 */
package com.zalleria.payment;

import android.view.View;

import com.zalleria.model.PaymentOption;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

final class PayPalClickListener implements View.OnClickListener {

	private PayPalPayment payment;

	PayPalClickListener(PayPalPayment payment) {
		this.payment = payment;
	}

	@Override
	public void onClick(View v) {
		if (!payment.dialog.termsCheckBox
				.isChecked()) {
			payment.dialog.showMessage(
					payment.context,
					payment.strings.termsNotAcceptedMessage());
		} else {
			PaymentOption paymentOption = (PaymentOption) Product
					.getInstance().getPayments().get(PaymentType.PAYPAL
							.name());
			payment.start((float) paymentOption.price);
			payment.dialog.dismiss();
		}

	}
}
