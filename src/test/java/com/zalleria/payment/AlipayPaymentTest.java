package com.zalleria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.PaymentType;
import com.zalleria.purchase.download.AlipaySdk;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.stubs.alipay.AlipayPluginStub;
import com.zalleria.util.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Locale;

/**
 * Tests that skip installPlugin see no plugin, so choosing Alipay brings up the download prompt
 * instead.
 */
public class AlipayPaymentTest extends TestSupport {
	private final LocalizedStrings strings = StringsFactory.forLocale(Locale.US);
	private final AlipayPluginStub plugin = new AlipayPluginStub();

	/** Installs the plugin stand-in (version 2, the server's latest) with its pay service. */
	private void installPlugin() {
		PackageInfo info = new PackageInfo();
		info.packageName = AlipaySdk.PLUGIN_PACKAGE;
		info.versionCode = 2;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// Robolectric hands the plugin object to bindService only for an Intent equal to this one,
		// so the action and package must match what the app binds with.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(AlipaySdk.PAY_ACTION).setPackage(AlipaySdk.PLUGIN_PACKAGE),
				new ComponentName(AlipaySdk.PLUGIN_PACKAGE, "PayService"), plugin);
	}

	/** Chooses Alipay and lets the update check (and its alert, if any) run. */
	private ZalleRiaMainActivity chooseAlipay(ZalleRiaMainActivity activity) {
		activity.paymentDialog.choose(PaymentType.ALIPAY);
		settle(300);
		settle(600);
		return activity;
	}

	/**
	 * Polls for up to 50 × 50 ms, about 2.5 s. The sleep lets background work finish, and settle
	 * runs what it posted to the main looper. The final assert fails with the last message shown.
	 */
	private void awaitAlert(String part) throws InterruptedException {
		for (int i = 0; i < 50 && !latestAlertMessage().contains(part); i++) {
			Thread.sleep(50);
			settle();
		}
		assertTrue(latestAlertMessage(), latestAlertMessage().contains(part));
	}

	/**
	 * Settles after the click so that whatever the button's listener posts has run before the next
	 * assertion.
	 */
	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	@Test
	public void paidOrderIsVerifiedAndConsumed() throws Exception {
		installPlugin();
		plugin.setPaid(true);
		server().markPaid("101");
		ZalleRiaMainActivity activity = chooseAlipay(launch("101"));
		activity.paymentDialog.confirmButton.performClick();
		awaitAlert(strings.getSuccessMessage());
		// The order string handed to the plugin must carry the amount.
		assertTrue(plugin.lastOrder, plugin.lastOrder.contains("total_fee="));
		// consumed: the server no longer counts the item as paid
		assertFalse(new ApiClient(activity).verifyAlipayPurchase(activity));
	}

	@Test
	public void unpaidOrderShowsServerError() throws Exception {
		installPlugin();
		ZalleRiaMainActivity activity = chooseAlipay(launch("101"));
		activity.paymentDialog.confirmButton.performClick();
		awaitAlert("was not completed");
		// Even though the payment fails, the order was handed to the plugin.
		assertTrue(plugin.lastOrder != null);
	}

	@Test
	public void missingPluginIsDownloadedAndInstalled() throws Exception {
		// 100000 free and available blocks leave room for the download, unlike the zero counts in
		// lowStorageOrDeclinedUpdate.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		ZalleRiaMainActivity activity = chooseAlipay(launch("101"));
		assertEquals(strings.getUpdateMessage(), latestAlertMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		Intent install = null;
		// The download runs in the background, so this polls for about 2.5 s for the install
		// Intent.
		for (int i = 0; i < 50 && install == null; i++) {
			Thread.sleep(50);
			settle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		// The install is a VIEW of the downloaded file with the package-archive MIME type, and
		// that file must not be empty.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/download/msp.apk"));
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void lowStorageOrDeclinedUpdate() throws Exception {
		// With zero free and available blocks, the accepted download stops with the low-storage
		// alert.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
		ZalleRiaMainActivity activity = chooseAlipay(launch("101"));
		click(AlertDialog.BUTTON_POSITIVE);
		awaitAlert(strings.lowStorageMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		// Choosing Alipay again brings the update prompt back, and declining it closes the payment
		// dialog.
		chooseAlipay(activity);
		assertEquals(strings.getUpdateMessage(), latestAlertMessage());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.paymentDialog.isShowing());
	}
}
