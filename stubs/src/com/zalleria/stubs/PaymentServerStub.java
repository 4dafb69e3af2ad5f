/*
 * Stands in for the SDK's payment server (the backend ApiClient talks to) in tests and the example: a JDK
 * HttpServer on 127.0.0.1 at a free port. Each path is an action; it takes form fields and answers JSON,
 * {"ok":true,...} or {"ok":false,"title","message","code","retry"}. Catalog, users and app config come from
 * stub-server.json; every answer is computed from that and from what happened since the start: balances start
 * at zero and fall as credits are spent, transactions are recorded as they happen. It is a billing stand-in:
 * every purchase confirmation (SMS, Google confirm, Alipay and Amazon verify, Zong, Hami) answers unpaid unless
 * the test called markPaid(pid); Cherry Credits and MOL orders stay "awaiting payment" until then.
 */
package com.zalleria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PaymentServerStub {
	private static final byte[] PLUGIN = "Alipay plugin stand-in".getBytes(StandardCharsets.UTF_8);

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, Integer> balances = new HashMap<>();
	private final Set<String> paid = new HashSet<>();
	private final Map<String, JSONObject> failures = new HashMap<>();
	private final List<JSONObject> transactions = new ArrayList<>();
	private JSONObject last;

	private PaymentServerStub() throws Exception {
		try (InputStream in = PaymentServerStub.class.getClassLoader().getResourceAsStream("stub-server.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static PaymentServerStub start() {
		try {
			return new PaymentServerStub();
		} catch (Exception e) {
			throw new IllegalStateException("payment server stand-in did not start", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Every purchase confirmation for pid answers paid from now on (until a consumable is consumed). */
	public synchronized void markPaid(String pid) {
		paid.add(pid);
	}

	public synchronized void credit(String uid, int credits) {
		balances.put(uid, balance(uid) + credits);
	}

	/** The next request of this action fails with this error. */
	public synchronized void failNext(String action, String title, String message, int code, boolean retryable) {
		failures.put(action, error(title, message, code, retryable));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring(1);
		byte[] out;
		if (action.equals("download/alipay.apk")) {
			out = PLUGIN;
		} else {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			JSONObject reply;
			try {
				reply = answer(action, form);
			} catch (Refused r) {
				reply = r.reply;
			} catch (Exception e) {
				reply = error("Server error", String.valueOf(e.getMessage()), 500, false);
			}
			out = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private synchronized JSONObject answer(String action, Map<String, String> form) throws Exception {
		JSONObject failure = failures.remove(action);
		if (failure != null)
			return failure;
		String uid = form.getOrDefault("uid", "");
		String pid = form.getOrDefault("pid", "");
		JSONObject ok = new JSONObject().put("ok", true);
		switch (action) {
		case "config": {
			JSONObject reply = new JSONObject(data.getJSONObject("config").toString()).put("ok", true);
			JSONObject user = user(uid);
			if (user != null)
				reply.put("user", new JSONObject().put("email", user.getString("email")).put("phone", user.getString("phone"))
						.put("virtualCredit", String.valueOf(balance(uid))));
			return reply;
		}
		case "catalog": {
			JSONArray list = new JSONArray();
			JSONArray products = data.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject p = new JSONObject(products.getJSONObject(i).toString());
				p.remove("payments");
				list.put(p);
			}
			return ok.put("products", list);
		}
		case "payment_options":
			return ok.put("product", product(pid));
		case "sms_purchase": {
			JSONObject o = confirm(uid, pid, "MACROKIOSK");
			return ok.put("shortCode", o.getString("shortCode")).put("keyword", o.getString("keyword"));
		}
		case "google_checkout":
			return ok.put("googlePid", option(pid, "GOOGLE").getString("id"));
		case "google_confirm":
			confirm(uid, pid, "GOOGLE");
			return ok;
		case "alipay_params": {
			JSONObject o = option(pid, "ALIPAY");
			JSONObject t = record(uid, pid, "ALIPAY", "pending");
			return ok.put("orderInfo", "partner=\"" + data.getJSONObject("config").getString("clientId") + "\"&out_trade_no=\""
					+ t.getString("id") + "\"&subject=\"" + product(pid).getString("name") + "\"&total_fee=\"" + o.get("price") + "\"");
		}
		case "alipay_verify":
			confirm(uid, pid, "ALIPAY");
			return ok;
		case "consume":
			if (!product(pid).getString("type").equals("CONSUMABLE"))
				throw new Refused("Not consumable", "This item cannot be consumed.", 409);
			if (!paid.remove(pid))
				throw new Refused("Not paid", "This item was not paid for.", 402);
			record(uid, pid, "", "consumed");
			return ok;
		case "amazon_sku":
			return ok.put("sku", option(pid, "AMAZON").getString("id"));
		case "amazon_verify":
			confirm(uid, pid, "AMAZON");
			return ok;
		case "cherry_credits":
		case "mol": {
			String type = action.equals("mol") ? "MOL" : "CHERRY_CREDITS";
			JSONObject o = option(pid, type);
			JSONObject t = record(uid, pid, type, paid.contains(pid) ? "paid" : "pending");
			return ok.put("text", o.getString("label") + " order " + t.getString("id") + ": " + t.getString("name") + " for "
					+ o.get("price") + ". Status: " + (paid.contains(pid) ? "paid." : "awaiting payment."));
		}
		case "hami":
			return ok.put("itemId", confirm(uid, pid, "HAMI").getString("id"));
		case "plasma": {
			JSONObject o = option(pid, "PLASMA");
			return ok.put("groupId", o.getString("group")).put("itemId", o.getString("id"));
		}
		case "unalis": {
			JSONObject o = option(pid, "UNALIS");
			return ok.put("SUCCESS", new JSONObject().put("product_name", product(pid).getString("name"))
					.put("product_description", o.getString("description")).put("price", String.valueOf(o.get("price"))));
		}
		case "vc_pay": {
			if (user(uid) == null)
				throw new Refused("Unknown user", "Sign in to pay with credits.", 404);
			option(pid, "VC");
			int price = product(pid).getInt("priceVC");
			if (!form.getOrDefault("amount", "").equals(String.valueOf(price)))
				throw new Refused("Wrong amount", "The amount does not match the price of " + price + " credits.", 400);
			int balance = balance(uid);
			if (balance < price) {
				record(uid, pid, "VC", "refused");
				throw new Refused("Insufficient credits", "Your balance of " + balance + " credits is less than " + price + ".", 409);
			}
			balances.put(uid, balance - price);
			record(uid, pid, "VC", "paid");
			return ok.put("balance", String.valueOf(balance - price));
		}
		case "zong": {
			confirm(uid, pid, "ZONG");
			String ref = last.getString("id");
			return ok.put("entryPointUrl", url() + "/zong/pay?purchaseKey=" + URLEncoder.encode(pid + ":" + ref, StandardCharsets.UTF_8))
					.put("transactionRef", ref);
		}
		case "transactions": {
			JSONArray list = new JSONArray();
			for (JSONObject t : transactions)
				if (t.getString("uid").equals(uid))
					list.put(t);
			return ok.put("transactions", list);
		}
		case "verify_pin": {
			JSONObject user = user(uid);
			if (user == null)
				throw new Refused("Unknown user", "No account is known for this user.", 404);
			if (!user.getString("pin").equals(form.get("pin")))
				throw new Refused("Wrong PIN", "The PIN you entered is incorrect.", 403);
			return ok.put("token", UUID.randomUUID().toString());
		}
		case "cancel": {
			int cancelled = 0;
			for (JSONObject t : transactions)
				if (t.getString("uid").equals(uid) && t.getString("pid").equals(pid) && t.getString("status").equals("pending")) {
					t.put("status", "cancelled");
					cancelled++;
				}
			return ok.put("cancelled", cancelled);
		}
		case "alipay_update": {
			int latest = data.getJSONObject("config").getInt("alipayPluginVersion");
			String installed = form.getOrDefault("version", "");
			boolean need = !installed.matches("\\d+") || Integer.parseInt(installed) < latest;
			return ok.put("needUpdate", need).put("version", latest).put("updateUrl", need ? url() + "/download/alipay.apk" : "");
		}
		default:
			throw new Refused("Unknown request", "The server does not know \"" + action + "\".", 400);
		}
	}

	private int balance(String uid) {
		return balances.getOrDefault(uid, 0);
	}

	private JSONObject user(String uid) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("uid").equals(uid))
				return users.getJSONObject(i);
		return null;
	}

	private JSONObject product(String pid) throws Exception {
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++)
			if (products.getJSONObject(i).getString("pid").equals(pid))
				return products.getJSONObject(i);
		throw new Refused("Unknown product", "No product has the id \"" + pid + "\".", 404);
	}

	private JSONObject option(String pid, String type) throws Exception {
		JSONObject o = product(pid).getJSONObject("payments").optJSONObject(type);
		if (o == null)
			throw new Refused("Not available", "This product cannot be paid with " + type + ".", 404);
		return o;
	}

	/** A purchase confirmation: recorded, and refused unless the test marked the product paid. */
	private JSONObject confirm(String uid, String pid, String type) throws Exception {
		JSONObject o = option(pid, type);
		boolean isPaid = paid.contains(pid);
		record(uid, pid, type, isPaid ? "paid" : "refused");
		if (!isPaid)
			throw new Refused("Payment not completed", "The " + o.getString("label") + " payment for "
					+ product(pid).getString("name") + " was not completed.", 402);
		return o;
	}

	/** Records a transaction; one still pending for the same user, product and method takes the new status. */
	private JSONObject record(String uid, String pid, String type, String status) throws Exception {
		JSONObject o = type.isEmpty() ? null : option(pid, type);
		String method = o == null ? "" : o.getString("label");
		for (JSONObject t : transactions)
			if (t.getString("uid").equals(uid) && t.getString("pid").equals(pid) && t.getString("method").equals(method)
					&& t.getString("status").equals("pending"))
				return last = t.put("status", status);
		JSONObject t = new JSONObject().put("id", "T" + (transactions.size() + 1)).put("uid", uid).put("pid", pid)
				.put("name", product(pid).getString("name")).put("method", method)
				.put("amount", o == null ? "" : String.valueOf(o.get("price"))).put("status", status);
		transactions.add(t);
		return last = t;
	}

	private static JSONObject error(String title, String message, int code, boolean retryable) {
		return new JSONObject(Map.of("ok", false, "title", title, "message", message, "code", code, "retry", retryable));
	}

	private static final class Refused extends Exception {
		final JSONObject reply;

		Refused(String title, String message, int code) {
			super(message);
			reply = error(title, message, code, false);
		}
	}
}
