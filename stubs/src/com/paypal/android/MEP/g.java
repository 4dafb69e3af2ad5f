// Stand-in for the PayPal MEP library's item list (com.paypal.android.MEP.g).
package com.paypal.android.MEP;

import java.util.ArrayList;

public final class g {

	private final ArrayList<h> items = new ArrayList<h>();

	/** The items, to add to. */
	public ArrayList<h> c() {
		return items;
	}
}
