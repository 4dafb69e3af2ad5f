// Stand-in for the PayPal MEP library's service object (com.paypal.android.MEP.e): the members
// PayPalInitThread and PayPalPayment call. No network; the app id is kept as given, never read.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class e {

	private static e instance;

	private final String appId;
	private final int environment;
	private String language;
	private int feesPayer;
	private boolean shippingEnabled;
	private boolean dynamicAmounts;

	private e(String appId, int environment) {
		this.appId = appId;
		this.environment = environment;
	}

	/** The initialised instance, or null before {@link #a(Context, String, int)}. */
	public static e a() {
		return instance;
	}

	/** Initialises the library for an app id and environment and returns the instance. */
	public static e a(Context context, String appId, int environment) {
		instance = new e(appId, environment);
		return instance;
	}

	/** Language of the checkout, such as "en_US". */
	public void a(String language) {
		this.language = language;
	}

	public void a(int feesPayer) {
		this.feesPayer = feesPayer;
	}

	public void b(boolean shippingEnabled) {
		this.shippingEnabled = shippingEnabled;
	}

	public void c(boolean dynamicAmounts) {
		this.dynamicAmounts = dynamicAmounts;
	}

	/** The checkout button. */
	public a_2 a(Context context, int style, int type) {
		// Style and type are ignored, giving the same plain button every time, unlike PayPal's,
		// which varies with them.
		return new a_2(context);
	}

	/** The Intent that starts the checkout of a payment; its extras carry the payment. */
	public Intent a(i payment, Context context) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("environment", environment);
		intent.putExtra("language", language);
		intent.putExtra("feesPayer", feesPayer);
		intent.putExtra("shippingEnabled", shippingEnabled);
		intent.putExtra("dynamicAmounts", dynamicAmounts);
		intent.putExtra("amount", String.valueOf(payment.amount));
		intent.putExtra("currency", payment.currency);
		intent.putExtra("recipient", payment.recipient);
		intent.putExtra("merchant", payment.merchant);
		intent.putExtra("paymentType", payment.type);
		intent.putExtra("reference", payment.reference);
		intent.putExtra("memo", payment.memo);
		ArrayList<String> items = new ArrayList<String>();
		if (payment.items != null) {
			for (h item : payment.items.c()) {
				items.add(item.id + " " + item.name + " " + item.quantity + " x "
						+ item.price + " = " + item.total);
			}
		}
		intent.putStringArrayListExtra("items", items);
		return intent;
	}
}
