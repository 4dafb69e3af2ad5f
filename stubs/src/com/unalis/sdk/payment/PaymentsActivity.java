// Stand-in for the Unalis payment SDK's payment screen (com.unalis.sdk.payment.PaymentsActivity):
// it answers RESULT_CANCELED unless a test has set the next payment paid.
package com.unalis.sdk.payment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class PaymentsActivity extends Activity {

	private static boolean paid;

	/** Test control: the next payment answers RESULT_OK. */
	public static void setNextPaid() {
		paid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Unalis", "Payment of " + getIntent().getSerializableExtra("com.unalis.sdk.paymentinfo"));
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		paid = false;
		finish();
	}
}
