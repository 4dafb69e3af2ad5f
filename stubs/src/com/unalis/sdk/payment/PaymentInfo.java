// Stand-in for the Unalis payment SDK's order description (com.unalis.sdk.payment.PaymentInfo),
// handed to PaymentsActivity as a Serializable extra.
package com.unalis.sdk.payment;

import java.io.Serializable;

public final class PaymentInfo implements Serializable {

	private final String name;
	private final String description;
	private final int price;
	private final boolean testMode;

	public PaymentInfo(String name, String description, int price, boolean testMode) {
		this.name = name;
		this.description = description;
		this.price = price;
		this.testMode = testMode;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return name + " - " + description + ": " + price + (testMode ? " (test)" : "");
	}
}
