// Stand-in for the PayPal MEP library's payment item (com.paypal.android.MEP.h).
package com.paypal.android.MEP;

import java.math.BigDecimal;

public final class h {

	String name;
	String id;
	BigDecimal price;
	BigDecimal total;
	int quantity;

	public void a(String name) {
		this.name = name;
	}

	public void b(String id) {
		this.id = id;
	}

	public void a(BigDecimal price) {
		this.price = price;
	}

	public void b(BigDecimal total) {
		this.total = total;
	}

	public void a(int quantity) {
		this.quantity = quantity;
	}
}
