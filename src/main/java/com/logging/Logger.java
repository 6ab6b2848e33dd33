package com.logging;

import android.util.Log;

/**
 * The app's debug log: every screen writes through log(String), which prints only while enabled.
 */
public final class Logger {

	private static final String TAG = "Talvarex";

	public static boolean enabled = true;

	private Logger() {
	}

	public static void log(String message) {
		if (enabled) {
			Log.d(TAG, String.valueOf(message));
		}
	}
}
