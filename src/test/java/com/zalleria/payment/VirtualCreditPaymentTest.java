package com.zalleria.payment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.PaymentType;
import com.zalleria.model.User;
import com.zalleria.strings.LocalizedStrings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

public class VirtualCreditPaymentTest extends TestSupport {
	private final LocalizedStrings strings = StringsFactory.forLocale(Locale.US);

	private void payWithCredits() {
		ZalleRiaMainActivity activity = launch("101");
		activity.paymentDialog.choose(PaymentType.VC);
		activity.paymentDialog.confirmButton.performClick();
		settle();
	}

	@Test
	public void creditedBalancePaysAndFalls() {
		// 200 credits against a price of 120: the first payment leaves 80, and the second is
		// refused with 409, leaving the balance unchanged.
		server().credit("u1", 200);
		payWithCredits();
		assertEquals(strings.getSuccessMessage(), latestAlertMessage());
		assertEquals("80", User.getInstance().virtualCredit);
		payWithCredits();
		assertEquals("Your balance of 80 credits is less than 120. (409)", latestAlertMessage());
		assertEquals("80", User.getInstance().virtualCredit);
	}

	@Test
	public void retryableFailureIsRetriedOnceFromTheAlert() {
		server().credit("u1", 500);
		// The queued failure is marked retryable, so the alert offers a retry; one click retries
		// once.
		server().failNext("vc_pay", "Busy", "Please try again.", 503, true);
		payWithCredits();
		assertEquals(strings.getVcMessage(), latestAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(strings.getSuccessMessage(), latestAlertMessage());
		// 500 − 120 = 380, so the failed attempt charged nothing.
		assertEquals("380", User.getInstance().virtualCredit);
	}
}
