/*
 * Stand-in for the listener of Samsung's Plasma client: the answers of Plasma's requests.
 */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {

	void onItemInformation(int transactionId, int status, ArrayList<String> itemIds);

	void onPurchaseFinished(int transactionId, int status, String itemId);
}
