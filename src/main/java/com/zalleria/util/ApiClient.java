package com.zalleria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalleria.model.AppConfig;
import com.zalleria.model.PaymentOption;
import com.zalleria.model.Product;
import com.zalleria.model.User;
import com.zalleria.state.PurchaseState;
import com.zalleria.storage.DataStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Client of the SDK's payment server. Every call is one form POST to AppConfig.serverUrl + "/" + action
 * answered with JSON: {"ok":true,...} or {"ok":false,"title":..,"message":..,"code":..,"retry":..}. What the
 * server returns goes into Product, User and AppConfig; a failure keeps the error title, message and code.
 * Calls block, so callers run them off the UI thread (retryPayment excepted).
 */
public final class ApiClient {
	/** The screen the SDK shows, e.g. "screen_purchase"; back on that screen cancels the purchase. */
	public static String currentScreen = "";
	/** Set by a failure the server marks retryable. */
	public static boolean retryAllowed = false;

	/**
	 * These hold the last failure. A later success does not clear them.
	 */
	private String errorTitle = "";
	private String errorMessage = "";
	private int errorCode = 0;
	/**
	 * -1 means no virtual credit payment has been made yet, so retryPayment has nothing to repeat.
	 */
	private double lastAmount = -1;
	private String sessionToken = "";
	private String sessionPin = "";

	public ApiClient(Context context) {
	}

