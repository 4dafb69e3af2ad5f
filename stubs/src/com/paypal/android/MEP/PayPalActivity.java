// Stand-in for the PayPal MEP library's checkout screen: it answers RESULT_CANCELED unless a
// test has set the next checkout paid.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public final class PayPalActivity extends Activity {

	private static boolean paid;

	/** Test control: the next checkout answers RESULT_OK. */
	public static void setNextPaid() {
		paid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		paid = false;
		finish();
	}
}
