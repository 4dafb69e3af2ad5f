package com.zalleria.model;

/** One way to pay for a product: its price in that method, a label and a description. */
public final class PaymentOption {
	/**
	 * ApiClient reads this with optDouble, so a price the server leaves out arrives as NaN.
	 */
	public double price;
	public String label;
	public String description;

	public PaymentOption(double price, String label, String description) {
		this.price = price;
		this.label = label;
		this.description = description;
	}
}
