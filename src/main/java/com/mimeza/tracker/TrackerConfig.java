/*
 * Reads SDK settings from the app's manifest meta-data and builds the tracker URLs from them.
 * Three private helpers each read one boolean, string or int key. getMetaInt returns
 * Integer.MIN_VALUE when meta-data cannot be read, and callers treat that like 0. URLs start from
 * baseUrl, the af_cid number and an optional Base64 device id. getDownloadUrl and buildInAppUrl
 * form the two roots, and the other URL getters append query flags to them. Each public getter
 * catches its exceptions and returns a default or null.
 */
package com.mimeza.tracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

public final class TrackerConfig {
	
	/**
	 * Both URL roots append the af_cid number right after this value, so it ends with an open
	 * af_cid= parameter.
	 */
	public static String baseUrl = "https://tracker.example/global/install.php?af_cid="; // default url
	// The host AppDownloadTracker pings before it reports an install.
	public static String pingUrl = "http://tracker.example";

	// Reads af_pnt from the manifest meta-data; 0 or missing falls back to 3600.
	public static int getPollingInterval(Context ctx){
		try
		{
			// Bundle.getInt gives 0 for an absent key, and getMetaInt gives Integer.MIN_VALUE for
			// unreadable meta-data; both fall back to 3600.
			int intervalValue=getMetaInt(ctx,"af_pnt");
			if(intervalValue!=Integer.MIN_VALUE){
				if(intervalValue == 0){
					intervalValue = 3600;
				}
			}else{
				intervalValue = 3600;
			}
			return intervalValue;
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
		}
		return 3600;
	}
	
	public static boolean isPushNotificationEnabled(Context ctx){
		boolean pushNotification=false;
		try
		{
			// getMetaBoolean yields false for a missing key or unreadable meta-data.
			pushNotification=getMetaBoolean(ctx,"af_PushNotification");
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			
		}
		return pushNotification;
		
	}
	
	public static String getSenderId(Context ctx){
		String senderId = null;
		try
		{
			senderId = getMetaString(ctx,"SENDER_ID");
			if(!TextUtils.isEmpty(senderId)){
				// Removes each "senderid:" in the value, e.g. "senderid:123456" becomes "123456";
				// a null or empty value is returned unchanged.
				senderId = senderId.replace("senderid:", "");
			}
		}catch (Exception e) {
		}
		return senderId;
		
	}
	
	public static boolean isPushReceiveEventEnabled(Context ctx){
		boolean isPushReceiveEvent=false;
		try
		{
			isPushReceiveEvent=getMetaBoolean(ctx,"af_PushReceiveEvent");
			Logger.log(0, "isPushReceiveEvent : "+isPushReceiveEvent);
		}catch (Exception e) {
		}
		return isPushReceiveEvent;
	}
	
	
	public static String getAppStoreName(Context ctx){
		String appstoreName = null;
		try
		{
			appstoreName = getMetaString(ctx,"af_appStoreName");//name of app store
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			
		}
		return appstoreName;
	}
	
	
	public static boolean isDebugMode(Context ctx){
		boolean debugMode = false;
		try
		{
			// Logger.initialize reads this when the PrefsStore debug flag is off.
			debugMode=getMetaBoolean(ctx,"af_DebugMode");
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
		}
		return debugMode;
	}
	
	public static int getSessionTimeout(Context ctx){
		try
		{
			// A missing, zero or unreadable value gives 3600, as for the polling interval.
			int sessionTimeout=getMetaInt(ctx,"af_SessionTimeOut");
			if(sessionTimeout!=Integer.MIN_VALUE){
				if(sessionTimeout == 0){
					sessionTimeout = 3600;
				}
			}else{
				sessionTimeout = 3600;
			}
			return sessionTimeout;
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
		}
		return 3600;
	}	
	
	public static String getDownloadUrl(Context ctx) {
		String retUrl = null;
		try{
			// An af_cid that is 0, absent or unreadable yields no URL at all.
			int cid = getMetaInt(ctx, "af_cid");
			if(cid!=Integer.MIN_VALUE){
				if(cid == 0){
					return null;
				}
			}else {
				return null;
			}
			String udid = null;
			if (DeviceInfo.getUdid(ctx) != null) {
				try {
					// The udid's default-charset bytes are Base64 encoded; if encoding throws,
					// udid stays null and af_udid is left out.
					udid = new String(Base64.encode(DeviceInfo.getUdid(ctx).getBytes(), Base64.DEFAULT));
				} catch (Exception e) {
				}		
			}
			
			// With af_cid 42 and a udid the result is
			// ".../install.php?af_cid=42&af_udid=<Base64>&json=1".
			retUrl = baseUrl + getMetaInt(ctx, "af_cid");
			if (udid != null) {
				// trim drops the trailing newline that Base64.DEFAULT appends.
				retUrl += "&af_udid=" + udid.trim();
			}
			retUrl += "&json=1";
		}catch (Exception e) {
			Logger.log(3,"getDownloadUrl Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
		}
		return retUrl;
	}
	
	public static String getJsonUrl(Context ctx) {
		try

		{
			// Adds json=1 to the event root, e.g.
			// ".../event.php?af_cid=42&af_udid=<Base64>&json=1". The push-open, push-receive and
			// tracking URLs build on this result.
			String jsonUrl=buildInAppUrl(ctx);
			if(jsonUrl==null){
				return null;
			}
			jsonUrl+="&json=1";
			return jsonUrl;
		} catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}

		
	}

