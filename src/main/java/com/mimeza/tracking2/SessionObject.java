/*
 * Keeps the state of one tracking session: an id built at creation, a start time, the last two
 * recorded timestamps, and server-issued values cached in the app's default SharedPreferences. The
 * constructor seeds those values from preferences, parseResult overwrites them from a JSON
 * response and writes them back, and destroySession zeroes the timestamps and removes the stored
 * keys. isSessionTimedOut measures the age of startTime against a timeout in seconds. getLastTime
 * and getPreviousTime return 0 until recordTime has been called.
 */
package com.mimeza.tracking2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mimeza.tracker.DeviceInfo;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionObject {

	private Context context;

	private String sessionId;

	private String publisher;

	private String installDate;

	private String uniqueVisitorCookie;

	private String sessionTimeout;

	private long startTime = 0L;

	private long lastTime = 0L;

	private long previousTime = 0L;

	private String fingerprint;

	/**
	 * Any failure is logged and swallowed, so an instance can come back with a null session id.
	 * Each cached field stays null when its preference key is absent.
	 */
	private SessionObject(Context context) {
		try {

			this.context = context;
			this.startTime = System.currentTimeMillis();

			String odin = PrefsStore.getOdin(this.context);

			// The id is the stored identifier when there is one, else the device id, followed by a
			// number derived from startTime.
			if (odin != null)
				sessionId = odin + Math.round((this.startTime / 1000));
			else
				sessionId = DeviceInfo.getDeviceId(this.context) + Math.round(this.startTime) / 1000;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());

			if (prefs.contains("af_publisher"))
				publisher = prefs.getString("af_publisher", null);

			if (prefs.contains("af_installDate"))
				installDate = prefs.getString("af_installDate", null);

			if (prefs.contains("uniquevisitorcookie"))
				uniqueVisitorCookie = prefs.getString("uniquevisitorcookie", null);

			if (prefs.contains("fingerprint"))
				fingerprint = prefs.getString("fingerprint", null);

			if (prefs.contains("utimeout"))
				sessionTimeout = prefs.getString("utimeout", null);

		} catch (Exception e) {
			Logger.log(3, "SessionObject Exception: " + e.getMessage());
		}
	}

	public final static SessionObject create(Context context) {
		try {
			return new SessionObject(context);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shifts the last recorded time into previousTime and stores the new one. On the first call,
	 * or the first after destroySession, previousTime would be 0, so it is set equal to the new
	 * time: recordTime(5000) gives previous 5000 and last 5000, then recordTime(8000) gives
	 * previous 5000 and last 8000.
	 */
	public final void recordTime(long timeIn) {
		this.previousTime = this.lastTime;
		this.lastTime = timeIn;
		if (this.previousTime == 0L)
			this.previousTime = this.lastTime;
	}

	/**
	 * Each key present in the response replaces its field, and absent keys keep the current value;
	 * all values are then persisted in one commit. Empty input does nothing, and malformed JSON
	 * changes neither the fields nor the preferences.
	 */
	public final void parseResult(String result) {
		if (TextUtils.isEmpty(result))
			return;
		try {
			Logger.log(1, "parseResult: " + result);
			JSONObject jsonObject = new JSONObject(result);
			Logger.log(4, "Mimeza InAppTracking successful");
			// af_tid is only persisted under the sessionId key. The sessionId field keeps its
			// constructor value, and a response without af_tid removes that key, since putString
			// with null acts as a remove.
			String sessId = null;
			if (jsonObject.has("af_tid"))
				sessId = jsonObject.getString("af_tid");
			if (jsonObject.has("af_publisher"))
				publisher = jsonObject.getString("af_publisher");
			if (jsonObject.has("af_guid"))
				uniqueVisitorCookie = jsonObject.getString("af_guid");
			if (jsonObject.has("af_fingerprint"))
				fingerprint = jsonObject.getString("af_fingerprint");
			if (jsonObject.has("af_time"))
				sessionTimeout = jsonObject.getString("af_time");
			if (jsonObject.has("af_installDate"))
				installDate = jsonObject.getString("af_installDate");

			Logger.log(0, "sessionId: " + sessId + ", publisher: " + publisher + ", uniqueVisitorCookie: " + uniqueVisitorCookie + ", fingerprint: " + fingerprint + ", utimeout: "
					+ sessionTimeout + ", mInstallDate: " + installDate);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
			Editor editor = prefs.edit();

			editor.putString("sessionId", sessId);
			try {
				// The publisher is written only when none is stored, so the first stored publisher
				// survives later responses until destroySession removes it, while the in-memory
				// value follows each response.
				if (prefs.getString("af_publisher", null) == null)
					editor.putString("af_publisher", publisher);
			} catch (Exception e) {
				Logger.log(3, "Inapp Response Publisher Data Exception: " + e.getMessage());
			}
			editor.putString("uniquevisitorcookie", uniqueVisitorCookie);
			editor.putString("fingerprint", fingerprint);
			editor.putString("utimeout", sessionTimeout);
			editor.putString("af_installDate", installDate);
			editor.commit();
		} catch (JSONException e) {
			Logger.log(2, "JSONException: " + e.getMessage());
		} catch (Exception e) {
			Logger.log(2, "Exception: " + e.getMessage());
		}
	}

	/**
	 * The timeout comes from PrefsStore when it has one, else from TrackerConfig, and counts
	 * seconds: with 1800 the session is past once 1,800,000 ms have elapsed since startTime. A
	 * stored value that does not parse leaves it at 0, so any age counts as timed out. After
	 * destroySession startTime is 0, which also reports true.
	 */
	public final boolean isSessionTimedOut() {
		boolean isPast = false;
		try {
			int sessTimeout = 0;
			if (PrefsStore.getSessionTimeOut(this.context) == null)
				sessTimeout = TrackerConfig.getSessionTimeout(this.context);
			else {
				try {
					sessTimeout = Integer.parseInt(PrefsStore.getSessionTimeOut(this.context));

					Logger.log(0, "isSessionTimeOut sessionTimeOut: " + sessTimeout);
				} catch (Exception e) {
					Logger.log(0, "isSessionTimeOut sessionTimeOut Exception: " + e.getMessage());
				}
			}
			if ((System.currentTimeMillis() - this.startTime) >= 1000L * sessTimeout)
				isPast = true;
		} catch (Exception e) {

		}
		return isPast;
	}

	/**
	 * The null values remove the keys, so the next instance finds none of them. The in-memory
	 * fields and the sessionId key are left unchanged.
	 */
	public final void destroySession() {
		try {
			this.startTime = this.lastTime = this.previousTime = 0L;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
			Editor editor = prefs.edit();
			editor.putString("af_publisher", null);
			editor.putString("uniquevisitorcookie", null);
			editor.putString("fingerprint", null);
			editor.putString("utimeout", null);
			editor.putString("af_installDate", null);
			editor.commit();
		} catch (Exception e) {
			Logger.log(3, "destroySession Exception: " + e.getMessage());
		}
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final String getFingerprint() {
		return fingerprint;
	}

	public final String getPublisher() {
		return publisher;
	}

	public final String getUniqueVisitorCookie() {
		return uniqueVisitorCookie;
	}

	public final Context getContext() {
		return context;
	}

	public final long getLastTime() {
		return lastTime;
	}

	public final long getPreviousTime() {
		return previousTime;
	}
}
