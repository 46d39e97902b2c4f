package com.ca.mobile.riskminder;

import android.util.Log;

/**
 * Debug logging for the SDK: messages go to the Android log at debug level under one tag while
 * logging is on, and nowhere while it is off. It is off until the app calls
 * RMDeviceInventory.setDebugLoggable(true).
 */
class RMDebugLog {

	static final String TAG = "RMDeviceInventory";

	/**
	 * Static, so the setting holds for every collector in the process until it is set again.
	 */
	private static boolean isLoggable = false;

	static void setLoggable(boolean loggable) {
		isLoggable = loggable;
	}

	static void d(String message) {
		if (isLoggable) {
			Log.d(TAG, message);
		}
	}

	static void d(String message, Throwable throwable) {
		if (isLoggable) {
			Log.d(TAG, message, throwable);
		}
	}
}
