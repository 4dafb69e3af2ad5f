package com.zalleria.payment;

/**
 * Placeholder method whose prepare and start do nothing, usable where a PaymentMethod is required
 * but no payment should happen.
 */
public final class NullPaymentMethod implements PaymentMethod {

	@Override
	public void prepare() {
	}

	@Override
	public void start(float price) {
	}
}
