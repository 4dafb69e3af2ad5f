// Stand-in for the PayPal MEP library's checkout button (com.paypal.android.MEP.a_2).
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public final class a_2 extends Button {

	a_2(Context context) {
		super(context);
		setText("Pay with PayPal");
	}
}
