/*
 * Reacts to the result of an AdDialog banner load. A failed load closes the dialog and finishes
 * its activity with result code 10 and a result intent. A received ad starts the dialog's
 * countdown timer.
 */
package com.zalleria.dialogs;

import android.content.Intent;

import com.zalleria.util.DialogUtils;

import com.smaato.SOMA.AdDownloader;
import com.smaato.SOMA.AdListener;
import com.smaato.SOMA.ErrorCode;
import com.smaato.SOMA.SOMAReceivedBanner;

final class AdEventListener implements AdListener {
    private AdDialog dialog;

    AdEventListener(AdDialog dialog) {
        this.dialog = dialog;
    }

    public final void onFailedToReceiveAd(AdDownloader downloader, ErrorCode errorCode) {
        dialog.dismiss();
        Intent intent = DialogUtils.createResultIntent(dialog.activity);
        // Code 10 matches what the countdown sets when it finishes, so the caller gets one result
        // either way.
        dialog.activity.setResult(10, intent);
        dialog.activity.finish();
    }

    public final void onReceiveAd(AdDownloader downloader, SOMAReceivedBanner banner) {
        dialog.new AdCountdownTimer(10000L, 1000L).start();
    }
}
