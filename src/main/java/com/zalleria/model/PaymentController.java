package com.zalleria.model;

import com.zalleria.util.Logger;

/**
 * State of the payment in progress: the chosen method, the title the payment dialog shows and flags of the flow.
 */
public final class PaymentController {
	/**
	 * Made by the first getInstance call and shared by every payment method. Its state lasts until
	 * a setter overwrites it.
	 */
	private static PaymentController instance;

	/**
	 * Every text starts empty and every flag false. Nothing in this class resets them between
	 * payments.
	 */
	private String currentMethod = "";
	private String paymentTitle = "";
	private String redirectUrl = "";
	private boolean googleCheckout = false;
	private boolean processing = false;

	public static PaymentController getInstance() {
		if (instance == null)
			instance = new PaymentController();
		return instance;
	}

	public void setCurrentMethod(String method) {
		currentMethod = method;
	}

	public String getCurrentMethod() {
		return currentMethod;
	}

	public void setPaymentTitle(String title) {
		paymentTitle = title;
	}

	public String getPaymentTitle() {
		return paymentTitle;
	}

	public void setGoogleCheckout(boolean googleCheckout) {
		this.googleCheckout = googleCheckout;
	}

	public void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	public void setProcessing(boolean processing) {
		this.processing = processing;
	}

	/** Records an event of the payment flow in the log. */
	public void track(String event) {
		// Logs under the fixed tag "Track", with the event as the message.
		Logger.log("Track", event);
	}
}
