package com.zalleria.market_billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zalleria.stubs.billing.MarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Binds the store's billing service, sends it purchase requests, and hands its answers (response
 * codes, and signed purchase data once verified) through BillingManager to the observer.
 */
public class BillingService implements ServiceConnection {

	private static final String TAG = "BillingService";

	/** A purchase asked of the store. */
	public static class PurchaseRequest {
		public String productId;
		/**
		 * Sent to the store with the request. It is null for a request rebuilt from an unmatched
		 * answer.
		 */
		final String developerPayload;

		PurchaseRequest(String productId, String developerPayload) {
			this.productId = productId;
			this.developerPayload = developerPayload;
		}
	}

	private Context context;
	private MarketBillingService service;
	/**
	 * True from a successful bindService until unbind, and it stays true across a disconnect. New
	 * requests then wait in pending for the service to connect again, with no second bind.
	 */
	private boolean bound;
	/** Requests waiting for the connection to the store. */
	private final LinkedList<PurchaseRequest> pending = new LinkedList<PurchaseRequest>();
	/** Requests the store took and has not answered yet. */
	private final LinkedList<PurchaseRequest> sent = new LinkedList<PurchaseRequest>();

	private final MarketBillingService.Listener listener = new MarketBillingService.Listener() {
		@Override
		public void onResponseCode(String productId, int responseCode) {
			responseReceived(productId, BillingConstants.ResponseCode.valueOf(responseCode));
		}

		@Override
		public void onPurchaseStateChanged(String signedData, String signature) {
			purchaseStateChanged(signedData, signature);
		}
	};

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Asks the store for a purchase, binding its billing service first if needed. The answers
	 * reach the registered BillingObserver.
	 *
	 * @return false if the store's billing service can't be bound
	 */
	public boolean requestPurchase(String productId, String payload) {
		PurchaseRequest request = new PurchaseRequest(productId, payload);
		// When connected, the request is sent at once. Otherwise it is queued until
		// onServiceConnected, and only a request made while unbound starts the bind.
		if (service != null) {
			send(request);
			return true;
		}
		pending.add(request);
		if (!bound) {
			Intent intent = new Intent(BillingConstants.MARKET_BILLING_SERVICE_ACTION);
			// setPackage limits the bind to the store app's package.
			intent.setPackage(BillingConstants.MARKET_PACKAGE);
			bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!bound) {
				Log.e(TAG, "Could not bind the billing service");
				// The request is taken back out, so a false return means no answer will come for
				// it.
				pending.remove(request);
				return false;
			}
		}
		return true;
	}

	/** Lets go of the store's billing service; outstanding requests are forgotten. */
	public void unbind() {
		// Requests still pending or already sent get no answer after this.
		pending.clear();
		sent.clear();
		service = null;
		if (bound) {
			// bound is cleared first, so a second unbind does not unbind the service again.
			bound = false;
			context.unbindService(this);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// A binder of any other type fails every pending request with RESULT_SERVICE_UNAVAILABLE,
		// and service stays null.
		if (!(binder instanceof MarketBillingService)) {
			Log.e(TAG, "No billing service behind " + name);
			while (!pending.isEmpty()) {
				BillingManager.responseReceived(pending.removeFirst(),
						BillingConstants.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			}
			return;
		}
		service = (MarketBillingService) binder;
		// The store answers with a ResponseCode ordinal; only RESULT_OK (0) counts as supported.
		boolean supported = service.checkBillingSupported(context.getPackageName())
				== BillingConstants.ResponseCode.RESULT_OK.ordinal();
		// The observer learns whether billing is supported before any pending request is sent or
		// failed.
		BillingManager.billingSupported(supported);
		while (!pending.isEmpty()) {
			PurchaseRequest request = pending.removeFirst();
			// If billing is unsupported, each queued request fails with
			// RESULT_BILLING_UNAVAILABLE.
			if (supported) {
				send(request);
			} else {
				BillingManager.responseReceived(request,
						BillingConstants.ResponseCode.RESULT_BILLING_UNAVAILABLE);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w(TAG, "Billing service disconnected");
		service = null;
	}

	private void send(PurchaseRequest request) {
		// Added before the call, so an answer that comes before requestPurchase returns can still
		// be matched.
		sent.add(request);
		int code = service.requestPurchase(context.getPackageName(), request.productId,
				request.developerPayload, listener);
		// A code other than OK is itself the answer: the request leaves sent and the observer gets
		// that code.
		if (code != BillingConstants.ResponseCode.RESULT_OK.ordinal()) {
			sent.remove(request);
			BillingManager.responseReceived(request, BillingConstants.ResponseCode.valueOf(code));
		}
	}

	private void responseReceived(String productId, BillingConstants.ResponseCode code) {
		PurchaseRequest request = null;
		// Matches on productId only, so with two requests for one product the earlier one is
		// taken.
		for (PurchaseRequest r : sent) {
			if (r.productId.equals(productId)) {
				request = r;
				break;
			}
		}
		// An answer that matches no sent request still reaches the observer, as a new request with
		// no payload.
		if (request == null) {
			request = new PurchaseRequest(productId, null);
		} else {
			sent.remove(request);
		}
		BillingManager.responseReceived(request, code);
	}

	/** Reports each order of the signed data; data that fails verification is dropped. */
	private void purchaseStateChanged(String signedData, String signature) {
		// Nothing is parsed until the signature has been verified.
		if (!BillingSecurity.verify(signedData, signature)) {
			Log.w(TAG, "Purchase data failed signature verification; dropped");
			return;
		}
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				// Quantity is always reported as 1, and an unknown purchaseState number becomes
				// CANCELED.
				BillingManager.purchaseStateChanged(
						BillingConstants.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), 1, order.getLong("purchaseTime"));
			}
		} catch (JSONException e) {
			// A JSON error ends the loop; the orders before it have already been reported.
			Log.e(TAG, "Unreadable purchase data", e);
		}
	}
}
