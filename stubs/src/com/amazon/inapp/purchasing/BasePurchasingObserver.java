// Stand-in for Amazon's purchasing observer base class
// (com.amazon.inapp.purchasing.BasePurchasingObserver): PurchasingManager calls these on the
// main looper; subclasses override the ones they need.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {

	/** The context whose main looper receives the answers. */
	final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
