/*
 * Writes SDK diagnostics to logcat and, on request, to a log file, all gated by a static debug
 * switch. initialize sets that switch from PrefsStore or, failing that, from the manifest flag
 * read by TrackerConfig. logToFile picks a file location on its first call in debug mode, then
 * appends one timestamped line per message. All state is static, so the chosen location holds for
 * the process.
 */
package com.mimeza.tracker;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Logger {

	private static String TAG = "TrackerSDK";
	private static String testTag = "Testing";
	/**
	 * Only initialize sets this, so log prints nothing before initialize runs.
	 */
	private static boolean debugOn = false;
	private static String logFileName = "TrackerSDK.txt";
	private static File logFile = null;
	private static String logFilePath = null;
	private static int logLocation = -1; // 0: failed; 1: SD card, 2: App's cache; -1: not initialized
	private static Context appContext;
	public static boolean initialized = false;

	/**
	 * Writes to logcat only when debug mode is on.
	 * Priority: 0 debug, 1 info, 2 warning, 3 error, 4 info under the test tag, others verbose.
	 */
	public static void log(int priority, String msg) {
		try{
			if (debugOn) {
				switch (priority) {
				case 0:  Log.d(TAG, msg);  break;
				case 1:  Log.i(TAG, msg);  break;
				case 2:  Log.w(TAG, msg);  break;
				case 3:  Log.e(TAG, msg);  break;
				case 4:  Log.i(testTag, msg);  break;
				default: Log.v(TAG, msg);  break; 
				}
			}	
			
		}catch (Exception e) {
			// A failure inside logging falls back to an info line under TAG, printed even when
			// debug mode is off.
			Log.i(TAG, "Exception: "+e.getMessage());
		}
	}
	
	/**
	 * The PrefsStore flag wins: when it is on, debug mode is on whatever the manifest says;
	 * otherwise af_DebugMode decides. initialized stays false if the PrefsStore read throws.
	 */
	public static void initialize(Context ctx) {
		try {
			if (PrefsStore.isDebugOn(ctx)) {
				debugOn = true;
				Logger.log(0, "GKIMLog config debugOn: ");
			} else {
				debugOn = TrackerConfig.isDebugMode(ctx);
			}
			initialized = true;
		}
		catch (Exception e) {
			Log.i(TAG, "Exception: "+e.getMessage());
		}
	}
	
	public static void logToFile(Context ctx, int priority, String msg) {
		try {
		// log applies the same debug gate, so in debug mode each message reaches both logcat and
		// the file.
		log(priority, msg);
		
		if (debugOn) {
			// After this block logLocation is 0, 1 or 2, never -1 again, so the location is chosen
			// once even if storage state later changes.
			if (logFile == null && logLocation == -1) {
				// determine where to store the log file
				String ext_state = Environment.getExternalStorageState();
				// Mounted external storage wins, giving <external root>/TrackerSDK/TrackerSDK.txt;
				// otherwise ctx's cache directory takes the same two trailing parts.
				if (ext_state.equals(Environment.MEDIA_MOUNTED)) {
					logLocation = 1;
					logFilePath = Environment.getExternalStorageDirectory()+File.separator+TAG;
				} else if (ctx != null) {
					appContext = ctx;
					logLocation = 2;
					logFilePath = appContext.getCacheDir()+File.separator+TAG;;
				} else if (appContext != null) {
					logLocation = 2;
					logFilePath = appContext.getCacheDir()+File.separator+TAG;;
				} else {
					logLocation = 0;
				}
				// create application directory under log location
				File svcDir = new File(logFilePath);
				if (!svcDir.exists()) {
					// mkdir creates only the TrackerSDK directory itself, not missing parents.
					svcDir.mkdir();
				}
				// append log file name to log location
				logFilePath += File.separator + logFileName;
			}
			
			// A logLocation of 0 means no directory was found, so no file is written.
			if (logLocation > 0) { // otherwise, failed to locate a logfile place to write
				// write to log file
				Log.v(TAG, "Writing log into("+logLocation+"): "+logFilePath);
				try {
					if (logFile == null) {
						logFile = new File(logFilePath);
					}
					// The file is opened in append mode per message and closed in finally, so
					// earlier lines are kept and no handle stays open between calls.
					BufferedWriter logWriter = new BufferedWriter(new FileWriter(logFile, true));
					try {
						// The timestamp uses a 12-hour clock with AM/PM and a two-digit year; each
						// line ends in CRLF.
						String line = DateFormat.format("MM/dd/yy hh:mm:ssaa", System.currentTimeMillis()) + " " + msg;
						logWriter.write(line +"\r\n");
						logWriter.flush();
					} finally {
						logWriter.close();
					}
				} catch (IOException e) {
					// Debug mode is on here, so this error line does reach logcat.
					log(3, "Logger has failed to write: "+msg+" into file with error: "+e.getMessage());
				}
			}			
		}
		}
		catch (Exception e) {
			Log.i(TAG, "Exception: "+e.getMessage());
		}
	}


}
