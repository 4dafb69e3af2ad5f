/*
 * Sets up and launches a PayPal payment. prepare sets the title, selects PayPal in the dialog and
 * starts PayPalInitThread, which fills paypalService and checkoutView and posts showProgressTask
 * and showCheckoutTask to this object's handler. A tap on that view goes through
 * PayPalClickListener, which calls start. start fills paypalPayment and one paymentItem from
 * AppConfig, Product and the amount, shows a toast and starts the resulting intent for result.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.localization.StringsFactory;
import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.strings.LocalizedStrings;

import java.math.BigDecimal;

/**
 * Wrapper for PayPal Support
 * 
 */
public final class PayPalPayment implements PaymentMethod {
    LocalizedStrings strings;
    /**
     * Bound to the looper of the thread that constructs this object; PayPalInitThread posts its UI
     * work here.
     */
    Handler handler = new Handler();
    PaymentDialog dialog;
    Context context;
    /**
     * Set by PayPalProgressRunnable and dismissed by PayPalViewRunnable.
     */
    ProgressDialog progressDialog;
    com.paypal.android.MEP.e paypalService;

    com.paypal.android.MEP.a_2 checkoutView;
    final Runnable showProgressTask = new PayPalProgressRunnable(this);
    final Runnable showCheckoutTask = new PayPalViewRunnable(this);

    public PayPalPayment(Context context, Dialog dialog) {
	this.context = context;
	this.dialog = (PaymentDialog) dialog;
	this.strings = StringsFactory.forLocale(context.getResources()
		.getConfiguration().locale);
    }

    @Override
    public void prepare() {
	PaymentController.getInstance().setPaymentTitle(strings.paypalTitle());
	dialog.selectPayment(PaymentType.PAYPAL);

	PayPalInitThread init = new PayPalInitThread(this);
	init.start();
    }

    @Override
    public void start(float amount) {
	com.paypal.android.MEP.i paypalPayment = new com.paypal.android.MEP.i();

	// Float.toString gives the float's short decimal form, so 4.99f becomes BigDecimal 4.99 rather
	// than the float's exact binary value.
	paypalPayment.a(new BigDecimal(Float.toString(amount)));
	paypalPayment.a("USD");
	paypalPayment.b(AppConfig.getInstance().paypalRecipient);
	paypalPayment.d("ZalleRia");
	paypalPayment.a(1);
	// Joins client id and product id; client 7 with product 42 gives Cid_7-42.
	paypalPayment.c("Cid_" + AppConfig.getInstance().clientId + "-"
		+ Product.getInstance().getPid());
	paypalPayment.e("In-app payment with ZalleRia");

	com.paypal.android.MEP.g paymentItemList = new com.paypal.android.MEP.g();
	com.paypal.android.MEP.h paymentItem = new com.paypal.android.MEP.h();

	paymentItem.a(AppConfig.getInstance().appName + " - "
		+ Product.getInstance().getProductName());
	paymentItem.b("MV_" + Product.getInstance().getPid());
	paymentItem.a(new BigDecimal(Float.toString(amount)));
	paymentItem.b(new BigDecimal(Float.toString(amount)));
	paymentItem.a(1);
	paymentItemList.c().add(paymentItem);
	paypalPayment.a(paymentItemList);

	Toast.makeText(context,
		strings.progressTitle() + ", " + strings.progressMessage(),
		2000).show();

	// Request code 4 marks this result in the activity's onActivityResult; context must be an
	// Activity for the cast.
	Intent checkoutIntent = com.paypal.android.MEP.e.a().a(paypalPayment,
		context);
	((Activity) context).startActivityForResult(checkoutIntent,
		4);
    }
}
