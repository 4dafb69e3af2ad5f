// Stand-in for Amazon's purchase answer (com.amazon.inapp.purchasing.PurchaseResponse).
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU
	}

	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		this.status = status;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	/** The receipt of a successful purchase, otherwise null. */
	public Receipt getReceipt() {
		return receipt;
	}
}
