package com.zalleria.market_billing;

/**
 * Names and codes shared with the store's billing service.
 */
public final class BillingConstants {

	/** Action of the store's billing service. */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.zalleria.billing.MarketBillingService.BIND";
	/** Package of the store app (Google Play) that offers the billing service. */
	public static final String MARKET_PACKAGE = "com.android.vending";

	private BillingConstants() {
	}

	/**
	 * State of an order in the store's purchase data. The ordinals are the numbers the store
	 * sends, so the order of the constants must not change.
	 */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		/** The state for a number the store sent; an unknown number counts as CANCELED. */
		public static PurchaseState valueOf(int index) {
			// Index 2 gives REFUNDED; 3 or more, or a negative index, gives CANCELED instead of
			// throwing.
			PurchaseState[] values = values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

	/** Answer of the store to a request. The ordinals are the numbers the store sends. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/** The code for a number the store sent; an unknown number counts as RESULT_ERROR. */
		public static ResponseCode valueOf(int index) {
			// Index 5 gives RESULT_DEVELOPER_ERROR; 7 or more, or a negative index, gives
			// RESULT_ERROR instead of throwing.
			ResponseCode[] values = values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}
}
