// Stands in for the interface of the store's billing service (Google Play in-app billing): what the
// binder handed to a client that binds the service offers. Numbers are the store's response codes
// (0 OK, 1 user canceled, ...) and purchase states (0 purchased, ...).
package com.zalleria.stubs.billing;

public interface MarketBillingService {

	/** Receives the store's later answers to a purchase request. */
	interface Listener {
		void onResponseCode(String productId, int responseCode);

		/** signedData is the JSON of the orders, signature its base64 RSA signature. */
		void onPurchaseStateChanged(String signedData, String signature);
	}

	/** @return 0 if the store offers in-app billing to packageName */
	int checkBillingSupported(String packageName);

	/** @return 0 if the request was taken; its answers then reach listener */
	int requestPurchase(String packageName, String productId, String developerPayload,
			Listener listener);
}
