package com.zalleria.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import com.zalleria.localization.StringsFactory;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;

/**
 * Dialog that verifies a fixed PIN in the background as soon as it starts, saving the session on
 * success or showing an error on failure.
 */
public final class VerifyDialog extends Dialog {

	/** Context for the dialog */
	Context context;
	private ApiClient manager;
	private String pin;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - Context requesting send
	 */
	public VerifyDialog(Context context) {
		/* Construct */
		super(context, android.R.style.Theme_Translucent);

		/* Set the context */
		this.context = context;

		/* Create an instance */
		this.manager = new ApiClient(this.context);
		StringsFactory.forLocale(context.getResources()
				.getConfiguration().locale);
	}

	/** {@inheritDoc} */
	protected void onStart() {
		/* Call the parent */
		super.onStart();

		/* Set custom layout */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* Set the default pin */
		this.pin = "1234";

		/* Create and execute the verify task */
		VerifyTask task = new VerifyTask();
		// The task starts on every onStart, so showing the dialog again runs the verification
		// again.
		task.execute(new Context[] { this.context });
	}

	/** {@inheritDoc} */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* Specific screen needs custom back press behaviour */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back cancels the pending request only while on the purchase screen; the key is still
			// passed on to the default handling.
			if (ApiClient.currentScreen
					.equals("screen_purchase")) {
				this.manager.cancel(this.context);
			}

			/* And close the keypad */
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	final class VerifyTask extends AsyncTask {
		ProgressDialog progressDialog;
		private Context context;
		private ApiClient manager;
		private VerifyDialog dialog;

		private VerifyTask() {
			super();
			this.dialog = VerifyDialog.this;
			this.progressDialog = DialogUtils
					.createProgressDialog(VerifyDialog.this.context);
		}

		@Override
		protected Object doInBackground(Object... arg) {
			return verify((Context[]) arg);
		}

		@Override
		protected void onPostExecute(Object result) {
			/* Request has been verified */
			Boolean verified = (Boolean) result;

			/* Hide progress dialog */
			this.progressDialog.dismiss();

			// On both success and failure the dialog is dismissed; failure also shows the client's
			// error title and message.
			if (verified.booleanValue()) {
				/* Successful verification */

				/* Store the session */
				this.manager.saveSession(this.context);

				/* Close the dialog */
				this.dialog.dismiss();
			} else {
				/* Unable to verify posted data */

				/* Close the dialog */
				this.dialog.dismiss();

				/* Show an error */
				DialogUtils.showErrorDialog(this.context,
						this.manager.getErrorTitle(),
						this.manager.getErrorMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog.show();
		}

		/**
		 * This is the only place the task's context and manager are set, and onPostExecute relies
		 * on them.
		 */
		private Boolean verify(Context[] ctx) {
			try {
				/* Prepare a looper */
				Looper.prepare();
			} catch (Exception e) {
				/* Unable to prepare a looper */
			}

			/* Get the context */
			this.context = ctx[0];

			/* Create a client for the data service */
			this.manager = new ApiClient(this.context);

			/* Verify the pin */
			return this.manager.verifyPin(this.dialog.pin, this.context);
		}
	}
}
