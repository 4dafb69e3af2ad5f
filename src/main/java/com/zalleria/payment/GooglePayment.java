/*
 * Runs a purchase through Google Play billing in three stages that share this object's fields.
 * start dismisses the payment dialog and runs GoogleCheckTask, which asks the server for Google
 * checkout on a worker thread. On success that task builds a Handler, a GoogleBillingListener on
 * that handler and a BillingService, registers the listener with BillingManager and requests a
 * purchase of the product's Google id. The listener handles request responses and purchase states,
 * and a PURCHASED state posts confirmTask, which runs GoogleConfirmTask to confirm with the server
 * and show success or failure. Cancel, error and confirmation outcomes unbind the billing service.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.localization.StringsFactory;
import com.zalleria.market_billing.BillingConstants;
import com.zalleria.market_billing.BillingManager;
import com.zalleria.market_billing.BillingObserver;
import com.zalleria.market_billing.BillingSecurity;
import com.zalleria.market_billing.BillingService;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentController;
import com.zalleria.model.Product;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

/**
 * Wrapper for Google Checkout Payment
 * 
 */
public final class GooglePayment implements PaymentMethod {

	/**
	 * Cast from the constructor's Dialog argument; start and a failed checkout request dismiss it
	 * only when it is not null.
	 */
	PaymentDialog dialog;
	/**
	 * Cast to Activity for setResult and the purchase dialogs, so those paths need an Activity
	 * here.
	 */
	Context context;
	LocalizedStrings strings;
	/**
	 * Null until a checkout succeeds; every unbind call in this class checks for null first.
	 */
	BillingService billingService;
	/**
	 * Created and registered with BillingManager only after a successful checkout request.
	 */
	GoogleBillingListener observer;
	/**
	 * The task replaces this handler when checkout succeeds, and confirmTask is always posted to the
	 * handler the listener holds.
	 */
	Handler handler = new Handler();
	/**
	 * Starts listening for signal strength in the constructor and is switched to LISTEN_NONE only
	 * when the purchase request fails.
	 */
	TelephonyManager telephony;
	/**
	 * One shared runnable; since it builds a fresh task on each run, posting it again does not
	 * reuse an executed AsyncTask.
	 */
	Runnable confirmTask = new GoogleConfirmRunnable(this);
	/**
	 * A plain PhoneStateListener with no overridden callbacks, used for both listen calls.
	 */
	PhoneStateListener phoneListener = new PhoneStateListener();

	/**
	 * Shows a progress dialog while the checkout request runs, then on the UI thread either shows
	 * the error or sets up billing and requests the purchase.
	 */
	final class GoogleCheckTask extends AsyncTask<Object, Object, Boolean> {

		private GooglePayment outer;
		private ApiClient request;
		private ProgressDialog progress;

		private GoogleCheckTask() {
			super();
			this.outer = GooglePayment.this;
			this.progress = DialogUtils.createProgressDialog(context);
		}

		/**
		 * Requests the Google checkout from the server
		 */
		private Boolean checkBilling() {
			// AsyncTask worker threads can be reused, and a second Looper.prepare on the same
			// thread throws; that case is only logged so the request still runs.
			try {
				Looper.prepare();
			} catch (Exception e) {
				Logger.log("Error in getting Google Checkout", e.getMessage());
			}
			// Kept in the field so onPostExecute can read its error title and message when the
			// result is false.
			request = new ApiClient(outer.context);
			return request.requestGoogleCheckout(outer.context);
		}