	public static String getSettingsUrl(Context ctx) {
		String jsonUrl=null;

		try
		{
			jsonUrl=buildInAppUrl(ctx);
			if(jsonUrl==null){
				return null;
			}
			// The settings URL is the event root with af_setting=1 placed before json=1.
			jsonUrl+="&af_setting=1&json=1";
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}
		return jsonUrl;
	}
	public static String getVersionUpgradeUrl(Context ctx) {
		String jsonUrl=null;

		try
		{
			// This builds on the install-style root, which already ends in json=1, giving
			// "...&json=1&versionUpgrade=1".
			jsonUrl=getDownloadUrl(ctx);
			if(jsonUrl==null){
				return null;
			}
			jsonUrl+="&versionUpgrade=1";
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}
		return jsonUrl;
	}
	public static String getVersionUpgradeRegIdUrl(Context ctx) {
		String jsonUrl=null;

		try
		{
			jsonUrl=getDownloadUrl(ctx);
			if(jsonUrl==null){
				return null;
			}
			// Same as getVersionUpgradeUrl plus updateRegId=1.
			jsonUrl+="&versionUpgrade=1&updateRegId=1";
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}
		return jsonUrl;
	}
	
	public static String getPushOpenUrl(Context ctx) {
		String jsonUrl=null;

		try
		{
			jsonUrl=getJsonUrl(ctx);
			if(jsonUrl==null){
				return null;
			}
			// The two push URLs differ only in the flag appended: af_pushopen here, af_pushreceive
			// below.
			jsonUrl += "&af_pushopen=1";
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}
		return jsonUrl;
	}
	
	public static String getPushReceiveUrl(Context ctx) {
		String jsonUrl=null;

		try
		{
			jsonUrl=getJsonUrl(ctx);
			if(jsonUrl==null){
				return null;
			}
			jsonUrl += "&af_pushreceive=1";
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}
		return jsonUrl;
	}
	
	/**
	 * Rewrites the JSON event URL in three steps. Every occurrence of the af_cid digits becomes
	 * the value of PrefsStore.getReid. The r53 value plus a dot is removed when it is neither
	 * empty nor "0". PrefsStore.getWebOpenParms is appended. A null event URL or a null stored
	 * value throws inside the try, which makes the result null.
	 */
	public static String getTrackingUrl(Context ctx) {
		String retUrl= null;
		try
		{
			retUrl = getJsonUrl(ctx);
			retUrl = retUrl.replace(String.valueOf(getMetaInt(ctx,"af_cid")), PrefsStore.getReid(ctx));
			String r53 = PrefsStore.getR53(ctx).trim();
			if (r53.length() > 0 && !r53.equalsIgnoreCase("0")) {
				// For example, an r53 of "abc" removes every "abc." in the URL.
				retUrl = retUrl.replace(r53 + ".", "");
			}
			retUrl += PrefsStore.getWebOpenParms(ctx);
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
			return null;
		}
		return retUrl;
	}
	
	
	
	
	/**
	 * Returns false both for a missing key and when meta-data or package info cannot be read.
	 */
	private static boolean getMetaBoolean(Context ctx, String key) {
		boolean retBool = false;
		try
		{
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				retBool = appInfo.metaData.getBoolean(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
		}
		return retBool;
	}
	
	/**
	 * Bundle.getString yields null for a missing key and for a value that is not a string.
	 */
	private static String getMetaString(Context ctx,String key) {
		String retString = null;
		try
		{
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				retString = appInfo.metaData.getString(key);
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(3,"NameNotFoundException: "+e.getMessage());
		}catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
			}
		return retString;
	}
	
	/**
	 * Integer.MIN_VALUE marks unreadable meta-data: a null context, no meta-data bundle, or an
	 * exception. A bundle that lacks the key gives 0 instead.
	 */
	private static int getMetaInt(Context ctx,String key) {
		int value=Integer.MIN_VALUE;
		try
		{

			if(ctx!=null){
				ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo.metaData != null) {
					value= appInfo.metaData.getInt(key);
				}
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(1,"PackageManager.NameNotFoundException: "+e.getMessage());
		}
		catch (Exception e) {
			Logger.log(3,"Exception: "+e.getMessage());
		}
		return value;		
	}
	
	
	
	/**
	 * Builds the event-style root: if baseUrl contains install.php the path becomes event.php,
	 * otherwise baseUrl is used as is. The af_cid number follows, then the trimmed Base64 udid
	 * when one exists. No json=1 is added here, so callers append their own flags.
	 */
	private static String buildInAppUrl(Context ctx) {
		
		String jsonUrl = null;
		try {
			int cid = getMetaInt(ctx, "af_cid");
			if(cid!=Integer.MIN_VALUE){
				if(cid == 0){
					return null;
				}
			}else {
				return null;
			}
			String udid = null;
			if (DeviceInfo.getUdid(ctx) != null) {
				try {
					udid = new String(Base64.encode(DeviceInfo.getUdid(ctx).getBytes(), Base64.DEFAULT));
				} catch (Exception e) {
				}		
			}
			if (baseUrl.contains("install.php")) {
				// Example: ".../install.php?af_cid=" becomes ".../event.php?af_cid=42".
				jsonUrl = baseUrl.replace("install.php", "event.php") + getMetaInt(ctx, "af_cid");
				if(udid==null){
					// Without a udid, the event URL is returned without af_udid.
					return jsonUrl;
				}
				jsonUrl += "&af_udid=" + udid.trim();
			} else {
				// Without install.php in baseUrl this matches getDownloadUrl minus its trailing
				// json=1.
				jsonUrl = baseUrl + getMetaInt(ctx, "af_cid");
				if(jsonUrl!=null && udid != null){
					jsonUrl += "&af_udid=" + udid.trim();
				}
			}
		}catch (Exception e) {
			Logger.log(3,"getInAppTrackerURL Exception: "+e.getMessage());
			Logger.log(1,"Please Check your Tracker_URL in Manifest file");
		}
		return jsonUrl;
	}
	
}
