/*
 * Drives an Alipay checkout from the payment dialog through three background tasks. prepare
 * switches the dialog to its progress state and, when the Alipay app is missing or not marked up
 * to date in AppConfig, schedules AlipayUpdateCheckTask. start either fetches order parameters
 * with AlipayParamTask and hands them to AlipaySdk, or runs the update check. The SDK reports to
 * the AlipayResultHandler built here, and AlipayCompleteRunnable then runs AlipayPurchaseTask to
 * verify the purchase. The update check writes alipayUpToDate and alipayUpdateUrl into the shared
 * AppConfig singleton, which prepare reads on later calls.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.purchase.download.AlipaySdk;

import org.json.JSONObject;

public final class AlipayPayment implements PaymentMethod {
    /**
     * These fields are package-private so the runnables in this package can reach the context, the
     * localized strings and the dialog.
     */
    Context context;
    PaymentDialog dialog;
    LocalizedStrings strings;
    Handler handler;

    public AlipayPayment(Context context, Dialog dialog) {
        this.context = context;
        // The cast throws ClassCastException unless the caller passes a PaymentDialog.
        this.dialog = (PaymentDialog) dialog;
        this.strings = StringsFactory.forLocale(context.getResources().getConfiguration().locale);
        // The handler receives this payment; AlipayCompleteRunnable later reads its context and
        // builds the purchase task from it.
        this.handler = new AlipayResultHandler(this);
    }

    @Override
    public final void prepare() {
    	try{
	    	this.dialog.progressView.setVisibility(View.VISIBLE);
			this.dialog.optionA.setVisibility(View.GONE);
			this.dialog.optionB.setVisibility(View.GONE);
			this.dialog.optionC.setVisibility(View.GONE);
			this.dialog.optionD.setVisibility(View.GONE);
			
	        PaymentController pc = PaymentController.getInstance();
	        pc.track(strings.getAlipayLogEvent());
	        Log.e("Alipay", "Starting Alipay...");
	        this.dialog.selectPayment(PaymentType.ALIPAY);
			// optionD is hidden again after selectPayment, so it ends up gone whatever
			// selectPayment set.
			this.dialog.optionD.setVisibility(View.GONE);
			
			// Example: the app is installed but alipayUpToDate is false, so this is true and the
			// update check runs 200 ms later on the calling thread's Looper.
			if(!AppConfig.getInstance().alipayUpToDate || !DialogUtils.isPackageInstalled(context)) {
				new Handler().postDelayed(new StartUpdateCheckRunnable(this), 200);
			}
    	} catch (Exception e) {
    		// Setup failures are only logged, and the dialog keeps whatever state it had reached.
    		Logger.log("Alipay Install exception", e.getMessage());
    	}
    }

    @Override
    public final void start(float amount) {
        Log.i("PaySdk", "Alipay Payment Starting...");
        // If the app is not installed, the else branch ends in the update check.
        if(DialogUtils.isPackageInstalled(this.context)) {
        	new AlipayParamTask().execute(new Context[]{this.context});	
        } else {
        	if(AppConfig.getInstance().alipayUpToDate && DialogUtils.isPackageInstalled(this.context)) {
        		Logger.log("Alipay error","AliPay package isn't the latest one");
        	} else {
        		new AlipayUpdateCheckTask().execute(new Context[]{this.context});
        	}
        }
    }

    final class AlipayParamTask extends AsyncTask<Object, Object, Object> {
    	private AlipayPayment owner = AlipayPayment.this;
        /**
         * The progress dialog is built with the task, shown in onPreExecute and dismissed first in
         * onPostExecute.
         */
        private ProgressDialog progress = DialogUtils.createProgressDialog(this.owner.context);
        private ApiClient api;
        
        private String fetchParams() {
        	try {
        		// This gives the worker thread a Looper. A reused pool thread that already has one
        		// makes prepare throw, and the catch lets the request still run.
        		Looper.prepare();
        	} catch (Exception e) {
        		Logger.log("Error in Alipay request",e.getMessage());
        	}
            this.api = new ApiClient(this.owner.context);
            // Returns the order string for the SDK, or null on failure; the client then keeps the
            // error title and message.
            return this.api.fetchAlipayParams(this.owner.context);
        }

        @Override
		protected final Object doInBackground(Object[] params) {
			return fetchParams();
		}

        @Override
        protected final  void onPreExecute() {
        	super.onPreExecute();
			this.progress.show();
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            // This runs on the main thread after fetchParams returns.
            String orderInfo = (String)result;
            super.onPostExecute(orderInfo);
            this.progress.dismiss();
            if(orderInfo == null) {
            	DialogUtils.showErrorDialog(this.owner.context, this.api.getErrorTitle(), this.api.getErrorMessage());
            } else {
            	Logger.log("Alipay param", orderInfo);
                // Installation is checked again here. If the app is gone, the flow stops after the
                // progress dialog closes.
                if (DialogUtils.isPackageInstalled(this.owner.context)){
                	// The context must be an Activity for this cast. The SDK result goes to the
                	// handler built in the constructor.
                	new AlipaySdk().pay(orderInfo, this.owner.handler, 1, (Activity) this.owner.context);
                } 
            }
        }
    }
    
    
    final class AlipayPurchaseTask extends AsyncTask<Object, Object, Object> {
    	private AlipayPayment owner = AlipayPayment.this;
        private ProgressDialog progress = DialogUtils.createProgressDialog(this.owner.context);
        /**
         * Unlike in AlipayParamTask, the client is created with the task rather than on the worker
         * thread.
         */
        private ApiClient api = new ApiClient(this.owner.context);
        
        private Boolean verifyPurchase() {
        	
        	try {
        		Looper.prepare();
        	} catch (Exception e) {}
            // true means the server accepted the payment. On false, the client holds the message
            // shown in onPostExecute.
            return this.api.verifyAlipayPurchase(this.owner.context);
        }

        @Override
		protected final Object doInBackground(Object[] params) {
			return verifyPurchase();
		}

        @Override
        protected final  void onPreExecute() {
			this.progress.show();
        	super.onPreExecute();
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            Boolean purchaseResult = (Boolean)result;
            this.progress.dismiss();
            if(purchaseResult) {
				// Only a type string exactly equal to CONSUMABLE, case-sensitive, triggers
				// consumption.
				if(Product.getInstance().getType().equals("CONSUMABLE")) {
					this.api.consumeItem(this.owner.context);
				}
				Logger.log("Alipay Purchase success", "AliPay Purchase Success");
				DialogUtils.showSuccess(this.owner.context, this.owner.dialog);
			} else {
				String err = this.api.getErrorMessage();
				DialogUtils.showErrorDialog(this.owner.context, err);
			}
            // The payment dialog closes after both success and failure.
            this.owner.dialog.dismiss();
            super.onPostExecute(purchaseResult);
        }
    }
    
    
    final class AlipayUpdateCheckTask extends AsyncTask<Object, Object, Object> {
    	AlipayPayment owner = AlipayPayment.this;
        private ProgressDialog progress = DialogUtils.createProgressDialog(this.owner.context);
        
        private Boolean checkUpdate() {
        	// This stays empty unless the server asks for an update, and an empty value maps to
        	// true, meaning up to date.
        	String updateUrl = "";
        	try {
        		Looper.prepare();
        	} catch (Exception e) {
        		Logger.log("Error in Alipay Update Check",e.getMessage());
        	}
        	try {
        		JSONObject json = DialogUtils.fetchUpdateInfo(this.owner.context);
        		
        		if(json != null) {
        			if(json.has("updateUrl") && json.has("needUpdate")) {
        				// Example: needUpdate "TRUE" with updateUrl u passes this case-insensitive
        				// test, stores u and returns false. needUpdate "false" or a missing key
        				// returns true.
        				if(json.getString("needUpdate").equalsIgnoreCase("true")){
        					updateUrl = json.getString("updateUrl").toString();
        				} 
        			}
        		}
        		if(updateUrl.equalsIgnoreCase("")) {
        			return true;
        		} else {
        			AppConfig.getInstance().alipayUpdateUrl = updateUrl;
        			return false;
        		}
        		
        	} catch (Exception e) {
        		// Any failure, JSON errors included, reports not up to date without setting a URL,
        		// so the update alert still appears.
        		return false;
        	}
        }

        @Override
		protected final Object doInBackground(Object[] params) {
			return checkUpdate();
		}

        @Override
        protected final  void onPreExecute() {
        	super.onPreExecute();
			this.progress.show();
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            Boolean updateResult = (Boolean)result;
            super.onPostExecute(updateResult);
            this.progress.dismiss();
            // The result is stored globally, so a later prepare skips the check once the app is
            // found current.
            AppConfig.getInstance().alipayUpToDate = updateResult;
            
            if(!updateResult){
            	// Shows the update alert half a second later on the main thread.
            	new Handler().postDelayed(new UpdateAlertRunnable(this), 500);
            }
        }        
    }
}
