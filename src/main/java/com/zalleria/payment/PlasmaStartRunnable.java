/*
 * Picks how Plasma checkout starts. When the product's Plasma item id is null or empty it runs a
 * PlasmaCreditTask to fetch credit details. Otherwise it builds the Plasma object at once with the
 * main activity as listener, shows the checkout panel, sets the title and either selects PLASMA in
 * the dialog or requests item information.
 */
package com.zalleria.payment;

import android.view.View;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.samsungapps.plasma.Plasma;

final class PlasmaStartRunnable implements Runnable {

	private PlasmaPayment payment;

	PlasmaStartRunnable(PlasmaPayment payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		if (Product.getInstance().getPlasmaItemId() == null
				|| Product.getInstance().getPlasmaItemId().equals("")) {
			PlasmaPayment.PlasmaCreditTask task = payment.new PlasmaCreditTask();
			task.execute();
		} else {
			// Same setup as PlasmaCreditTask's success path, without the server request.
			payment.plasma = new Plasma(Product.getInstance()
					.getPlasmaGroupId(), (ZalleRiaMainActivity) payment.context);
			payment.plasma
					.setPlasmaListener((ZalleRiaMainActivity) payment.context);
			payment.plasma.setDeveloperFlag(0);
			payment.plasma.setShowProgressDialog(false);
			payment.dialog.checkoutPanel.setVisibility(View.VISIBLE);
			payment.dialog.selectionView.setVisibility(View.GONE);
			payment.dialog.headerView.setVisibility(View.GONE);
			payment.dialog.summaryView.setVisibility(View.GONE);
			payment.dialog.footerView.setVisibility(View.GONE);
			PaymentController.getInstance().setPaymentTitle(payment.strings.plasmaTitle());
			if (Product.getInstance().getPayments()
					.containsKey(PaymentType.PLASMA.name())) {
				payment.dialog.selectPayment(PaymentType.PLASMA);
			} else {
				payment.plasma.requestItemInformationList(0, 1,
						21);
			}
		}
	}

}
