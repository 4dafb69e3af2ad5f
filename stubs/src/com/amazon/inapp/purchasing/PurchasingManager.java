// Stand-in for Amazon's in-app purchasing client (com.amazon.inapp.purchasing.PurchasingManager):
// no store, no network. Answers reach the registered observer later, on the main looper. The
// catalog holds only the SKUs a test adds; a purchase answers FAILED unless a test set it paid.
package com.amazon.inapp.purchasing;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

	/** The customer signed in to the stand-in store. */
	private static final String USER_ID = "sandbox-user";
	private static final Map<String, Item.ItemType> catalog = new HashMap<String, Item.ItemType>();
	private static BasePurchasingObserver observer;
	private static String paidSku;

	private PurchasingManager() {
	}

	/** Test control: the store sells this SKU as this type. */
	public static void addItem(String sku, Item.ItemType type) {
		catalog.put(sku, type);
	}

	/** Test control: the next purchase of this SKU succeeds. */
	public static void setNextPurchasePaid(String sku) {
		paidSku = sku;
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		post(new Runnable() {
			public void run() {
				// This is always sandbox here; Amazon's reports sandbox only under its SDK tester.
				observer.onSdkAvailable(true);
			}
		});
	}

	/**
	 * Returns nothing, unlike Amazon's, which returns a request id, as do the other requests.
	 */
	public static void initiateGetUserIdRequest() {
		post(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(
						GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus) {
			if (catalog.containsKey(sku)) {
				items.put(sku, new Item(sku, catalog.get(sku)));
			}
		}
		final ItemDataResponse.ItemDataRequestStatus status = items.size() == skus.size()
				? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		post(new Runnable() {
			public void run() {
				observer.onItemDataResponse(new ItemDataResponse(status, items));
			}
		});
	}

	public static void initiatePurchaseRequest(String sku) {
		final PurchaseResponse response;
		if (!catalog.containsKey(sku)) {
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.INVALID_SKU,
					null);
		} else if (sku.equals(paidSku)) {
			paidSku = null;
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
					new Receipt(UUID.randomUUID().toString()));
		} else {
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		}
		post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
	}

	/** Answers arrive later, on the main looper of the observer's context. */
	private static void post(Runnable answer) {
		new Handler(observer.context.getMainLooper()).post(answer);
	}
}
