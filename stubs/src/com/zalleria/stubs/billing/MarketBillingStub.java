// Stands in for the store's billing service (Google Play in-app billing): the binder a client gets
// when it binds the service. Every purchase answers RESULT_USER_CANCELED unless a test called
// setPurchase(productId); that purchase then answers RESULT_OK followed by PURCHASED order data
// signed with this stand-in's own RSA key (publicKey() gives the test its public half). Answers
// arrive later on the main looper.
package com.zalleria.stubs.billing;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;

public class MarketBillingStub extends Binder implements MarketBillingService {

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int PURCHASED = 0;

	private static final Set<String> paid = new HashSet<String>();
	private static KeyPair keys;
	private static int orders;

	private final Handler main = new Handler(Looper.getMainLooper());

	/** Test control: the next purchase of productId is paid. */
	public static synchronized void setPurchase(String productId) {
		paid.add(productId);
	}

	/** Base64 of the X.509 public key the purchase data is signed with. */
	public static String publicKey() {
		return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private static synchronized KeyPair keys() {
		// The key pair is made once per process, so publicKey() differs from run to run, unlike
		// the store's key, which stays the same for an app.
		if (keys == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				keys = generator.generateKeyPair();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return keys;
	}

	@Override
	public int checkBillingSupported(String packageName) {
		// This always answers 0, whatever the package, so a client never sees the nonzero code the
		// store gives when it offers no in-app billing.
		return RESULT_OK;
	}

	@Override
	public int requestPurchase(String packageName, final String productId, String developerPayload,
			final Listener listener) {
		final boolean bought;
		final String data;
		synchronized (MarketBillingStub.class) {
			bought = paid.remove(productId);
			data = bought ? orderData(packageName, productId, developerPayload, ++orders) : null;
		}
		main.post(() -> listener.onResponseCode(productId, bought ? RESULT_OK : RESULT_USER_CANCELED));
		if (bought) {
			final String signature = sign(data);
			main.post(() -> listener.onPurchaseStateChanged(data, signature));
		}
		return RESULT_OK;
	}

	private static String orderData(String packageName, String productId, String payload, int number) {
		try {
			JSONObject order = new JSONObject()
					.put("orderId", "stub-order-" + number)
					.put("packageName", packageName)
					.put("productId", productId)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", PURCHASED);
			if (payload != null) {
				order.put("developerPayload", payload);
			}
			return new JSONObject().put("orders", new JSONArray().put(order)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String sign(String data) {
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys().getPrivate());
			signer.update(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
