package com.zalleria.model;

/**
 * Process-wide settings of the SDK: what the server's config says, and device state read at the start.
 */
public final class AppConfig {
	/**
	 * One instance per process, made by the first getInstance call and kept after that. The
	 * check-then-set is not synchronized, and callers read and write the fields directly.
	 */
	private static AppConfig instance;

	/* signal strength in asu, set by the start's PhoneStateListener */
	public int signalStrength = 0;
	public String googlePublicKey = "";
	public boolean googlePlayReady = false;
	public boolean alipayUpToDate = false;
	/* where the Alipay plugin is downloaded from */
	public String alipayUpdateUrl = "";
	public String paypalRecipient = "";
	public String clientId = "";
	public String appName = "";
	public boolean lowStorage = false;
	/* the SDK's server, given by the host app */
	public String serverUrl = "";

	public static AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}
}
