/*
 * Stand-in for Samsung's Plasma in-app purchase client (Samsung Apps credits). It is not the real SDK:
 * it answers from a small item list that tests fill, on the main looper, and a purchase finishes unpaid
 * (STATUS_FAILED) unless a test's own call to setPurchasePaid(true) says otherwise.
 */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class Plasma {

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILED = 1;

	private static final HashMap<String, ArrayList<String>> items = new HashMap<String, ArrayList<String>>();
	private static boolean purchasePaid = false;

	private final String groupId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlasmaListener listener;

	public Plasma(String groupId, Activity activity) {
		this.groupId = groupId;
	}

	/** Test control: an item that the item group sells. */
	public static void addItem(String groupId, String itemId) {
		if (!items.containsKey(groupId))
			items.put(groupId, new ArrayList<String>());
		items.get(groupId).add(itemId);
	}

	/** Test control: whether purchases finish paid. */
	public static void setPurchasePaid(boolean paid) {
		purchasePaid = paid;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public void setShowProgressDialog(boolean show) {
	}

	/** Sends the group's items numbered start to end (1-based) to the listener. */
	public void requestItemInformationList(final int transactionId, int start, int end) {
		ArrayList<String> all = items.containsKey(groupId) ? items.get(groupId) : new ArrayList<String>();
		final ArrayList<String> found = new ArrayList<String>(all.subList(Math.min(start - 1, all.size()), Math.min(end, all.size())));
		handler.post(new Runnable() {
			public void run() {
				listener.onItemInformation(transactionId, found.isEmpty() ? STATUS_FAILED : STATUS_SUCCESS, found);
			}
		});
	}

	public void requestPurchaseItem(final int transactionId, final String itemId) {
		final boolean known = items.containsKey(groupId) && items.get(groupId).contains(itemId);
		handler.post(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(transactionId, known && purchasePaid ? STATUS_SUCCESS : STATUS_FAILED, itemId);
			}
		});
	}
}