	/** Sends the form fields and returns the reply, or null with the error fields filled. */
	JSONObject post(String action, String... keyValues) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Reads key-value pairs. A trailing key without a value is dropped, and a null value
			// is sent as empty.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				String value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
				body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			// serverUrl must be set before the first call. A URL that cannot be parsed lands in
			// the catch as a connection error.
			conn = (HttpURLConnection) new URL(AppConfig.getInstance().serverUrl + "/" + action).openConnection();
			// 15 s to connect and 30 s for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Statuses of 400 and up read the error body, so the server's JSON error is still
			// parsed.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop stops at end of stream. A null stream gives an empty body, which then fails
			// to parse.
			for (int n; in != null && (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			// A body that is not JSON throws and is reported as a connection error with code -1.
			JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
			if (reply.optBoolean("ok")) {
				Logger.log("Server " + action, "ok");
				return reply;
			}
			errorTitle = reply.optString("title", "Error");
			errorMessage = reply.optString("message", "");
			// Without a code field the HTTP status is used; a 500 reply without code gives 500.
			errorCode = reply.optInt("code", status);
			// Static, so the last failure of any ApiClient decides it.
			retryAllowed = reply.optBoolean("retry");
		} catch (Exception e) {
			errorTitle = "Connection error";
			errorMessage = "The payment server could not be reached.";
			// -1 marks that no usable reply came back, distinct from any HTTP status.
			errorCode = -1;
			retryAllowed = false;
			Logger.log("Server " + action, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		Logger.log("Server " + action + " failed", errorCode + " " + errorMessage);
		return null;
	}

	/** Posts with the current user, product and session token ahead of the extra fields. */
	private JSONObject send(String action, String... extra) {
		User user = User.getInstance();
		// The three common pairs take 6 slots. With one extra pair the array holds 8 strings.
		String[] fields = new String[6 + extra.length];
		String[] common = { "uid", user.uid, "pid", Product.getInstance().getPid(), "token", user.token };
		System.arraycopy(common, 0, fields, 0, 6);
		System.arraycopy(extra, 0, fields, 6, extra.length);
		JSONObject reply = post(action, fields);
		// Any reply carrying transactionId updates the product, whatever the action was.
		if (reply != null && reply.has("transactionId"))
			Product.getInstance().setTransactionId(reply.optString("transactionId"));
		return reply;
	}

	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean loadConfig(Context context) {
		JSONObject r = send("config");
		if (r == null)
			return false;
		AppConfig config = AppConfig.getInstance();
		config.appName = r.optString("appName");
		config.clientId = r.optString("clientId");
		config.paypalRecipient = r.optString("paypalRecipient");
		config.googlePublicKey = r.optString("googlePublicKey");
		config.googlePlayReady = r.optBoolean("googlePlayReady");
		// Written even when the field is absent, so a missing field replaces the stored value with
		// empty text.
		DataStore ds = new DataStore();
		ds.putString(context, "zalleria_country", r.optString("country"));
		ds.putString(context, "zalleria_environment", r.optString("environment"));
		User user = User.getInstance();
		JSONObject u = r.optJSONObject("user");
		// A reply without user, or no known uid yet, leaves the user as it was.
		if (!user.uid.equals("") && u != null) {
			user.email = u.optString("email");
			user.phone = u.optString("phone");
			user.virtualCredit = u.optString("virtualCredit");
			user.save(context);
		}
		return true;
	}

	public boolean loadCatalog(Context context) {
		JSONObject r = send("catalog");
		if (r == null)
			return false;
		try {
			// getJSONArray throws when products is missing, and then nothing is stored.
			new DataStore().storeCatalog(context, r.getJSONArray("products"));
			return true;
		} catch (Exception e) {
			// errorCode keeps its previous value on this path.
			errorTitle = "Catalog error";
			errorMessage = "The server's catalog could not be stored.";
			Logger.log("Catalog", e);
			return false;
		}
	}

	/** Loads the product's name, type and price and its payment options, keyed by PaymentType name. */
	public boolean loadPaymentOptions(Context context, String pid) {
		// Uses post instead of send: no token is sent, and pid comes from the argument rather than
		// from Product.
		JSONObject r = post("payment_options", "uid", User.getInstance().uid, "pid", pid);
		if (r == null)
			return false;
		// The reply must carry both product and payments objects; a missing one ends in
		// NullPointerException.
		JSONObject p = r.optJSONObject("product");
		Product product = Product.getInstance();
		product.clearPaymentData();
		product.setPid(pid);
		product.setProductName(p.optString("name"));
		product.setType(p.optString("type"));
		product.setPriceVC(p.optInt("priceVC"));
		product.setDuration(p.optString("duration"));
		HashMap<String, PaymentOption> payments = new HashMap<String, PaymentOption>();
		JSONObject options = p.optJSONObject("payments");
		for (Iterator<String> it = options.keys(); it.hasNext();) {
			String type = it.next();
			JSONObject o = options.optJSONObject(type);
			// Keys are kept exactly as the server sends them.
			payments.put(type, new PaymentOption(o.optDouble("price"), o.optString("label"), o.optString("description")));
		}
		product.setPayments(payments);
		return true;
	}

	/** SMS: the server allows the purchase and gives the short code and keyword to send. */
	public boolean canPurchase(Context context) {
		JSONObject r = send("sms_purchase");
		if (r == null)
			return false;
		// SmsPayment sends exactly these two values.
		Product.getInstance().setShortCode(r.optString("shortCode"));
		Product.getInstance().setKeyWord(r.optString("keyword"));
		return true;
	}

	public Boolean requestGoogleCheckout(Context context) {
		JSONObject r = send("google_checkout");
		if (r != null)
			Product.getInstance().setGooglePid(r.optString("googlePid"));
		return r != null;
	}

	public Boolean confirmGooglePurchase(Context context) {
		Product product = Product.getInstance();
		// purchaseState is sent as its decimal text.
		return send("google_confirm", "googlePid", product.getGooglePid(),
				"purchaseState", String.valueOf(product.getGooglePurchaseStatus())) != null;
	}

	/** The order info to hand to the Alipay plugin, or null. */
	public String fetchAlipayParams(Context context) {
		JSONObject r = send("alipay_params");
		return r == null ? null : r.optString("orderInfo");
	}

	public Boolean verifyAlipayPurchase(Context context) {
		return send("alipay_verify") != null;
	}

	/** Tells the server a consumable was used up, so it can be bought again. */
	public void consumeItem(Context context) {
		send("consume");
	}

	/** The product's Amazon SKU, "" when the server gives none. */
	public String fetchAmazonSku(Context context) {
		JSONObject r = send("amazon_sku");
		return r == null ? "" : r.optString("sku");
	}

	public Boolean verifyAmazonPurchase(Context context, String token, String userId, String mode) {
		return send("amazon_verify", "receipt", token, "amazonUser", userId, "mode", mode) != null;
	}

	public String fetchCherryCredits(Context context) {
		JSONObject r = send("cherry_credits");
		return r == null ? null : r.optString("text");
	}

	public Boolean isHamiAvailable(Context context) {
		JSONObject r = send("hami");
		if (r != null)
			Product.getInstance().setHamiItemId(r.optString("itemId"));
		return r != null;
	}

	public String requestMolPage(Context context) {
		JSONObject r = send("mol");
		return r == null ? null : r.optString("text");
	}

	public Boolean requestPlasmaCredit(Context context) {
		JSONObject r = send("plasma");
		if (r != null) {
			Product.getInstance().setPlasmaGroupId(r.optString("groupId"));
			Product.getInstance().setPlasmaItemId(r.optString("itemId"));
		}
		return r != null;
	}

	/** The server's JSON text {"SUCCESS":{"product_name","product_description","price"}}, or null. */
	public String fetchUnalisUrl(Context context) {
		JSONObject r = send("unalis");
		// Returns the whole reply as text, ok field included.
		return r == null ? null : r.toString();
	}

	/** Pays the amount in virtual credit; the new balance goes into User. */
	public Boolean checkVirtualCredit(Context context, double amount) {
		// Kept before the call, so a failed payment can be retried with the same amount.
		lastAmount = amount;
		// The cast drops the fraction, so 4.99 is sent as 4.
		JSONObject r = send("vc_pay", "amount", String.valueOf((int) amount));
		if (r != null)
			User.getInstance().virtualCredit = r.optString("balance");
		return r != null;
	}

	/** Retries the last virtual credit payment once, on the calling (UI) thread, and shows the outcome. */
	public void retryPayment(Context context) {
		// Runs the network call on the calling thread. While lastAmount is -1 it goes straight to
		// the error.
		if (lastAmount >= 0 && checkVirtualCredit(context, lastAmount))
			DialogUtils.showSuccess(context, null);
		else
			DialogUtils.showError(context, errorMessage, errorCode);
	}

	public Boolean checkZong(Context context) {
		JSONObject r = send("zong");
		if (r != null) {
			Product.getInstance().setEntryPointUrl(r.optString("entryPointUrl"));
			Product.getInstance().setTransactionRef(r.optString("transactionRef"));
		}
		return r != null;
	}

	/** This user's transactions as readable lines, or the server's error. */
	public String fetchTransactions(Context context) {
		JSONObject r = send("transactions");
		// On failure the error text is returned in place of the list.
		if (r == null)
			return errorMessage;
		JSONArray list = r.optJSONArray("transactions");
		StringBuilder text = new StringBuilder();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject t = list.optJSONObject(i);
			text.append(t.optString("id")).append("  ").append(t.optString("name")).append("  ")
					.append(t.optString("method")).append("  ").append(t.optString("amount")).append("  ")
					.append(t.optString("status")).append('\n');
		}
		// Each line holds id, name, method, amount and status separated by two spaces. trim drops
		// the final newline.
		return text.length() == 0 ? "No transactions." : text.toString().trim();
	}

	public Boolean verifyPin(String pin, Context context) {
		JSONObject r = send("verify_pin", "pin", pin);
		if (r == null)
			return false;
		// Token and pin stay in this client until saveSession.
		sessionToken = r.optString("token");
		sessionPin = pin;
		return true;
	}

	/** Keeps the session the pin check opened. */
	public void saveSession(Context context) {
		User.getInstance().token = sessionToken;
		User.getInstance().pin = sessionPin;
		// Only the token is written to storage; the pin stays in memory.
		new DataStore().putString(context, "zalleria_token", sessionToken);
	}

	public void cancel(Context context) {
		send("cancel");
	}

	/** Clears the session for a new start. */
	public static void reset(Context context) {
		User.getInstance().token = "";
		User.getInstance().pin = "";
		new DataStore().putString(context, "zalleria_token", "");
		// Also marks that no purchase is running.
		PurchaseState.state = 0;
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
