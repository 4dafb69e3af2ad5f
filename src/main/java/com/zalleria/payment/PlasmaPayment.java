/*
 * Sets up Samsung Plasma purchases for the product. prepare posts PlasmaStartRunnable 200 ms
 * later, and when the product has no Plasma item id that runnable runs PlasmaCreditTask to fetch
 * credit details first. Both paths build the Plasma object, switch the dialog to the checkout
 * panel and either select PLASMA or request item information. start then requests the item and
 * dismisses the dialog. The context must be a ZalleRiaMainActivity, because it is cast to one as
 * the Plasma activity and listener.
 */
package com.zalleria.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.samsungapps.plasma.Plasma;

/**
 * Wrapper for Samsung Plasma API for Credits support
 * 
 */
public final class PlasmaPayment implements PaymentMethod {

	/**
	 * Null until PlasmaStartRunnable or PlasmaCreditTask builds it, so start needs one of them to
	 * have run.
	 */
	Plasma plasma = null;
	Context context;
	public PaymentDialog dialog;
	LocalizedStrings strings;

	public final class PlasmaCreditTask extends AsyncTask<Object, Object, Boolean> {
		private PlasmaPayment owner;

		/**
		 * Asks the server for the credit details needed by Plasma
		 */
		private Boolean checkCredit() {
			// A reused worker thread may already have a looper, and prepare then throws; the
			// exception is only logged.
			try {
				Looper.prepare();
			} catch (Exception e) {
				Logger.log("Error in getting Cherry Credit", e.getMessage());
			}

			return request.requestPlasmaCredit(owner.context);
		}

		private ApiClient request;

		@Override
		protected Boolean doInBackground(Object... args) {
			return checkCredit();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The success path repeats PlasmaStartRunnable's direct setup after the server call.
			if (result) {
				owner.plasma = new Plasma(
						Product.getInstance().getPlasmaGroupId(),
						(ZalleRiaMainActivity) owner.context);
				owner.plasma
						.setPlasmaListener((ZalleRiaMainActivity) owner.context);
				owner.plasma.setDeveloperFlag(0);
				owner.plasma.setShowProgressDialog(false);
				owner.dialog.checkoutPanel.setVisibility(View.VISIBLE);
				owner.dialog.selectionView.setVisibility(View.GONE);
				owner.dialog.headerView.setVisibility(View.GONE);
				owner.dialog.summaryView.setVisibility(View.GONE);
				owner.dialog.footerView.setVisibility(View.GONE);
				PaymentController.getInstance().setPaymentTitle(owner.strings.plasmaTitle());
				if (Product.getInstance().getPayments()
						.containsKey(PaymentType.PLASMA.name())) {
					owner.dialog.selectPayment(PaymentType.PLASMA);
				} else {
					owner.plasma.requestItemInformationList(0, 1,
							21);
				}
				// The callback built in the constructor is handed to the activity only on success.
				ZalleRiaMainActivity.setPlasmaTaskCallback(listener);
			} else {
				// Only the failure path dismisses progress; on success this method leaves it open.
				progress.dismiss();
				DialogUtils.showErrorDialog(owner.context, request
						.getErrorTitle(), request.getErrorMessage());
			}
			super.onPostExecute(result);
		}

		/**
		 * Field initializers run before the constructor body, so this uses the outer context
		 * directly rather than owner.
		 */
		public ProgressDialog progress = DialogUtils.createProgressDialog(context);

		@Override
		protected void onPreExecute() {
			progress.show();
			// Clears the dialog's message text before the request starts.
			owner.dialog.messageText.setText("");
			super.onPreExecute();
		}

		/**
		 * Gives code holding a task access to the PlasmaPayment that created it.
		 */
		public static PlasmaPayment getOwner(PlasmaCreditTask task) {
			return task.owner;
		}

		private ZalleRiaMainActivity.PlasmaTaskCallback listener = null;

		/**
		 * request and listener are created here, before execute, and the callback receives this
		 * task.
		 */
		PlasmaCreditTask() {
			owner = PlasmaPayment.this;
			request = new ApiClient(owner.context);
			listener = new ZalleRiaMainActivity.PlasmaTaskCallback(this);
		}
	}

	public PlasmaPayment(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = (PaymentDialog) dialog;
		strings = StringsFactory
				.forLocale(context.getResources().getConfiguration().locale);
	}

	/**
	 * The Handler uses the calling thread's looper, and the start is delayed by 200 ms.
	 */
	@Override
	public void prepare() {
		Handler handler = new Handler();
		handler.postDelayed(new PlasmaStartRunnable(this), 200);
	}

	/**
	 * amount is not used. The int cast keeps only the low 32 bits of the millisecond time, so that
	 * first argument can be negative.
	 */
	@Override
	public void start(float amount) {
		plasma.setShowProgressDialog(true);
		plasma.requestPurchaseItem((int) System.currentTimeMillis(), Product
				.getInstance().getPlasmaItemId());
		dialog.dismiss();
	}
}
