package com.zalleria.strings;

/**
 * The texts the SDK shows and logs, in English.
 */
public class LocalizedStrings {

	/**
	 * Not final, so a subclass can override any text for another language.
	 */
	public String getTitle() {
		return "Your Purchases";
	}

	public String getPurchaseLabel() {
		return "Buy";
	}

	public String getFetchLabel() {
		return "Transactions";
	}

	public String getCloseLabel() {
		return "Close";
	}

	public String getOkLabel() {
		return "OK";
	}

	public String getGenericError() {
		return "Something went wrong. Please try again later.";
	}

	public String getSuccessMessage() {
		return "Thank you, your purchase was successful.";
	}

	public String getPurchaseFailedMessage() {
		return "Your purchase could not be completed.";
	}

	public String getPurchaseCanceledMessage() {
		return "Your purchase was cancelled.";
	}

	public String getErrorTitle() {
		return "Error";
	}

	public String progressTitle() {
		return "Please wait";
	}

	public String progressMessage() {
		return "Processing your payment...";
	}

	/**
	 * Also stored as the current method in PaymentController, so changing this text changes that
	 * value too.
	 */
	public String smsMethodName() {
		return "SMS";
	}

	public String smsInstructions() {
		return "Pay with your phone bill: we send one SMS to your carrier.";
	}

	/**
	 * SmsPayment picks this when the signal is strong enough but the server refused.
	 */
	public String smsFailedMessage() {
		return "The SMS payment failed.";
	}

	/**
	 * SmsPayment picks this when the signal is 3 asu or less and the device is not the excepted
	 * model.
	 */
	public String weakSignalMessage() {
		return "Your signal is too weak to send the payment SMS. Please try again where the signal is better.";
	}

	public String googleTitle() {
		return "Google Play";
	}

	public String molTitle() {
		return "MOL";
	}

	public String paypalTitle() {
		return "PayPal";
	}

	public String plasmaTitle() {
		return "Samsung Apps";
	}

	public String termsNotAcceptedMessage() {
		return "Please accept the terms and conditions first.";
	}

	public String getAlipayLogEvent() {
		return "Alipay selected";
	}

	public String getAmazonLogEvent() {
		return "Amazon selected";
	}

	public String getCherryLogEvent() {
		return "Cherry Credits selected";
	}

	public String getUnalisLabel() {
		return "Unalis";
	}

	public String getZongLabel() {
		return "Zong";
	}

	public String getZongMessage() {
		return "Pay with your mobile phone number.";
	}

	public String getBalanceLabel() {
		return "Balance:";
	}

	public String getRemainingLabel() {
		return "Remaining:";
	}

	/**
	 * Offers one more try, which ApiClient.retryPayment makes once per call.
	 */
	public String getVcMessage() {
		return "Your credit payment did not go through. Press OK to try once more.";
	}

	public String getUpdateTitle() {
		return "Alipay update";
	}

	public String getUpdateMessage() {
		return "A new version of the Alipay plugin is needed. Download it now?";
	}

	public String getUpdateConfirm() {
		return "Download";
	}

	public String getUpdateCancel() {
		return "Cancel";
	}

	public String downloadFailedMessage() {
		return "The download failed. Please try again later.";
	}

	public String lowStorageMessage() {
		return "There is not enough storage for the download.";
	}
}
