package com.zalleria.payment;

import static org.junit.Assert.assertEquals;

import com.samsungapps.plasma.Plasma;
import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

import org.junit.Test;

public class PlasmaPaymentTest extends TestSupport {

	/**
	 * Waits 200 ms after choosing, then ticks the terms before submitting.
	 */
	private PaymentDialog chooseAndPay(ZalleRiaMainActivity activity) {
		PaymentDialog dialog = activity.paymentDialog;
		dialog.choose(PaymentType.PLASMA);
		settle(200);
		dialog.termsCheckBox.setChecked(true);
		dialog.submitButton.performClick();
		settle();
		return dialog;
	}

	@Test
	public void itemInformationReachesTheTaskThenThePaidPurchaseSucceeds() {
		Plasma.addItem("100000012345", "000000011111");
		Plasma.setPurchasePaid(true);
		ZalleRiaMainActivity activity = launch("101");
		// without a PLASMA option the item list is asked from Plasma
		Product.getInstance().getPayments().remove(PaymentType.PLASMA.name());
		PaymentDialog dialog = chooseAndPay(activity);
		assertEquals(PaymentType.PLASMA, dialog.getSelectedType());
		// The item id is the second argument given to addItem, found through Plasma's item list.
		assertEquals("000000011111", Product.getInstance().getPlasmaItemId());
		assertEquals("Thank you, your purchase was successful.", latestAlertMessage());
	}

	@Test
	public void unpaidPurchaseReportsFailure() {
		Plasma.setPurchasePaid(false);
		chooseAndPay(launch("101"));
		assertEquals("Your purchase could not be completed.", latestAlertMessage());
	}
}
