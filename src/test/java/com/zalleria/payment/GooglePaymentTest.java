package com.zalleria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.market_billing.BillingConstants;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentType;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.stubs.billing.MarketBillingStub;

import java.security.KeyPairGenerator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Google Play payments go through MarketBillingStub, which is bound in place of the market's
 * billing service.
 */
public class GooglePaymentTest extends TestSupport {

	private final LocalizedStrings strings = new LocalizedStrings();
	private ZalleRiaMainActivity activity;

	/** Product 101 (Google id gold_coins) paid by Google Play with the store's key set to key. */
	private void pay(String key) {
		activity = launch("101");
		String market = BillingConstants.MARKET_PACKAGE;
		// This is bound before confirm is pressed, so the app's binding to the billing service
		// reaches the stub.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BillingConstants.MARKET_BILLING_SERVICE_ACTION).setPackage(market),
				new ComponentName(market, "Billing"), new MarketBillingStub());
		// the server's config can't know the stand-in's key
		AppConfig.getInstance().googlePublicKey = key;
		activity.paymentDialog.choose(PaymentType.GOOGLE);
		activity.paymentDialog.confirmButton.performClick();
		settle();
	}

	@Test
	public void paysByGooglePlay() {
		server().markPaid("101");
		MarketBillingStub.setPurchase("gold_coins");
		pay(MarketBillingStub.publicKey());
		// The activity's result carries the purchase: the product id and the purchase state.
		assertEquals(10, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("gold_coins", result.getStringExtra("productid"));
		// The state travels as the enum's ordinal, so reordering PurchaseState changes this value.
		assertEquals(BillingConstants.PurchaseState.PURCHASED.ordinal(), result.getIntExtra("purchaseState", -1));
		settle(500); // the confirmation runs 500 ms after PURCHASED
		assertEquals(strings.getSuccessMessage(), latestAlertMessage());
	}

	@Test
	public void unconfirmedPurchaseFails() {
		// The store reports a purchase, but the server was never told it was paid, so the
		// confirmation fails.
		MarketBillingStub.setPurchase("gold_coins");
		pay(MarketBillingStub.publicKey());
		settle(500); // the confirmation runs 500 ms after PURCHASED
		assertEquals(strings.getPurchaseFailedMessage(), latestAlertMessage());
	}

	@Test
	public void userCancelShowsCancelDialog() {
		// With no purchase set, the flow ends at the cancel alert.
		pay(MarketBillingStub.publicKey());
		assertEquals(strings.getPurchaseCanceledMessage(), latestAlertMessage());
	}

	@Test
	public void badKeyIsClearedAndFails() {
		// A key that can't be decoded is blanked in the config, and the payment fails.
		pay("not a key");
		assertEquals("", AppConfig.getInstance().googlePublicKey);
		assertEquals(strings.getPurchaseFailedMessage(), latestAlertMessage());
		// the platform dereferences the listener it is handed, on start and on stop
		assertNotNull(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
	}

	@Test
	public void dataSignedWithAnotherKeyIsNotReported() throws Exception {
		// This is a fresh 2048-bit RSA key that is not the stub's, so the purchase data cannot
		// verify against it.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		server().markPaid("101");
		MarketBillingStub.setPurchase("gold_coins");
		// The X.509 encoding of the public key, in Base64 without line breaks.
		pay(Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
		settle(500); // nor may a confirmation follow
		// Neither the purchase result nor the success alert may appear.
		assertNotEquals(10, shadowOf(activity).getResultCode());
		assertNotEquals(strings.getSuccessMessage(), latestAlertMessage());
	}
}
