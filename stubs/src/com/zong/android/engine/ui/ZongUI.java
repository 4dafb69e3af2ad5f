// Stand-in for the Zong SDK's payment screen (com.zong.android.engine.ui.ZongUI): it answers
// RESULT_CANCELED unless a test has set the next payment paid.
package com.zong.android.engine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class ZongUI extends Activity {

	private static boolean paid;

	/** Test control: the next payment answers RESULT_OK. */
	public static void setNextPaid() {
		paid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Zong", "Payment request " + getIntent().getSerializableExtra("com.zong.intent.Request"));
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		paid = false;
		finish();
	}
}
