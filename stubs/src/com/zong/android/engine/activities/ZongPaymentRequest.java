// Stand-in for the Zong SDK's payment request (com.zong.android.engine.activities.ZongPaymentRequest),
// handed to ZongUI as a Serializable extra.
package com.zong.android.engine.activities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ZongPaymentRequest implements Serializable {

	/** One price the customer may choose. */
	public static final class PricePoint implements Serializable {
		public final String key;
		public final float amount;
		public final int quantity;
		public final String label;
		public final String description;

		PricePoint(String key, float amount, int quantity, String label, String description) {
			this.key = key;
			this.amount = amount;
			this.quantity = quantity;
			this.label = label;
			this.description = description;
		}
	}

	private boolean simulationMode;
	private boolean debugMode;
	private String country;
	private String appName;
	private String customerKey;
	private String lang;
	private String transactionRef;
	private String phoneNumber;
	private String mno;
	private String currency;
	private String url;
	private final List<PricePoint> pricePoints = new ArrayList<PricePoint>();

	public void setSimulationMode(boolean simulationMode) {
		this.simulationMode = simulationMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCustomerKey(String customerKey) {
		this.customerKey = customerKey;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setTransactionRef(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/** The mobile network operator (MCC+MNC). */
	public void setMno(String mno) {
		this.mno = mno;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addPricePoint(String key, float amount, int quantity, String label,
			String description) {
		pricePoints.add(new PricePoint(key, amount, quantity, label, description));
	}

	public String getUrl() {
		return url;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getMno() {
		return mno;
	}

	public List<PricePoint> getPricePoints() {
		return pricePoints;
	}

	@Override
	public String toString() {
		return appName + " " + transactionRef + " " + country + "/" + lang + " " + currency + " "
				+ pricePoints.size() + " price point(s) at " + url + " for " + phoneNumber + " ("
				+ mno + "), customer " + customerKey
				+ (simulationMode ? ", simulation" : "") + (debugMode ? ", debug" : "");
	}
}
