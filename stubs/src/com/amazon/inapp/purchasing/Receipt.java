// Stand-in for Amazon's purchase receipt (com.amazon.inapp.purchasing.Receipt).
package com.amazon.inapp.purchasing;

public final class Receipt {

	private final String purchaseToken;

	Receipt(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
