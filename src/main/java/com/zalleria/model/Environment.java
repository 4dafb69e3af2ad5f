package com.zalleria.model;

/** The server environment an app runs against. */
public enum Environment {
	/**
	 * Renaming a constant changes its name(), and with it any text compared against that name.
	 */
	LIVE, SANDBOX
}
