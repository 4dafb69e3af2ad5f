// Stand-in for the Hami Apps store's purchase screen: it answers RESULT_CANCELED unless a test
// has set the next purchase paid.
package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.os.Bundle;

public final class StoreActivity extends Activity {

	private static boolean paid;

	/** Test control: the next purchase answers RESULT_OK. */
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
