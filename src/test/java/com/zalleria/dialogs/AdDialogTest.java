package com.zalleria.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.smaato.SOMA.AdDownloader;
import com.smaato.SOMA.ErrorCode;
import com.zalleria.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdDialogTest extends TestSupport {

	private Activity showAd() {
		// A plain Activity is the host, so the test can read its finish and result code.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AdDialog(activity).show();
		settle();
		return activity;
	}

	@Test
	public void loadedAdCountsDownTenSecondsThenFinishesWithTen() {
		Activity activity = showAd();
		AdDialog dialog = (AdDialog) latestDialog();
		assertTrue(dialog.messageView.getText().toString().startsWith("This ad will be close in "));
		// At 5 s the activity is still open; after another 5 s, 10 s in all, it finishes.
		settle(5000);
		assertFalse(activity.isFinishing());
		settle(5000);
		assertTrue(activity.isFinishing());
		// 10 is the same success code that DialogUtils.showSuccess finishes with.
		assertEquals(10, shadowOf(activity).getResultCode());
	}

	@Test
	public void failedAdFinishesAtOnceWithTen() {
		// This makes the next ad request fail, so it must be called before showAd.
		AdDownloader.failNext(ErrorCode.NO_AD_AVAILABLE);
		Activity activity = showAd();
		assertTrue(activity.isFinishing());
		assertEquals(10, shadowOf(activity).getResultCode());
	}
}
