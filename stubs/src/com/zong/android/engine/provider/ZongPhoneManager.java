// Stand-in for the Zong SDK's phone reader (com.zong.android.engine.provider.ZongPhoneManager):
// the phone state comes from the TelephonyManager.
package com.zong.android.engine.provider;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class ZongPhoneManager {

	private static final ZongPhoneManager instance = new ZongPhoneManager();

	private ZongPhoneManager() {
	}

	public static ZongPhoneManager getInstance() {
		return instance;
	}

	/** The SIM and line of this phone as they are now. */
	public ZongPhoneState getPhoneState(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return new ZongPhoneState(telephony.getLine1Number(), telephony.getSimCountryIso(),
				telephony.getSimOperator());
	}
}
