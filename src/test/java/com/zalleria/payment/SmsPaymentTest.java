package com.zalleria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.*;

import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentType;
import com.zalleria.strings.LocalizedStrings;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Locale;

public class SmsPaymentTest extends TestSupport {
	private final LocalizedStrings strings = StringsFactory.forLocale(Locale.US);

	/**
	 * Feeds a GSM signal of 2 × signal − 113 dBm, the inverse of the asu formula, so signal 10
	 * gives −93 dBm and 2 gives −109 dBm.
	 */
	private ZalleRiaMainActivity paySms(int signal) {
		ZalleRiaMainActivity activity = launch("101");
		// the start's signal listener turns the phone's GSM signal into asu
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
				new CellSignalStrengthGsm(2 * signal - 113, 0, 0), new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		// The listener has already run, so the config holds the asu before the SMS button is
		// pressed.
		assertEquals(signal, AppConfig.getInstance().signalStrength);
		activity.paymentDialog.choose(PaymentType.MACROKIOSK);
		activity.paymentDialog.smsButton.performClick();
		return activity;
	}

	/**
	 * Polls for up to 50 × 50 ms, about 2.5 s, for this exact message.
	 */
	private void awaitAlert(String message) throws InterruptedException {
		for (int i = 0; i < 50 && !latestAlertMessage().equals(message); i++) {
			Thread.sleep(50);
			settle();
		}
		assertEquals(message, latestAlertMessage());
	}

	@Test
	public void allowedSmsIsSentAndDeliveredThenSucceeds() throws Exception {
		server().markPaid("101");
		ZalleRiaMainActivity activity = paySms(10);
		settle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("32728", sms.getDestinationAddress());
		assertEquals("ZR GOLD", sms.getText());
		// Stands in for the delivery report: an ordered broadcast whose initial result code is
		// RESULT_OK.
		activity.sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_OK, null, null);
		awaitAlert(strings.getSuccessMessage());
	}

	@Test
	public void refusedOrWeakSignalSendsNothing() throws Exception {
		// Cleared first so that the final assertNull proves neither attempt sent a message.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// The server has not marked the item paid, so the SMS is refused before sending.
		paySms(10);
		awaitAlert(strings.smsFailedMessage());
		server().markPaid("101");
		// The payment is now allowed, but 2 asu is too weak to send.
		paySms(2);
		awaitAlert(strings.weakSignalMessage());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
