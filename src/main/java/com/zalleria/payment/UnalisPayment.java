/*
 * Hands a purchase to the Unalis SDK. prepare switches the shared PaymentDialog to a
 * confirm-button layout and sets the payment title. start runs UnalisRequestTask, which shows a
 * progress dialog and fetches a JSON order through ApiClient on a background thread. Back on the
 * UI thread, the task turns the order's SUCCESS object into a PaymentInfo and launches
 * PaymentsActivity, so context must be an Activity.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

import com.unalis.sdk.payment.PaymentInfo;
import com.unalis.sdk.payment.PaymentsActivity;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnalisPayment implements PaymentMethod {
	Context context;
	PaymentDialog dialog;
	private LocalizedStrings strings;

	/**
	 * The cast means passing any Dialog that is not a PaymentDialog throws ClassCastException
	 * here.
	 */
	public UnalisPayment(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = (PaymentDialog) dialog;
		strings = StringsFactory
				.forLocale(context.getResources().getConfiguration().locale);
	}

	@Override
	public void prepare() {
		try {
			Product product = Product.getInstance();
			NumberFormat currencyFormat = NumberFormat
					.getCurrencyInstance(Locale.US);
			// A priceVC of 250 becomes 2.5, which US formatting renders as "$2.50", and
			// substring(1) then leaves "2.50".
			String priceString = currencyFormat.format(
					(float) product.getPriceVC() / 100).substring(1); // skip US
																		// currency
																		// symbol

			dialog.confirmButton.setVisibility(View.VISIBLE);
			dialog.amountField.setVisibility(View.GONE);
			dialog.balanceLabel.setVisibility(View.GONE);
			dialog.remainingLabel.setVisibility(View.GONE);
			dialog.messageLabel.setVisibility(View.GONE);

			dialog.selectPayment(PaymentType.UNALIS);
			PaymentController.getInstance().setPaymentTitle(
					strings.getUnalisLabel());
		} catch (Exception e) {
			e.getMessage();
			Logger.log();
			e.printStackTrace();
		}
	}

	@Override
	public void start(float price) {

		new UnalisRequestTask().execute();
	}

	final class UnalisRequestTask extends AsyncTask<Object, Integer, Object> {
		/**
		 * The progress dialog is built when the task object is created, on the thread that called
		 * start.
		 */
		private ProgressDialog progressDialog = DialogUtils
				.createProgressDialog(context);
		private ApiClient helper;

		private String requestUnalisUrl() {
			try {
				// Looper.prepare throws if the thread already has a Looper; that is caught and
				// logged, so the request still runs.
				Looper.prepare();
			} catch (Exception e) {
				Logger.log("Error in getting Unalis request url",
						e.getMessage());
			}
			helper = new ApiClient(context);
			return helper.fetchUnalisUrl(context);
		}

		@Override
		protected Object doInBackground(final Object... args) {

			return requestUnalisUrl();

		}

		@Override
		protected void onPostExecute(Object result) {
			String url = (String) result;
			super.onPostExecute(url);
			progressDialog.dismiss();
			if (dialog != null)
				dialog.dismiss();
			// A null result counts as failure and is reported with the helper's error message and
			// code.
			if (url == null) {
				DialogUtils.showError(context, helper.getErrorMessage(),
						helper.getErrorCode());
			} else {
				Logger.log("Result", url);
				try {
					// Expects an object with a SUCCESS member holding product_name,
					// product_description and price.
					JSONObject jsonObject = new JSONObject(url);
					jsonObject = jsonObject.getJSONObject("SUCCESS");
					Intent intent = new Intent(context, PaymentsActivity.class);
					String productName = jsonObject
							.getString("product_name");
					String productDescription = jsonObject
							.getString("product_description");
					double doublePrice = Double.parseDouble(jsonObject
							.getString("price"));
					// The price string is parsed as a double and truncated toward zero, so "49.99"
					// becomes 49.
					int price = (int) doublePrice;

					PaymentInfo paymentInfo = new PaymentInfo(productName,
							productDescription, price, false);
					intent.putExtra("com.unalis.sdk.paymentinfo", paymentInfo);

					((Activity) context).startActivityForResult(intent, 8);
				} catch (JSONException e) {
					Logger.log("Exception in Unalis Request", e.getMessage());
				} catch (ClassCastException e) {
					Logger.log("Invalid cast exception in Unalis payment",
							e.getMessage());
				} catch (Exception e) {
					Logger.log("General exception in Unalis payment",
							e.getMessage() + " ");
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
