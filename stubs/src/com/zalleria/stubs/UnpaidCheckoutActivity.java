// Base of the stand-in checkout screens of the outside payment SDKs (PayPal, Hami, Unalis, Zong): no store or
// network behind them, so every checkout answers RESULT_CANCELED (unpaid). Tests feed other results back to the
// SDK's activity themselves.
package com.zalleria.stubs;

import android.app.Activity;
import android.os.Bundle;

public class UnpaidCheckoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
