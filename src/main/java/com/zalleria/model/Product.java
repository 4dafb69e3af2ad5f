/*
 * Holds one process-wide product and purchase record, reached through getInstance, which the
 * payment screens fill through setters and read back as ids, prices and payment options.
 * loadProduct copies stored fields from DataStore.readProduct into this same instance, and save
 * writes only pid, expDate and code back. The payments map and the primary and secondary lists are
 * raw, untyped collections handed in from outside. clearPaymentData resets the map and the two
 * plasma ids, and logDetails writes every instance field to the log in one line.
 */
package com.zalleria.model;

import android.content.Context;
import android.util.Log;

import com.zalleria.storage.DataStore;
import com.zalleria.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Product {
	/**
	 * Stays null until the first getInstance call and is never reset here, so values carry over
	 * from one purchase to the next unless they are overwritten.
	 */
	private static Product instance = null;
	/*
	 * payments maintains the Map of payments and their respective data
	 */
	private HashMap payments;
	private String productName = "";
	/*
	 * pid stands for product ID
	 */
	private String pid = "";
	/*
	 * googlePid is the Google Product ID and it is a different from pid
	 */
	private String googlePid = "";
	/*
	 * primaryPayments maintains the ArrayList of primaryPayments and their respective data
	 */
	private ArrayList primaryPayments;
	/*
	 * secondaryPayments maintains the ArrayList of secondaryPayments and their respective data
	 */
	private ArrayList secondaryPayments;
	private String code = "";
	/*
	 * type refers to the category of a product
	 */
	private String type = "";
	/*
	 * priceVC stands for price in virtual-currency
	 */
	private int priceVC = 0;
	private String status = "";
	private String transactionId = "";
	private String expDate = "";
	private String duration = "";
	private String description = "";
	private String shortCode = "";
	private String keyWord = "";
	/**
	 * loadProduct stores the loaded value divided by 100, but setLocalPrice stores its argument
	 * unchanged, so callers must not rely on one scale for both paths.
	 */
	private float localPrice = 0;
	private String localCurrency="";
	private String entryPointUrl="";

	/**
	 * Stays -1 until setGooglePurchaseStatus is called.
	 */
	private int googlePurchaseStatus = -1;
	
	private String plasmaGroupId = "";
	private String plasmaItemId = "";
	private String amazonItemId = "";
	private String hamiItemId = "";
	private String transactionRef ="";

	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static Product getInstance() {
		if (instance == null)
			instance = new Product();
		return instance;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getGooglePid() {
		return googlePid;
	}

	public void setGooglePurchaseStatus(int value) {
		googlePurchaseStatus = value;
	}

	/**
	 * Only pid, expDate and code are persisted; every other field is lost unless it is set again.
	 */
	public void save(Context context) {
		DataStore ds = new DataStore();
		ds.writeProduct(context, pid, expDate, code);
	}

	/**
	 * Overwrites nine fields with the stored values and leaves the rest untouched. Any exception,
	 * such as a null product from readProduct, is only logged, so the caller gets no signal that
	 * loading failed.
	 */
	public void loadProduct(Context context, String productId){
		try {
			DataStore ds = new DataStore();
			Product product = ds.readProduct(context, productId);
			this.pid = product.pid;
			this.code = product.code;
			this.type = product.type;
			this.priceVC = product.priceVC;
			this.status = product.status;
			this.expDate = product.expDate;
			this.duration = product.duration;
			this.localCurrency = product.localCurrency;
			// The stored value is scaled down by 100, so a stored 499 becomes 4.99.
			this.localPrice = (float)product.localPrice/100;
			// An empty type is taken as a sign of an unknown product id, but this is only logged
			// and loading still counts as done.
			if (this.type.equals(""))
				Log.e("<< PayKit >>", "You Product ID may be invalid");
		} catch (Exception e) {
			Logger.log("Exception", "Exception in Loading product Data for productID = " + productId);
		}
	}

	public void setGooglePid(String googlePid) {
		this.googlePid = googlePid;
	}

	public void setSecondaryPayments(ArrayList secondaryPayments) {
		this.secondaryPayments = secondaryPayments;
	}

	public void setPayments(HashMap payments) {
		this.payments = payments;
	}

	public int getGooglePurchaseStatus() {
		return googlePurchaseStatus;
	}

	public void setPriceVC(int priceVC) {
		this.priceVC = priceVC;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPrimaryPayments(ArrayList primaryPayments) {
		this.primaryPayments = primaryPayments;
	}

	public String getDescription() {
		return description;
	}

	public void setEntryPointUrl(String entryPointUrl) {
		this.entryPointUrl = entryPointUrl;
	}

	public String getProductName() {
		return productName;
	}
	
	public void setTransactionRef(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	public String getEntryPointUrl() {
		return entryPointUrl;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	

	public String getTransactionRef() {
		return transactionRef;
	}
	
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPid() {
		return pid;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Leaves an empty map rather than null, so getPayments lookups return null instead of
	 * throwing; the other ids and fields keep their values.
	 */
	public void clearPaymentData() {
		payments = new HashMap();
		plasmaGroupId = "";
		plasmaItemId = "";
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}


	public String getExpDate() {
		return expDate;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getCode() {
		return code;
	}

	public void setPlasmaItemId(String plasmaItemId) {
		this.plasmaItemId = plasmaItemId;
	}

	public String getType() {
		return type;
	}

	public void setPlasmaGroupId(String plasmaGroupId) {
		this.plasmaGroupId = plasmaGroupId;
	}


	public int getPriceVC() {
		return priceVC;
	}

	public void setAmazonItemId(String amazonItemId) {
		this.amazonItemId = amazonItemId;
	}
	
	

	public String getStatus() {
		return status;
	}

	public void setHamiItemId(String hamiItemId) {
		this.hamiItemId = hamiItemId;
	}


	public String getKeyWord() {
		return keyWord;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	

	public String getShortCode() {
		return shortCode;

	}
	
	public String getLocalCurrency(){
		return localCurrency;
	}
	
	
	public void logDetails(){
		Logger.log("Product [pName=" + productName + ", payments=" + payments
				+ ", pid=" + pid + ", googlePid=" + googlePid
				+ ", primaryPayments=" + primaryPayments
				+ ", secondaryPayments=" + secondaryPayments + ", code=" + code
				+ ", type=" + type + ", priceVC=" + priceVC + ", status="
				+ status + ", transactionId=" + transactionId + ", expDate="
				+ expDate + ", duration=" + duration + ", description="
				+ description + ", shortCode=" + shortCode + ", keyWord="
				+ keyWord + ", localPrice=" + localPrice + ", localCurrency="
				+ localCurrency + ", entryPointUrl=" + entryPointUrl
				+ ", googlePurchaseStatus=" + googlePurchaseStatus
				+ ", plasmaGroupId=" + plasmaGroupId + ", plasmaItemId="
				+ plasmaItemId + ", amazonItemId=" + amazonItemId
				+ ", hamiItemId=" + hamiItemId + ", transactionRef="
				+ transactionRef + "]");
	}
	
	public HashMap getPayments() {
		return payments;
	}

	public ArrayList getSecondaryPayments() {
		return secondaryPayments;
	}

	/**
	 * Builds a new list of new String objects, so callers cannot change the stored list. An
	 * element that is not a String throws ClassCastException here, while the secondary list and
	 * the payments map are returned as the stored objects themselves.
	 */
	public ArrayList getPrimaryPayments() {
		ArrayList primaryPaymentsCopy = new ArrayList(primaryPayments.size());
		for (String key : (List<String>) primaryPayments) {
			primaryPaymentsCopy.add(new String(key));
		}
		return primaryPaymentsCopy;
	}
	
	
	public String getPlasmaItemId() {
		return plasmaItemId;
	}

	public String getPlasmaGroupId() {
		return plasmaGroupId;
	}

	public String getAmazonItemId() {
		return amazonItemId;
	}

	public String getHamiItemId() {
		return hamiItemId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLocalCurrency(String localCurrency) {
		this.localCurrency = localCurrency;
	}

	public void setLocalPrice(float localPrice) {
		this.localPrice = localPrice;
	}
}
