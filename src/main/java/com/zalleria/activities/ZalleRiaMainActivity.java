package com.zalleria.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.dialogs.TransactionListDialog;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.model.User;
import com.zalleria.payment.PlasmaPayment;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.views.WidgetFactory;

import java.util.ArrayList;

/**
 * The activity a host app starts to sell a product. Extras: "ServerURL" (the SDK's server), "ProductID" (the
 * product to buy; without it the product list shows) and "UserID" (optional). It loads the app's config and
 * catalog from the server, then shows the payment dialog of the product.
 */
public class ZalleRiaMainActivity extends Activity implements PlasmaListener {

	public static WidgetFactory viewFactory = new WidgetFactory();
	/**
	 * Static, so one credit task at a time gets Plasma's answers; a later call to
	 * setPlasmaTaskCallback replaces it.
	 */
	private static PlasmaTaskCallback plasmaTaskCallback;

	/** The payment dialog on show. */
	public PaymentDialog paymentDialog;

	/** Lets Plasma's answers reach the credit task that is waiting for them. */
	public static class PlasmaTaskCallback {
		final PlasmaPayment.PlasmaCreditTask task;

		public PlasmaTaskCallback(PlasmaPayment.PlasmaCreditTask task) {
			this.task = task;
		}
	}

	public static void setPlasmaTaskCallback(PlasmaTaskCallback callback) {
		plasmaTaskCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Each extra is applied only when present; otherwise AppConfig and User keep the values
		// they had.
		if (intent.getStringExtra("ServerURL") != null)
			AppConfig.getInstance().serverUrl = intent.getStringExtra("ServerURL");
		if (intent.getStringExtra("UserID") != null)
			User.getInstance().setUid(intent.getStringExtra("UserID"));
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Keeps AppConfig's signalStrength set to the GSM signal strength the phone reports.
		telephony.listen(new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				AppConfig.getInstance().signalStrength = signalStrength.getGsmSignalStrength();
			}
		}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// A missing ProductID is passed as null, which leads to the product list.
		new StartTask(intent.getStringExtra("ProductID")).execute();
	}

	/** Loads the config and catalog, then shows the product's payment dialog or the product list. */
	final class StartTask extends AsyncTask<Object, Object, Boolean> {
		private final String pid;
		private ApiClient api;

		StartTask(String pid) {
			this.pid = pid;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			prepareLooper();
			api = new ApiClient(ZalleRiaMainActivity.this);
			// && short-circuits: the catalog loads only after the config has loaded, and api holds
			// the error of the first failure.
			return api.loadConfig(ZalleRiaMainActivity.this) && api.loadCatalog(ZalleRiaMainActivity.this);
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// An empty ProductID counts as absent.
			if (!loaded)
				DialogUtils.showErrorDialog(ZalleRiaMainActivity.this, api.getErrorTitle(), api.getErrorMessage());
			else if (pid != null && pid.length() > 0)
				startPurchase(pid);
			else
				new TransactionListDialog(ZalleRiaMainActivity.this).show();
		}
	}

	/** Loads the product and its payment options, then shows the payment dialog. */
	public void startPurchase(final String pid) {
		new AsyncTask<Object, Object, Boolean>() {
			private ApiClient api;

			@Override
			protected Boolean doInBackground(Object... params) {
				prepareLooper();
				api = new ApiClient(ZalleRiaMainActivity.this);
				// Success depends only on loadPaymentOptions.
				Product.getInstance().loadProduct(ZalleRiaMainActivity.this, pid);
				return api.loadPaymentOptions(ZalleRiaMainActivity.this, pid);
			}

			@Override
			protected void onPostExecute(Boolean loaded) {
				if (!loaded) {
					DialogUtils.showErrorDialog(ZalleRiaMainActivity.this, api.getErrorTitle(), api.getErrorMessage());
					return;
				}
				// A new dialog is made for each purchase, and this field points at the latest one.
				paymentDialog = new PaymentDialog(ZalleRiaMainActivity.this);
				paymentDialog.show();
			}
		}.execute();
	}

	/**
	 * Looper.prepare throws on a thread that already has a looper, and AsyncTask reuses its
	 * threads, so a looper is prepared only once per thread.
	 */
	private static void prepareLooper() {
		if (Looper.myLooper() == null)
			Looper.prepare();
	}

	/** Results of the checkouts started for a result: 3 Zong, 4 PayPal, 7 Hami, 8 Unalis. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 3 && requestCode != 4 && requestCode != 7 && requestCode != 8)
			return;
		// Any result other than OK or CANCELED counts as a failed purchase.
		if (resultCode == RESULT_OK)
			DialogUtils.showSuccess(this, null);
		else if (resultCode == RESULT_CANCELED)
			DialogUtils.showPurchaseCanceled(this, null);
		else
			DialogUtils.showPurchaseFailed(this, null);
	}

	@Override
	public void onItemInformation(int transactionId, int status, ArrayList<String> itemIds) {
		// With no credit task waiting, the item information is ignored.
		if (plasmaTaskCallback == null)
			return;
		plasmaTaskCallback.task.progress.dismiss();
		// Only the first item id is used, and an empty list counts as an error.
		if (status == Plasma.STATUS_SUCCESS && !itemIds.isEmpty()) {
			Product.getInstance().setPlasmaItemId(itemIds.get(0));
			// On success Plasma becomes the selected method in the payment dialog that owns the
			// task.
			PlasmaPayment.PlasmaCreditTask.getOwner(plasmaTaskCallback.task).dialog.selectPayment(PaymentType.PLASMA);
		} else {
			DialogUtils.showErrorDialog(this, StringsFactory.forLocale(getResources().getConfiguration().locale).getGenericError());
		}
	}

	@Override
	public void onPurchaseFinished(int transactionId, int status, String itemId) {
		// The purchase result is shown even when no credit task is waiting.
		if (plasmaTaskCallback != null)
			plasmaTaskCallback.task.progress.dismiss();
		if (status == Plasma.STATUS_SUCCESS)
			DialogUtils.showSuccess(this, null);
		else
			DialogUtils.showPurchaseFailed(this, null);
	}
}
