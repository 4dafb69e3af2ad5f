/*
 * Starts an Amazon Appstore purchase from the payment dialog. prepare puts the dialog into its
 * progress state and tracks the choice. start runs AmazonSkuTask, which fetches the Amazon SKU
 * from the server. A non-empty SKU is stored on the Product singleton and an
 * AmazonPurchaseObserver is registered. The user-ID request then drives that observer through item
 * data, the purchase and server verification.
 */
package com.zalleria.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.amazon.inapp.purchasing.PurchasingManager;

import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

import java.text.NumberFormat;
import java.util.Locale;

public class AmazonPayment implements PaymentMethod {
	Context context;
	PaymentDialog dialog;
	private LocalizedStrings strings;
	
	public AmazonPayment(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = (PaymentDialog) dialog;
		this.strings = StringsFactory.forLocale(context.getResources().getConfiguration().locale);
	}
	
    @Override
    public final void prepare() {
    	Product product = Product.getInstance();
		NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
		String number = formatter.format(product.getPriceVC() / 100f).substring(1);
		this.dialog.selectPayment(PaymentType.AMAZON);
		this.dialog.optionA.setVisibility(View.GONE);
		// amazonView is hidden along with the option rows, so only the progress view stays
		// visible.
		this.dialog.amazonView.setVisibility(View.GONE);
		this.dialog.progressView.setVisibility(View.VISIBLE);
		this.dialog.optionA.setVisibility(View.GONE);
		this.dialog.optionB.setVisibility(View.GONE);
		this.dialog.optionC.setVisibility(View.GONE);
		this.dialog.optionD.setVisibility(View.GONE);
		PaymentController.getInstance().track(strings.getAmazonLogEvent());
    }
    
	@Override
	public final void start(float price) {
		// price is not used; the task takes no parameters.
		new AmazonSkuTask().execute(new Context[0]);
	 }
	
    final class AmazonSkuTask extends AsyncTask<Object, Object, Object> {
    	private AmazonPayment owner = AmazonPayment.this;
        /**
         * The progress dialog is built with the task, shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        private ProgressDialog progress = DialogUtils.createProgressDialog(this.owner.context);
        private ApiClient api;
        
        private String fetchSku() {
        	try {
        		Looper.prepare();
        	} catch (Exception e) {
        		Logger.log("Error in Looper",e.getMessage());
        	}
            this.api = new ApiClient(this.owner.context);
            // Returns the SKU configured on the server; onPostExecute treats an empty string as
            // not configured.
            return this.api.fetchAmazonSku(this.owner.context);
        }

        @Override
		protected final Object doInBackground(Object[] params) {
			return fetchSku();
		}

        @Override
        protected final  void onPreExecute() {
        	super.onPreExecute();
			this.progress.show();
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            String sku = (String)result;
            super.onPostExecute(sku);
            this.progress.dismiss();
            if(sku.length() > 0){
            	Product.getInstance().setAmazonItemId(sku);
            	// The observer is registered before the user-ID request, so its
            	// onGetUserIdResponse receives the answer and continues the flow.
            	PurchasingManager.registerObserver(new AmazonPurchaseObserver(this.owner.context, this.owner.dialog));
            	PurchasingManager.initiateGetUserIdRequest();
            } else {
            	// With no SKU, only a log line is written and the payment dialog stays open.
            	Log.e("<< PaySdk >>", "Amazon SKU is empty, Please set amazon SKU in payportal.example");
            }
        }
        
    }
}
