// Stand-in for the Zong SDK's phone state, as ZongPhoneManager reads it.
package com.zong.android.engine.provider;

public final class ZongPhoneState {

	private final String lineNumber;
	private final String simIsoCountry;
	private final String simOp;

	ZongPhoneState(String lineNumber, String simIsoCountry, String simOp) {
		this.lineNumber = lineNumber;
		this.simIsoCountry = simIsoCountry == null ? "" : simIsoCountry;
		this.simOp = simOp;
	}

	/** The phone's number when its SIM belongs to the country iso, otherwise null. */
	public String getMsisdn(String iso) {
		return simIsoCountry.equalsIgnoreCase(iso) ? lineNumber : null;
	}

	/** The SIM's ISO country code, "" when unknown. */
	public String getSimIsoCountry() {
		return simIsoCountry;
	}

	/** The SIM's operator (MCC+MNC). */
	public String getSimOp() {
		return simOp;
	}
}
