/*
 * Handles the send-status broadcast for the payment SMS. It stops the timeout timer first and then
 * acts on the result code. RESULT_OK hands control to the wait thread, and RESULT_CANCELED closes
 * the progress dialog, marks the owner's purchase as not succeeded and cancels its dialog views.
 * Any other code leaves the receiver registered.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalleria.util.Logger;

import java.util.Timer;

/**
 * Receives the send status of the outgoing payment SMS. On success the
 * waiting thread is started; on cancellation the purchase is aborted.
 */

final class SmsReceiver extends BroadcastReceiver {
	private SmsPayment.SmsSendTask verifier;
	private final Timer timeout;
	private final Thread waitThread;

	SmsReceiver(SmsPayment.SmsSendTask verifier, Timer timeout, Thread waitThread) {
		this.verifier = verifier;
		this.timeout = timeout;
		this.waitThread = waitThread;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("Sms receive Status", getResultCode());
		// The timer is cancelled for every result code, including ones the switch ignores, so no
		// timeout runs once any status arrives.
		timeout.cancel();
		timeout.purge();
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			// Thread.start throws IllegalThreadStateException on a second call, so this thread can
			// be started only once.
			waitThread.start();
			verifier.owner.context
					.unregisterReceiver(verifier.owner.smsReceiver);
			break;
		case Activity.RESULT_CANCELED:
			verifier.progressDialog.dismiss();
			verifier.owner.context
					.unregisterReceiver(verifier.owner.smsReceiver);
			verifier.owner.purchaseSucceeded = false;
			verifier.owner.dialogViews
					.cancel();
			break;
		default:
			break;
		}
	}
}
