/*
 * Fetches a MOL payment page from the server and shows it in a result dialog. prepare sets the
 * payment title and switches the payment dialog to its checkout panel. start runs MolRequestTask,
 * which makes the request on a worker thread and then, on the UI thread, dismisses the payment
 * dialog and shows either the response in a PaymentResultDialog or the client's error title and
 * message.
 */
package com.zalleria.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.dialogs.PaymentResultDialog;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Payment method for MOL
 * 
 */
public final class MolPayment implements PaymentMethod {

	LocalizedStrings strings;
	PaymentDialog dialog;
	Context context;

	/**
	 * Holds its ApiClient in a field so the UI-thread callback can read the error text after the
	 * background call.
	 */
	final class MolRequestTask extends AsyncTask<Object, Object, String> {

		private MolPayment outer;
		private ApiClient request;
		private ProgressDialog progress;

		private MolRequestTask() {
			super();
			this.outer = MolPayment.this;
			this.progress = DialogUtils.createProgressDialog(context);
		}

		/**
		 * Sends the MOL request and returns the server response, or null on
		 * failure.
		 */
		private String fetchResult() {
			// A reused worker thread may already have a looper, and then prepare throws; the
			// exception is only logged.
			try {
				Looper.prepare();
			} catch (Exception e) {
				Logger.log("Error in MOL Req", e.getMessage());
			}
			// Created on the worker thread; onPostExecute reads its error title and message when
			// the result is null.
			request = new ApiClient(context);
			return request.requestMolPage(outer.context);
		}

		@Override
		protected String doInBackground(Object... args) {
			return fetchResult();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// A null result means the request failed; any non-null string, even an empty one, is
			// shown as the page.
			if (result == null) {
				outer.dialog.dismiss();
				DialogUtils.showErrorDialog(outer.context, request.getErrorTitle(),
						request.getErrorMessage());
			} else {
				Logger.log("Result", result);
				PaymentResultDialog resultDialog = new PaymentResultDialog(
						outer.context, result);
				outer.dialog.dismiss();
				resultDialog.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.show();
		}
	}

	/**
	 * The dialog must be a PaymentDialog, and the strings are picked for the device locale.
	 */
	public MolPayment(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = (PaymentDialog) dialog;
		this.strings = StringsFactory.forLocale(context.getResources()
				.getConfiguration().locale);
	}

	@Override
	public void prepare() {
		PaymentController.getInstance().setPaymentTitle(strings.molTitle());
		Product product = Product.getInstance();
		@SuppressWarnings("unused")
		String formattedPrice = NumberFormat.getCurrencyInstance(Locale.US)
				.format(product.getPriceVC() / 100.0F).substring(
						1);
		// Marks MOL as selected, then shows only the checkout panel and hides the selection,
		// header, summary and footer views.
		dialog.selectPayment(PaymentType.MOL);
		dialog.checkoutPanel.setVisibility(View.VISIBLE);
		dialog.selectionView.setVisibility(View.GONE);
		dialog.headerView.setVisibility(View.GONE);
		dialog.summaryView.setVisibility(View.GONE);
		dialog.footerView.setVisibility(View.GONE);
	}

	/**
	 * amount is not used; the request takes only the context.
	 */
	@Override
	public void start(float amount) {
		MolRequestTask task = new MolRequestTask();
		task.execute();
	}

}
