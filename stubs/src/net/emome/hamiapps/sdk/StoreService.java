// Stand-in for the Hami Apps store SDK (net.emome.hamiapps.sdk.StoreService): the purchase Intent
// opens the stand-in StoreActivity in this app, no store app or network.
package net.emome.hamiapps.sdk;

import android.content.Context;
import android.content.Intent;

import net.emome.hamiapps.sdk.exception.AMNeedUpdateException;
import net.emome.hamiapps.sdk.exception.AMNotFoundException;

public final class StoreService {

	private StoreService() {
	}

	/** The Intent that buys quantity of the store item itemId. */
	public static Intent getPurchaseIntent(Context context, String itemId, int quantity)
			throws AMNotFoundException, AMNeedUpdateException {
		Intent intent = new Intent(context, StoreActivity.class);
		intent.putExtra("itemId", itemId);
		intent.putExtra("quantity", quantity);
		return intent;
	}
}
