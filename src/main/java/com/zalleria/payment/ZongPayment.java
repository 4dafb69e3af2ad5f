/*
 * Hands a carrier-billed purchase to the Zong SDK. prepare sets the Zong title and message and
 * shows the header, details and confirm views. start runs ZongRequestTask, which checks
 * availability through ApiClient on a background thread. On success it builds a ZongPaymentRequest
 * from the shared Product and AppConfig, the stored country and the SIM's data, then launches
 * ZongUI. Before that, Product must hold an entry-point URL with a purchaseKey query, a
 * transaction reference, a local currency and a PaymentOption stored under the ZONG name.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.zalleria.storage.DataStore;
import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentOption;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

import com.zong.android.engine.activities.ZongPaymentRequest;
import com.zong.android.engine.provider.ZongPhoneManager;
import com.zong.android.engine.ui.ZongUI;

import java.net.URLDecoder;

public final class ZongPayment implements PaymentMethod {
	Context context;
	PaymentDialog dialog;
	private LocalizedStrings strings;
	

	public ZongPayment(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = (PaymentDialog) dialog;
		strings = StringsFactory
				.forLocale(context.getResources().getConfiguration().locale);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void prepare() {
		PaymentController.getInstance().setPaymentTitle(strings.getZongLabel());
		dialog.amountField.setVisibility(View.GONE);
		dialog.balanceLabel.setVisibility(View.GONE);
		dialog.remainingLabel.setVisibility(View.GONE);
		dialog.headerLabel.setVisibility(View.VISIBLE);
		dialog.subHeaderLabel.setVisibility(View.VISIBLE);
		dialog.detailsPanel.setVisibility(View.VISIBLE);
		dialog.optionsPanel.setVisibility(View.VISIBLE);
		dialog.confirmButton.setVisibility(View.VISIBLE);
		dialog.messageLabel.setVisibility(View.VISIBLE);
		dialog.messageLabel.setText(strings.getZongMessage());
		dialog.footerPanel.setVisibility(View.VISIBLE);
		dialog.selectPayment(PaymentType.ZONG);
	}

	@Override
	public void start(float price) {
		// The price argument is ignored; the amount comes from the Zong PaymentOption in Product's
		// payments map.
		new ZongRequestTask().execute();

	}

	final class ZongRequestTask extends AsyncTask<Object, Integer, Object> {
		private ApiClient helper;
		private ProgressDialog progressDialog = DialogUtils
				.createProgressDialog(context);

		private Boolean checkZong() {
			try {
				// Looper.prepare throws if the thread already has a Looper; that is caught and
				// logged, and the check still runs.
				Looper.prepare();
			} catch (Exception e) {
				Logger.log("Error in getZong", e.getMessage());
			}
			helper = new ApiClient(context);
			return helper.checkZong(context);
		}

		@Override
		protected Object doInBackground(final Object... args) {
			return checkZong();
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean success = (Boolean) result;
			super.onPostExecute(success);
			progressDialog.dismiss();
			// On failure the payment dialog closes before the helper's error is shown.
			if (!success) {
				dialog.dismiss();
				DialogUtils.showError(context, helper.getErrorMessage(),
						helper.getErrorCode());	
			} else {
				String zongUrl = Product.getInstance().getEntryPointUrl().trim();
				try {
					// This local helper hides the task's helper, so the error shown further down
					// comes from this fresh instance.
					ApiClient helper = new ApiClient(context);
					DataStore ds = new DataStore();
					String transactionReference =  Product.getInstance().getTransactionRef();
					ZongPaymentRequest paymentRequest = new ZongPaymentRequest();
					paymentRequest.setSimulationMode(false);
					paymentRequest.setDebugMode(false);

					paymentRequest.setCountry(ds
							.getCountry(context).toUpperCase());
					paymentRequest.setAppName(AppConfig
							.getInstance().appName);
					paymentRequest
					.setCustomerKey("YOUR_ZONG_CUSTOMER_KEY");
					paymentRequest.setLang("en");
					paymentRequest.setTransactionRef(transactionReference);
					// The phone number is looked up by passing the SIM's ISO country code,
					// upper-cased, to getMsisdn.
					paymentRequest.setPhoneNumber(ZongPhoneManager
							.getInstance()
							.getPhoneState(
									context)
									.getMsisdn(
											ZongPhoneManager
											.getInstance()
											.getPhoneState(
													context)
													.getSimIsoCountry().toUpperCase()));
					paymentRequest.setMno(ZongPhoneManager.getInstance()
							.getPhoneState(context).getSimOp());
					paymentRequest.setCurrency(Product.getInstance().getLocalCurrency());
					Logger.log("Transaction Ref", transactionReference);

					String purchaseKey;
					float amount;
					int quantity;

					// If the marker is missing indexOf gives -1, so the start is 12 and the end
					// -1; substring(0, -1) then throws and the catch shows the purchase as failed.
					int startIndexOfPurchaseKey = zongUrl.indexOf(
							"?purchaseKey=")
							+ "?purchaseKey=".length();

					// For an entry point "base?purchaseKey=ab%2Bc" the base URL becomes "base" and
					// the key decodes to "ab+c".
					int endIndexOfBaseUrl = zongUrl.indexOf("?purchaseKey=");

					purchaseKey = zongUrl
							.substring(startIndexOfPurchaseKey);
					// Decoding also turns any literal '+' in the key into a space.
					purchaseKey = URLDecoder.decode(purchaseKey);
					// the request URL is the entry point without its purchaseKey query
					String baseUrl = zongUrl.substring(0, endIndexOfBaseUrl);
					// If payments has no ZONG entry, the lookup gives null and the field access
					// throws, which lands in the catch below.
					amount = (float) ((PaymentOption) Product.getInstance().getPayments()
							.get(PaymentType.ZONG.name())).price;
					quantity = 1;
					Logger.log("URL", baseUrl);
					paymentRequest.setUrl(baseUrl);
					// The item name is "appName - productName", and the description joins the
					// product name, the option's label rendered from HTML, the amount and the
					// option's description.
					paymentRequest.addPricePoint(
							purchaseKey,
							amount,
							quantity,
							AppConfig.getInstance().appName+" - "+Product.getInstance().getProductName(),
							Product.getInstance().getProductName()+" - "+Html.fromHtml(((PaymentOption) Product.getInstance().getPayments()
									.get(PaymentType.ZONG.name())).label)+" "+amount+" "+Html.fromHtml(((PaymentOption) Product.getInstance().getPayments().get(PaymentType.ZONG.name())).description));
					Logger.log("Payment Request", "purchaseKey = "+purchaseKey
							+", amount = "+amount
							+", quantity = "+quantity
							+", label = "+Product.getInstance().getProductName());
					// The redirect URL is stored before the empty check, so it is set even when
					// the error branch runs.
					PaymentController.getInstance().setRedirectUrl(zongUrl);
					if (zongUrl.equals("") || zongUrl == null) {
						DialogUtils.showError(context,
								helper.getErrorMessage(), helper.getErrorCode());
					} else {
						Intent i = new Intent(context,
								ZongUI.class);
						i.putExtra("com.zong.intent.Request",
								paymentRequest);
						((Activity) context).startActivityForResult(i, 3);
						dialog.dismiss();
					}
				} catch (Exception e) {
					Logger.log("Error in ZongPayment", e.getMessage());
					// Any exception while building or launching the request, including a malformed
					// URL or a missing option, shows the purchase as failed.
					DialogUtils.showPurchaseFailed((Activity) context, dialog);
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
	}
}
