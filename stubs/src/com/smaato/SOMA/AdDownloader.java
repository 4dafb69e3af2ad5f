// Stand-in for Smaato's ad loader (com.smaato.SOMA.AdDownloader): no network; it delivers a blank
// ad on the main looper unless a test made the next load fail.
package com.smaato.SOMA;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdDownloader {

	public enum MediaType {
		ALL
	}

	private static ErrorCode nextFailure;

	private final SOMAMedRectBanner banner;
	final List<AdListener> listeners = new ArrayList<AdListener>();
	long publisherId;
	long adSpaceId;
	MediaType mediaType;

	AdDownloader(SOMAMedRectBanner banner) {
		this.banner = banner;
	}

	/** Test control: the next load fails with this code. */
	public static void failNext(ErrorCode code) {
		nextFailure = code;
	}

	/** Loads later, on the main looper, and tells the listeners added by then. */
	void asyncLoadNewBanner() {
		final ErrorCode failure = nextFailure;
		nextFailure = null;
		Log.i("SOMA", "Ad for publisher " + publisherId + ", space " + adSpaceId + ", " + mediaType);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failure == null) {
					SOMAReceivedBanner received = new SOMAReceivedBanner();
					banner.show(received);
					for (AdListener listener : listeners) {
						listener.onReceiveAd(AdDownloader.this, received);
					}
				} else {
					for (AdListener listener : listeners) {
						listener.onFailedToReceiveAd(AdDownloader.this, failure);
					}
				}
			}
		});
	}
}
