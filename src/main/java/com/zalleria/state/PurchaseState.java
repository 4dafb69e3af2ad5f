package com.zalleria.state;

/** Global state of the purchase flow; 0 when no purchase is running. */
public final class PurchaseState {
	/**
	 * Static and unsynchronized. ApiClient.reset sets it back to 0.
	 */
	public static int state = 0;
}
