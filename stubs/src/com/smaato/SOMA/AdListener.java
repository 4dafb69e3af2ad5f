// Stand-in for Smaato's ad listener (com.smaato.SOMA.AdListener).
package com.smaato.SOMA;

public interface AdListener {

	void onReceiveAd(AdDownloader downloader, SOMAReceivedBanner banner);

	void onFailedToReceiveAd(AdDownloader downloader, ErrorCode errorCode);
}
