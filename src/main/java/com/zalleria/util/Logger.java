package com.zalleria.util;

import android.util.Log;

/**
 * Debug logging of the SDK to android.util.Log under one tag.
 */
public final class Logger {

	/**
	 * Every entry goes under this one tag, so a single logcat filter shows all SDK output.
	 */
	private static final String TAG = "<< ZalleRia >>";

	public static void log() {
		Log.d(TAG, "");
	}

	public static void log(String message) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.d.
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(String label, Object value) {
		Log.d(TAG, label + ": " + value);
	}
}
