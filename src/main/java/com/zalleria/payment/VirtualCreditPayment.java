/*
 * Pays from the user's virtual-currency balance. prepare shows the balance views, copies Product's
 * priceVC into creditAmount and shows the balance left after the purchase. start ignores its price
 * argument and runs VirtualCreditRequestTask with creditAmount, which only prepare sets. The task
 * checks the credit through ApiClient on a background thread, then shows success, a single retry
 * prompt or an error.
 */
package com.zalleria.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.model.User;

public final class VirtualCreditPayment implements PaymentMethod {
	Context context;
	PaymentDialog dialog;
	LocalizedStrings strings;
	double creditAmount = 0.0;

	public VirtualCreditPayment(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = (PaymentDialog) dialog;

		strings = StringsFactory
				.forLocale(context.getResources().getConfiguration().locale);
	}

	@Override
	public void prepare() {
		dialog.selectPayment(PaymentType.VC);
		dialog.amountField.setText("");
		dialog.headerLabel.setVisibility(View.VISIBLE);
		dialog.subHeaderLabel.setVisibility(View.VISIBLE);
		dialog.amountField.setVisibility(View.VISIBLE);
		dialog.balanceLabel.setVisibility(View.VISIBLE);
		dialog.remainingLabel.setVisibility(View.VISIBLE);
		dialog.detailsPanel.setVisibility(View.VISIBLE);
		dialog.footerPanel.setVisibility(View.VISIBLE);
		dialog.optionsPanel.setVisibility(View.VISIBLE);
		dialog.confirmButton.setVisibility(View.VISIBLE);
		creditAmount = Product.getInstance().getPriceVC();
		User user = User.getInstance();
		// The balance label is filled only once a uid is set; getUid also logs the id.
		if (!user.getUid().equals("")) {
			dialog.balanceLabel.setText(Html.fromHtml("<b>"
					+ strings.getBalanceLabel() + "</b> " + user.virtualCredit));
		}
		try {
			// With virtualCredit "500" and priceVC 120 the label shows 380. An empty or
			// non-numeric virtualCredit throws NumberFormatException, which is logged and leaves
			// the label unchanged.
			int balanceRemaining = (int) (Integer
					.parseInt(user.virtualCredit) - creditAmount);
			dialog.remainingLabel.setText(Html.fromHtml("<b>"
					+ strings.getRemainingLabel() + "</b> "
					+ String.valueOf(balanceRemaining)));
		} catch (Exception e) {
			Logger.log("Error in ", e.getMessage());
		}
	}

	@Override
	public void start(float price) {
		new VirtualCreditRequestTask().execute(context);
	}

	class VirtualCreditRequestTask extends
			AsyncTask<Object, Integer, Object> {
		ApiClient helper;
		/**
		 * Kept so RetryOnClickListener can reach this payment's context.
		 */
		VirtualCreditPayment outer = VirtualCreditPayment.this;
		private ProgressDialog progressDialog = DialogUtils
				.createProgressDialog(context);

		private Boolean checkCredit() {
			try {
				// Looper.prepare throws if the thread already has a Looper, and that failure is
				// ignored so the credit check still runs.
				Looper.prepare();
			} catch (Exception e) {
			}
			helper = new ApiClient(context);
			return helper.checkVirtualCredit(context, creditAmount);

		}

		@Override
		protected Object doInBackground(final Object... args) {
			return checkCredit();
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean success = (Boolean) result;
			progressDialog.dismiss();
			// On success the stored pin and token are cleared. On failure while
			// ApiClient.retryAllowed is set, a non-cancelable prompt offers one retry through
			// RetryOnClickListener. Otherwise the helper's error message and code are shown.
			if (success) {
				User.getInstance().pin = "";
				User.getInstance().token = "";
				DialogUtils.showSuccess(context, dialog);
			} else if (!success && ApiClient.retryAllowed) {
				AlertDialog alert = new AlertDialog.Builder(context).create();
				alert.setMessage(strings.getVcMessage());
				alert.setButton(strings.getOkLabel(),
						new RetryOnClickListener(this));
				alert.show();
				alert.setCancelable(false);
			} else {
				String message = helper.getErrorMessage();
				DialogUtils.showError(context, message, helper.getErrorCode());
			}
			// The payment dialog closes in every branch, after the result dialog has been shown.
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
	}
}
