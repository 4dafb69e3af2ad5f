// Stand-in for the PayPal MEP library's payment (com.paypal.android.MEP.i).
package com.paypal.android.MEP;

import java.math.BigDecimal;

public final class i {

	BigDecimal amount;
	String currency;
	String recipient;
	String merchant;
	int type;
	String reference;
	String memo;
	g items;

	public void a(BigDecimal amount) {
		this.amount = amount;
	}

	public void a(String currency) {
		this.currency = currency;
	}

	public void b(String recipient) {
		this.recipient = recipient;
	}

	/** The merchant name shown at checkout. */
	public void d(String merchant) {
		this.merchant = merchant;
	}

	public void a(int type) {
		this.type = type;
	}

	public void c(String reference) {
		this.reference = reference;
	}

	public void e(String memo) {
		this.memo = memo;
	}

	public void a(g items) {
		this.items = items;
	}
}