		@Override
		protected Boolean doInBackground(Object... args) {
			return checkBilling();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progress.dismiss();

			// A false result dismisses the payment dialog if there is one and shows the client's
			// error title and message; no billing objects exist yet on this path.
			if (!result) {
				if (outer.dialog != null) {
					outer.dialog.dismiss();
				}
				DialogUtils.showErrorDialog(
						outer.context, request.getErrorTitle(),
						request.getErrorMessage());
			} else {
				// With an empty Google product id nothing is set up and only an error is logged.
				if (!Product.getInstance().getGooglePid().equalsIgnoreCase("")) {
					// Stays false unless requestPurchase returns true, so both a refused request
					// and a thrown exception reach the failure block below.
					boolean purchaseRequested = false;
					PaymentController.getInstance().setPaymentTitle(
							outer.strings.googleTitle());
					// onPostExecute runs on the UI thread, so this handler and the confirmTask
					// posted to it run there as well.
					outer.handler = new Handler();
					outer.observer = new GoogleBillingListener(outer.handler);
					outer.billingService = new BillingService();
					outer.billingService.setContext(outer.context);
					BillingManager.register(outer.observer);
					String pid = Product.getInstance().getGooglePid();
					Logger.log("Google Product ID", pid);
					if (!pid.equalsIgnoreCase("")) {
						try {
							BillingSecurity.setPublicKey(AppConfig.getInstance().googlePublicKey);
							purchaseRequested = outer.billingService
									.requestPurchase(pid, null);
						} catch (Exception e) {
							// Any exception from setting the key or requesting the purchase clears
							// the stored key and leaves purchaseRequested false, which leads to the failure
							// path below.
							AppConfig.getInstance().googlePublicKey = "";
							Log.e("<< ZalleRia >>",
									"Invalid Google Public Key, Please verify your public key in your ZalleRia account.");
						}
					}
					// The failure block clears the stored public key, stops the phone listener,
					// unbinds the service and shows the failed dialog.
					if (!purchaseRequested) {
						AppConfig.getInstance().googlePublicKey = "";
						outer.telephony.listen(
								outer.phoneListener, PhoneStateListener.LISTEN_NONE);
						if (outer.billingService != null) {
							outer.billingService.unbind();
						}
						DialogUtils.showPurchaseFailed((Activity) outer.context,
								null);
					}
				} else {
					Log.e("<< ZalleRia >>",
							"The Google PID is empty. Please set the google pid in the ZalleRia website.");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.show();
		}
	}

	/**
	 * Billing callbacks for one checkout; it keeps the handler it was built with so a PURCHASED
	 * state can post confirmTask to it.
	 */
	final class GoogleBillingListener extends BillingObserver {

		private GooglePayment outer;
		private Handler handler;

		public GoogleBillingListener(Handler handler) {
			super(GooglePayment.this.context, handler);
			this.outer = GooglePayment.this;
			this.handler = handler;

		}

		@Override
		public void onBillingSupported(boolean supported) {

			if (supported) {
				Logger.log("<< ZalleRia >>", "Google Market supported");
			} else {
				Logger.log("<< ZalleRia >>", "Google Market is not supported");
				Intent intent = DialogUtils.createResultIntent(outer.context);
				intent.putExtra("ProductID", Product.getInstance().getPid());
				intent.putExtra("ProductType", 11);

			}
		}

		@Override
		public void onPurchaseStateChanged(BillingConstants.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime) {
			Logger.log("Google Purchase state", purchaseState.name());
			Logger.log("Google Pid", itemId);
			Logger.log("purchase Time", purchaseTime + " ");
			Logger.log("quantity purchased", quantity + " ");
			Logger.log("Developer payload", quantity + " ");
			// The intent carries the product id, the purchase type label and the state's ordinal;
			// only the PURCHASED case hands it to setResult.
			Intent intent = DialogUtils.createResultIntent(outer.context);
			intent.putExtra("productid", itemId);
			intent.putExtra("purchasetype", "Pay by Google Market");
			intent.putExtra("purchaseState", purchaseState.ordinal());
			// The ordinal is stored on the Product singleton for every state, before the switch.
			Product.getInstance().setGooglePurchaseStatus(
					purchaseState.ordinal());
			// States other than PURCHASED only log and store the ordinal.
			switch (purchaseState) {
			case PURCHASED:
				Logger.log("On Purchase State Change", "Market success");
				((Activity) outer.context).setResult(
						10, intent);
				// Confirmation with the server runs 500 ms later on the handler, through
				// GoogleConfirmTask.
				handler.postDelayed(confirmTask, 500);
				break;
			default:
				break;
			}
		}

		@Override
		public void onResponseReceived(BillingService.PurchaseRequest result,
				BillingConstants.ResponseCode responseCode) {
			Log.i("<< ZalleRia >>", "Response from Google Play");
			Log.i("Google Play Item Id", result.productId);
			Log.i("Google Play Response Code: " + responseCode.ordinal(),
					responseCode.name());
			Intent intent = DialogUtils.createResultIntent(outer.context);
			intent.putExtra("productid", result.productId);
			intent.putExtra("purchasetype",
					"Pay by Google Market");
			intent.putExtra("responseCode",
					responseCode.ordinal());
			// Apart from RESULT_OK, each response code unbinds the billing service; a cancel shows
			// the canceled dialog, while RESULT_ERROR and any other code show the failed dialog.
			switch (responseCode) {
			case RESULT_OK:
				// The request was accepted; the purchase itself is reported
				// through onPurchaseStateChanged once its signed data arrives.
				Logger.log("On Response Received", "Purchase request sent");
				break;

			case RESULT_USER_CANCELED:
				if (outer.billingService != null) {
					outer.billingService.unbind();
				}
				DialogUtils.showPurchaseCanceled(
						(Activity) outer.context, null);
				break;
			case RESULT_ERROR:
				if (outer.billingService != null) {
					outer.billingService.unbind();
				}
				DialogUtils.showPurchaseFailed((Activity) outer.context,
						null);
				break;
			default:
				if (outer.billingService != null) {
					outer.billingService.unbind();
				}
				DialogUtils.showPurchaseFailed((Activity) outer.context,
						null);
				break;
			}
		}
	}

	/**
	 * Confirms a completed purchase with the server; GoogleConfirmRunnable makes one instance per
	 * run because an AsyncTask executes only once.
	 */
	final class GoogleConfirmTask extends AsyncTask<Object, Object, Boolean> {

		private GooglePayment outer;
		private ApiClient request;
		private ProgressDialog progress;

		GoogleConfirmTask() {
			super();
			outer = GooglePayment.this;
			this.progress = DialogUtils.createProgressDialog(context);

		}

		/**
		 * request is created in onPreExecute, which runs on the UI thread before doInBackground,
		 * so it is set when this is called.
		 */
		private Boolean confirmPurchase() {
			try {
				Looper.prepare();
			} catch (Exception e) {
				// the looper may already be prepared
			}
			return request.confirmGooglePurchase(outer.context);
		}

		@Override
		protected Boolean doInBackground(Object... args) {
			return confirmPurchase();
		}

		/**
		 * Whatever the result, the billing service is unbound after the success or failure dialog
		 * is shown.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			if (result) {
				DialogUtils.showSuccess(outer.context, null);
			} else {
				DialogUtils.showPurchaseFailed((Activity) outer.context, null);
			}
			if (outer.billingService != null) {
				outer.billingService.unbind();
			}
		}

		@Override
		protected void onPreExecute() {
			request = new ApiClient(outer.context);
			progress.show();
		}
	}

	/**
	 * A non-null dialog that is not a PaymentDialog makes the cast throw ClassCastException; the
	 * strings follow the device locale.
	 */
	public GooglePayment(Context appContext, Dialog dialog) {
		this.context = appContext;
		this.dialog = (PaymentDialog) dialog;
		strings = StringsFactory
				.forLocale(appContext.getResources().getConfiguration().locale);
		telephony = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
	}

	/**
	 * Only hides the dialog's selection, message, footer, header and summary views and logs
	 * whether Google Play is ready; no purchase starts here.
	 */
	@Override
	public void prepare() {
		dialog.selectionView.setVisibility(View.GONE);
		dialog.messageText.setVisibility(View.GONE);
		dialog.footerView.setVisibility(View.GONE);
		dialog.headerView.setVisibility(View.GONE);
		dialog.summaryView.setVisibility(View.GONE);
		if (AppConfig.getInstance().googlePlayReady) {
			Log.i("<< ZalleRia >>", "Google Play is ready");
		} else {
			Log.i("<< ZalleRia >>",
					"Google market is unavaiable. Please check the Google Play is installed in your phone.");
			Log.i(
							"Android Reference URL",
							"http://developer.android.com/guide/market/billing/billing_overview.html#billing-limitations");

		}
	}

	/**
	 * amount is not used; the purchase is for the product's Google id. The context passed to
	 * execute is ignored by doInBackground.
	 */
	@Override
	public void start(float amount) {
		if (dialog != null) {
			dialog.dismiss();
		}
		PaymentController.getInstance().setPaymentTitle(strings.googleTitle());
		PaymentController.getInstance().setGoogleCheckout(true);
		GoogleCheckTask task = new GoogleCheckTask();
		task.execute(context);
	}
}
