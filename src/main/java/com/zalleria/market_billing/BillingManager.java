package com.zalleria.market_billing;

import android.util.Log;

/**
 * Hands the answers that BillingService gets from the store to the registered observer.
 */
public final class BillingManager {

	private static final String TAG = "BillingManager";
	/**
	 * Guarded by the class lock and read only through current().
	 */
	private static BillingObserver observer;

	private BillingManager() {
	}

	/** Makes this observer the one that receives the store's answers, replacing any earlier one. */
	public static synchronized void register(BillingObserver billingObserver) {
		observer = billingObserver;
	}

	/**
	 * The lock is held only while reading the field; the observer is called after it is released.
	 */
	private static synchronized BillingObserver current() {
		if (observer == null) {
			Log.w(TAG, "No billing observer registered; answer dropped");
		}
		return observer;
	}

	/**
	 * Package-private; these are for BillingService.
	 */
	static void billingSupported(boolean supported) {
		BillingObserver o = current();
		if (o != null) {
			o.postBillingSupported(supported);
		}
	}

	static void responseReceived(BillingService.PurchaseRequest request,
			BillingConstants.ResponseCode responseCode) {
		BillingObserver o = current();
		if (o != null) {
			o.postResponse(request, responseCode);
		}
	}

	static void purchaseStateChanged(BillingConstants.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime) {
		BillingObserver o = current();
		if (o != null) {
			o.postPurchaseStateChanged(purchaseState, itemId, quantity, purchaseTime);
		}
	}
}
