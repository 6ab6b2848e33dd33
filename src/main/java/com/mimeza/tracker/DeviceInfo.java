package com.mimeza.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.Currency;
import java.util.UUID;

/**
 * Static facts about the device and the app that the tracker reports. Every method swallows its
 * exceptions and returns null (or false) when a fact can't be read.
 */
public final class DeviceInfo {

    /**
     * The app's versionName. getAppVersion, getDeviceAppVersion and getVersion give the same value,
     * so the app_ver stored after an install report matches at the next start.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.log(3, "getVersionName Exception: " + e.getMessage());
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getDeviceAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.log(3, "getVersionCode Exception: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The telephony device id; null without the phone permission or a phone.
     */
    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Android id, or where the device has none an id made once and kept in the SDK's
     * preferences.
     */
    public static String getUdid(Context context) {
        try {
            String udid = getAndroidId(context);
            if (udid == null || udid.length() == 0) {
                SharedPreferences prefs = PrefsStore.getPrefs(context);
                udid = prefs.getString("udid", null);
                if (udid == null) {
                    udid = UUID.randomUUID().toString();
                    prefs.edit().putString("udid", udid).commit();
                }
            }
            return udid;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return getUdid(context);
    }

    /**
     * ODIN-1: the SHA-1 of the device id in lower-case hex. It is also kept through
     * PrefsStore.saveOdin, where SessionObject reads it.
     */
    public static String getOdin(Context context) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder odin = new StringBuilder();
            for (byte b : digest.digest(getUdid(context).getBytes("UTF-8"))) {
                odin.append(String.format("%02x", b));
            }
            PrefsStore.saveOdin(context, odin.toString());
            return odin.toString();
        } catch (Exception e) {
            Logger.log(3, "getOdin Exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * The advertising id is read through Google Play services' ads client, which this build does
     * not have, so there is none to report.
     */
    public static String getAdvertisingId(Context context) {
        return null;
    }

    public static String getOperator(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The active network's type name, for example "WIFI" or "MOBILE"; null when there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getUaMake() {
        return getMake();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getUaModel() {
        return getModel();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUaOsVersion() {
        return getOsVersion();
    }

    /**
     * Width x height in pixels, for example "1080x1920".
     */
    public static String getScreenSize() {
        try {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUaScreenSize() {
        return getScreenSize();
    }

    /**
     * The device keeps no session data of its own: the tracker's answers carry it (SendTrackerTask),
     * so a new session starts from what SessionObject read from the preferences.
     */
    public static String getSessionData() {
        return null;
    }

    /**
     * True for an ISO 4217 code, such as "USD".
     */
    public static boolean isValidCurrency(String code) {
        try {
            Currency.getInstance(code);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
