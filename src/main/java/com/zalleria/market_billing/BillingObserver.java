package com.zalleria.market_billing;

import android.content.Context;
import android.os.Handler;

/**
 * Receives the store's billing answers. BillingManager hands them over and each callback runs
 * on the handler given to the constructor.
 */
public abstract class BillingObserver {

	/**
	 * Callbacks are posted rather than called directly, so they run on the handler's thread in the
	 * order they were posted.
	 */
	private final Handler handler;

	/**
	 * @param context the activity the purchases are made from (kept by the subclass if needed)
	 * @param handler the handler the callbacks run on
	 */
	public BillingObserver(Context context, Handler handler) {
		// context is not stored here.
		this.handler = handler;
	}

	/** Whether the store offers in-app billing to this app. */
	public abstract void onBillingSupported(boolean supported);

	/** The store's answer to a purchase request. */
	public abstract void onResponseReceived(BillingService.PurchaseRequest request,
			BillingConstants.ResponseCode responseCode);

	/** A verified change of an order's state. */
	public abstract void onPurchaseStateChanged(BillingConstants.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime);

	/**
	 * Each post queues one callback. Nothing runs if the handler's looper has quit.
	 */
	void postBillingSupported(final boolean supported) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postResponse(final BillingService.PurchaseRequest request,
			final BillingConstants.ResponseCode responseCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onResponseReceived(request, responseCode);
			}
		});
	}

	void postPurchaseStateChanged(final BillingConstants.PurchaseState purchaseState,
			final String itemId, final int quantity, final long purchaseTime) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChanged(purchaseState, itemId, quantity, purchaseTime);
			}
		});
	}
}
