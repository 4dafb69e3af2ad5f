/*
 * Posted once checkoutView is ready. It replaces the contents of the dialog's button container
 * with that view, shows the checkout panel and message text, hides the other sections and
 * dismisses the progress dialog. An exception is logged and skips the remaining steps.
 */
package com.zalleria.payment;

import android.view.View;

import com.zalleria.util.Logger;

final class PayPalViewRunnable implements Runnable {

	private PayPalPayment payment;

	PayPalViewRunnable(PayPalPayment payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		try {
			payment.dialog.buttonContainer.removeAllViews();
			payment.dialog.buttonContainer.addView(
					payment.checkoutView);
			payment.dialog.checkoutPanel.setVisibility(
					View.VISIBLE);
			payment.dialog.selectionView.setVisibility(
					View.GONE);
			payment.dialog.headerView.setVisibility(
					View.GONE);
			payment.dialog.messageText.setVisibility(
					View.VISIBLE);
			payment.dialog.summaryView.setVisibility(
					View.GONE);
			payment.dialog.footerView.setVisibility(
					View.GONE);
			payment.progressDialog.dismiss();
		} catch (Exception e) {
			Logger.log("Error in Paypal UI Update", e.getMessage());
			e.printStackTrace();
		}
	}

}
