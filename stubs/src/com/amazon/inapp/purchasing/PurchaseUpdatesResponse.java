// Stand-in for Amazon's purchase updates answer
// (com.amazon.inapp.purchasing.PurchaseUpdatesResponse); this stand-in never sends one, the type
// exists for the observer callback.
package com.amazon.inapp.purchasing;

public final class PurchaseUpdatesResponse {

	private PurchaseUpdatesResponse() {
	}
}
