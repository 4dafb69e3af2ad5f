package com.zalleria.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.View;

import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SMS billing. Once the server allows the purchase, one SMS with the product's keyword goes to its
 * short code. The delivery broadcast or a 20 s timeout ends the wait.
 */
public final class SmsPayment implements PaymentMethod
{
	PaymentDialog dialogViews;
	Context context;
	LocalizedStrings strings;
	String message;
	/**
	 * Written from the task's background thread and from the timer's thread.
	 */
	boolean purchaseSucceeded = false;
	BroadcastReceiver smsReceiver;

	public static boolean isConnectable(ApiClient apiClient, Context context)
	{
		return apiClient.isConnected(context);
	}

	/**
	 * 
	 * @param context
	 *            : The context of the current Activity
	 * @param dialog
	 *            : The payment dialog
	 */

	public SmsPayment(final Context context, final Dialog dialog)
	{
		// The dialog must be a PaymentDialog; any other dialog throws ClassCastException here.
		dialogViews = (PaymentDialog) dialog;
		this.context = context;
		strings = StringsFactory.forLocale(context.getResources().getConfiguration().locale);
		// The listener is set at construction, so every dialogViews.cancel() below goes through
		// it.
		dialog.setOnCancelListener(new DialogCancelListener(this, context));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalleria.payment.PaymentMethod#prepare()
	 */
	@Override
	public void prepare()
	{
		PaymentController.getInstance().setCurrentMethod(strings.smsMethodName());
		// The same dialog serves every method, so the form views are hidden and the SMS views
		// shown.
		dialogViews.formLayout.setVisibility(View.GONE);
		dialogViews.submitButton.setVisibility(View.GONE);
		dialogViews.formNotice.setVisibility(View.GONE);

		dialogViews.smsLayout.setVisibility(View.VISIBLE);
		dialogViews.smsHeader.setVisibility(View.VISIBLE);
		dialogViews.smsFooter.setVisibility(View.VISIBLE);
		dialogViews.smsLogo.setVisibility(View.VISIBLE);
		dialogViews.smsButton.setVisibility(View.VISIBLE);

		dialogViews.smsDescription.setVisibility(View.VISIBLE);
		dialogViews.smsDescription.setText(strings.smsInstructions());
		dialogViews.smsPrice.setVisibility(View.VISIBLE);
		// 20 is in sp, the unit setTextSize(float) uses.
		dialogViews.smsPrice.setTextSize(20);
		dialogViews.selectPayment(PaymentType.MACROKIOSK);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalleria.payment.PaymentMethod#start(float)
	 */
	@Override
	public void start(float amount)
	{
		// A new task on every start, because an AsyncTask can run only once.
		new SmsSendTask().execute();

	}

	final class SmsSendTask extends AsyncTask<Object, String, Boolean>
	{

		ApiClient netHelper;
		SmsPayment owner = SmsPayment.this;
		/**
		 * Built together with the task, so on the thread that calls start.
		 */
		ProgressDialog progressDialog = DialogUtils.createProgressDialog(context);
		private int attempts = 0;

		final class SmsTimeoutTask extends TimerTask
		{

			@Override
			public void run()
			{
				// Fires 20 s after the SMS is sent, unless the timer is cancelled first. It drops
				// the receiver and closes the dialog as failed.
				progressDialog.dismiss();
				context.unregisterReceiver(smsReceiver);
				purchaseSucceeded = false;
				dialogViews.cancel();

			}
		}

		// Lets the connect thread post progress, as publishProgress is protected.
		void showProgress(String... values)
		{
			publishProgress(values);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params)
		{

			// Both are handed to SmsReceiver. The timer is scheduled only once the SMS has gone
			// out.
			Timer timer = new Timer();
			OperatorConnectThread thread = new OperatorConnectThread(this);
			try
			{
				// Looper.prepare throws if this thread already has a looper, as a reused pool
				// thread can. That case is ignored.
				Looper.prepare();
			}
			catch (Exception e)
			{
			}
			netHelper = new ApiClient(context);
			// A blocking server call, which is fine here because doInBackground runs off the UI
			// thread. It also sets the short code and keyword.
			purchaseSucceeded = netHelper.canPurchase(context);
			Logger.log("result", purchaseSucceeded);
			Logger.log("asu", AppConfig.getInstance().signalStrength);
			String model = Build.MODEL;
			String manufacturer = Build.MANUFACTURER;
			// Needs both the server's consent and a signal above 3 asu. The GT-I9100 test lets
			// that one model through at any signal.
			if (purchaseSucceeded
					&& (AppConfig.getInstance().signalStrength > 3 || (model.equalsIgnoreCase("GT-I9100") && manufacturer.equalsIgnoreCase("samsung"))))
			{
				publishProgress("Sending SMS to Your Carrier");

				Product product = Product.getInstance();
				String destinationAddress = product.getShortCode();
				String text = product.getKeyWord();
				SmsManager manager = SmsManager.getDefault();
				// Only a delivery report is requested, with no sent intent. A send that fails is
				// therefore seen only through the timeout.
				PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);
				smsReceiver = new SmsReceiver(this, timer, thread);
				// Registered before sending, so an early delivery broadcast is not missed.
				context.registerReceiver(smsReceiver, new IntentFilter("SMS_DELIVERED"));
				Logger.log("Signal Strength", 0);
				manager.sendTextMessage(destinationAddress, null, text, null, deliveredPI);
				// 20000 ms = 20 s to wait for the delivery report.
				timer.schedule(new SmsTimeoutTask(), 20000L);

			}
			else
			{

				progressDialog.dismiss();
				PaymentController.getInstance().setCurrentMethod(strings.smsMethodName());
				// The signal test from above, inverted. A weak signal picks the weak-signal text;
				// otherwise the server refused the purchase.
				if (AppConfig.getInstance().signalStrength <= 3 && !(model.equalsIgnoreCase("GT-I9100") && manufacturer.equalsIgnoreCase("samsung")))
				{
					Logger.log("Signal Strength 2", 0);
					message = strings.weakSignalMessage();
				}
				else
				{
					Logger.log("Signal Strength 1", 0);
					message = strings.smsFailedMessage();
				}
				purchaseSucceeded = false;
				dialogViews.cancel();
			}
			// Always false. The outcome travels through purchaseSucceeded and the dialog, not
			// through this result.
			return false;
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			// Runs on the UI thread, and only the first value is shown.
			progressDialog.setMessage(values[0]);
		}
	}

}
