/*
 * Static logger that writes to the Android log under ImageLoader.TAG, formatting messages and
 * appending stack traces for throwables.
 */
package com.lantemex.library.utils;

import android.util.Log;

import com.lantemex.library.core.ImageLoader;

/** Utility class for logging ImageLoader messages */
public final class ImageLoaderLogger {

	/**
	 * Off by default and gates only debug(); logEnabled gates every level. Volatile so a change
	 * made on one thread is seen by others.
	 */
	private static volatile  boolean debugEnabled;
	private  static volatile   boolean logEnabled = true;

	public static void setEnabled(boolean loggingEnabled) {
		debugEnabled = loggingEnabled;
	}

	public static void debug(String message, Object... args) {
		if (debugEnabled) log(Log.DEBUG, null, message, args);
	}

	public static void info(String message, Object... args) {
		log(Log.INFO, null, message, args);
	}

	public static void warn(String message, Object... args) {
		log(Log.WARN, null, message, args);
	}

	public static void error(Throwable e) {
		log(Log.ERROR, e, null);
	}

	public static void error(String message, Object... args) {
		log(Log.ERROR, null, message, args);
	}

	private static void log(int priority, Throwable e, String message, Object... args) {
		if (!logEnabled) return;

		// Formatting runs only when args are given, so a message containing % with no args is
		// logged as is.
		if (args.length > 0) message = String.format(message, args);

		if (e != null) {
			// A throwable logged without a message uses its own message as the first line.
			String logMessage = (message == null) ? e.getMessage() : message;
			message = String.format("%1$s\n%2$s", logMessage, Log.getStackTraceString(e));
		}

		Log.println(priority, ImageLoader.TAG, message);
	}
}
