// Stand-in for Smaato's medium-rectangle banner view (com.smaato.SOMA.SOMAMedRectBanner): it shows
// the blank ad its AdDownloader delivers.
package com.smaato.SOMA;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SOMAMedRectBanner extends View {

	private final AdDownloader downloader = new AdDownloader(this);

	public SOMAMedRectBanner(Context context) {
		super(context);
	}

	public void setPublisherId(long publisherId) {
		downloader.publisherId = publisherId;
	}

	public void setAdSpaceId(long adSpaceId) {
		downloader.adSpaceId = adSpaceId;
	}

	public void setMediaType(AdDownloader.MediaType mediaType) {
		downloader.mediaType = mediaType;
	}

	/** Starts loading; the listeners hear of it later, on the main looper. */
	public void asyncLoadNewBanner() {
		downloader.asyncLoadNewBanner();
	}

	public void addAdListener(AdListener listener) {
		downloader.listeners.add(listener);
	}

	/** Draws the received ad, which is blank. */
	void show(SOMAReceivedBanner received) {
		setBackgroundColor(Color.WHITE);
	}
}
