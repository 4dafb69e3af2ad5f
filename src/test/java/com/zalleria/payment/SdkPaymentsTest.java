package com.zalleria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.unalis.sdk.payment.PaymentInfo;
import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.model.PaymentType;
import com.zong.android.engine.activities.ZongPaymentRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The outside-SDK payments (stand-ins in stubs/), each started from the payment dialog. */
public class SdkPaymentsTest extends TestSupport {

	private ZalleRiaMainActivity activity;

	/**
	 * The first settle runs what the click posted; the second allows 200 ms more for answers
	 * posted later.
	 */
	private PaymentDialog pay(PaymentType type) {
		activity = launch("101");
		PaymentDialog dialog = activity.paymentDialog;
		dialog.choose(type);
		dialog.confirmButton.performClick();
		settle();
		settle(200);
		return dialog;
	}

	/**
	 * Takes the next activity started for a result and fails unless it used this request code.
	 */
	private IntentForResult started(int requestCode) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	@Test
	public void payPalChecksTermsThenStartsCheckoutAndShowsItsResult() {
		activity = launch("101");
		PaymentDialog dialog = activity.paymentDialog;
		dialog.choose(PaymentType.PAYPAL);
		// The PayPal button is added later, so this waits up to 100 × 50 ms, 5 s, for it.
		for (int i = 0; i < 100 && dialog.buttonContainer.getChildCount() == 0; i++)
			settle(50);
		dialog.buttonContainer.getChildAt(0).performClick();
		// Without the terms ticked, the click only shows a message and starts no checkout.
		assertEquals("Please accept the terms and conditions first.", dialog.messageText.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		dialog.termsCheckBox.setChecked(true);
		dialog.buttonContainer.getChildAt(0).performClick();
		Intent checkout = started(4).intent;
		// The amount travels as a String built from the payment's number.
		assertEquals("0.99", checkout.getStringExtra("amount"));
		assertEquals("merchant@example.com", checkout.getStringExtra("recipient"));
		assertEquals("Cid_demo-client-101", checkout.getStringExtra("reference"));
		// There is one line per item of the payment.
		assertEquals(1, checkout.getStringArrayListExtra("items").size());
		// Both results go to the same checkout Intent, and each shows its own alert.
		shadowOf(activity).receiveResult(checkout, Activity.RESULT_CANCELED, null);
		assertEquals("Your purchase was cancelled.", latestAlertMessage());
		shadowOf(activity).receiveResult(checkout, Activity.RESULT_OK, null);
		assertEquals("Thank you, your purchase was successful.", latestAlertMessage());
	}

	@Test
	public void amazonPaidPurchaseIsVerifiedByTheServer() {
		// The SKU must be in the stub's catalog, or the purchase answers INVALID_SKU;
		// setNextPurchasePaid makes only the next purchase of it succeed.
		PurchasingManager.addItem("com.zalleria.gold", Item.ItemType.CONSUMABLE);
		PurchasingManager.setNextPurchasePaid("com.zalleria.gold");
		server().markPaid("101");
		pay(PaymentType.AMAZON);
		assertEquals("Thank you, your purchase was successful.", latestAlertMessage());
	}

	@Test
	public void amazonUnpaidPurchaseShowsThePaymentDialogAgain() {
		// Without setNextPurchasePaid the stub answers FAILED, and the payment dialog stays the
		// latest dialog.
		PurchasingManager.addItem("com.zalleria.gold", Item.ItemType.CONSUMABLE);
		PaymentDialog dialog = pay(PaymentType.AMAZON);
		assertTrue(dialog.isShowing());
		assertSame(dialog, latestDialog());
	}

	@Test
	public void hamiBuysTheServersItemOnlyWhenAvailable() {
		// Before the server counts the item as paid, nothing is bought and an alert explains why.
		pay(PaymentType.HAMI);
		assertEquals("The Hami payment for Gold Coins was not completed.", latestAlertMessage());
		server().markPaid("101");
		pay(PaymentType.HAMI);
		// Only the second try starts the Hami screen, with the package name plus ".gold" as the
		// item.
		assertEquals(activity.getPackageName() + ".gold", started(7).intent.getStringExtra("itemId"));
	}

	@Test
	public void unalisHandsTheServersOrderToItsActivity() {
		pay(PaymentType.UNALIS);
		// The order reaches Unalis's activity as a Serializable extra.
		PaymentInfo info = (PaymentInfo) started(8).intent.getSerializableExtra("com.unalis.sdk.paymentinfo");
		assertEquals("Gold Coins", info.getName());
		assertEquals(29, info.getPrice());
		server().failNext("unalis", "Unalis", "Unalis is closed.", 503, false);
		pay(PaymentType.UNALIS);
		// Server failures show their message with the HTTP status in parentheses.
		assertEquals("Unalis is closed. (503)", latestAlertMessage());
	}

	@Test
	public void zongRequestCarriesKeyUrlPriceAndPhone() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM's operator and line number pass into the request unchanged.
		shadowOf(phone).setSimCountryIso("my");
		shadowOf(phone).setSimOperator("50212");
		shadowOf(phone).setLine1Number("60123456789");
		pay(PaymentType.ZONG);
		// Before the server counts the item as paid, the attempt stops with status 402.
		assertTrue(latestAlertMessage().endsWith("(402)"));
		server().markPaid("101");
		pay(PaymentType.ZONG);
		ZongPaymentRequest request = (ZongPaymentRequest) started(3).intent.getSerializableExtra("com.zong.intent.Request");
		assertEquals(server().url() + "/zong/pay", request.getUrl());
		assertEquals("101:T2", request.getPricePoints().get(0).key);
		// A delta of 0 demands the exact float.
		assertEquals(1.99f, request.getPricePoints().get(0).amount, 0f);
		assertEquals("60123456789", request.getPhoneNumber());
		assertEquals("50212", request.getMno());
	}
}
