/*
 * Persists install, registration, push and configuration values for the tracker and reads them
 * back with fixed fallbacks. Writes go through commit, which saves to disk before returning, so a
 * read right after a save sees the new value. The private store handle is created once and cached
 * in a static field, while the default store is looked up again on each call. String flags in the
 * default store are read by exact comparison: offline and in-app tracking stay on unless "0" is
 * stored, and debug and push stay off unless "1" is stored. Clearing the pns timer can also blank
 * push_id, depending on the push-receive timer flag.
 */
package com.mimeza.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static accessors for tracker state split across two stores: the private "MimezaTrackerSDK" file
 * (through getPrefs) and the app's default shared preferences (keys starting "af_", plus
 * "webOpenParms" and "mimezaPushNotification"). A value written to one store is never visible
 * through the other, so a key must keep its store. Every method swallows its exceptions, so a
 * failed write is silent and a failed read returns the fallback of that method.
 */
public final class PrefsStore {
    public static String defaultValue = "";
    /**
     * Cached handle to the private store, null until the first getPrefs call succeeds, then shared
     * by every private-store method.
     */
    private static SharedPreferences sharedPrefs;

    /**
     * Builds the handle from the application context, so the cached static does not hold on to an
     * Activity. If the context is null or the lookup throws, this returns null or the earlier
     * cached handle. A null return makes the caller's edit() throw, and that caller's own catch
     * swallows it.
     */
    public static SharedPreferences getPrefs(Context context) {
        try {
            if (sharedPrefs == null) {
                // MODE_PRIVATE keeps the file readable only by this app's user id.
                sharedPrefs = context.getApplicationContext().getSharedPreferences("MimezaTrackerSDK", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
        }
        return sharedPrefs;
    }

    public static void saveDownloadCount(Context context, int count) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            edit.putInt("download_count", count);
            // commit blocks until the write is saved; its boolean result is ignored, so a failed
            // save goes unnoticed.
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void saveRegistrationId(Context context, String id) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            // Overwrites any earlier id; getRegistrationId reads it back with "" as its fallback
            // when the key is absent.
            edit.putString("registration_id", id);
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void saveReferrer(Context context, String referrer) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            // getReferrer falls back to null rather than "" when this key was never written.
            edit.putString("referrer", referrer);
            edit.commit();
        } catch (Exception e) {
        }
    }

    // Clearing the timer also clears the stored push id unless a push-receive timer is pending
    public static void setPnsTimer(Context context, boolean isSet) {
        // Starts as false, but if reading the flag throws, the catch skips the whole write, so
        // pns_timer stays unchanged.
        boolean pushreceiveTimer = false;
        try {
            // The flag is read before the editor is opened, so the decision uses the value already
            // committed, not anything set in this edit.
            pushreceiveTimer = getPrefs(context).getBoolean("pushreceive_timer", false);
            SharedPreferences.Editor edit = getPrefs(context).edit();
            edit.putBoolean("pns_timer", isSet);
            // Example: isSet false and pushreceive_timer false gives pns_timer false and push_id
            // "" in a single commit. With pushreceive_timer true, push_id is kept. With isSet
            // true, push_id is never touched.
            if (!isSet && !pushreceiveTimer) {
                // Writes an empty string instead of removing the key, so getPushId returns ""
                // either way.
                edit.putString("push_id", "");
            }
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void saveDownloadTid(Context context, String tid) {
        try {
            // Goes to the default store, not getPrefs, so the value cannot be read back through
            // the private-store getters.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            edit.putString("af_tid", tid);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "saveDownload_tid Exception: " + e.getMessage());
        }
    }

    public static void saveAppVersion(Context context) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            // Stores whatever DeviceInfo.getAppVersion returns at call time. On Android, putString
            // with a null value removes the key, so getAppVersion would then return its null
            // fallback.
            edit.putString("app_ver", DeviceInfo.getAppVersion(context));
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void savePushId(Context context, String pushId) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            // Overwrites push_id directly; setPnsTimer(false) can later blank it again.
            edit.putString("push_id", pushId);
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void setPushReceiveTimer(Context context, boolean isSet) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            // This flag decides whether setPnsTimer(false) keeps the stored push_id.
            edit.putBoolean("pushreceive_timer", isSet);
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void setRegistering(Context context, boolean state) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            // The registering and registered flags are separate keys, and neither setter changes
            // the other.
            edit.putBoolean("registering", state);
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static void setRegistered(Context context, boolean state) {
        try {
            SharedPreferences.Editor edit = getPrefs(context).edit();
            edit.putBoolean("registered", state);
            edit.commit();
        } catch (Exception e) {
        }
    }

    public static boolean isRegistering(Context context) {
        try {
            // Returns false both when the key is absent and when the read fails, so callers cannot
            // tell those cases apart.
            return getPrefs(context).getBoolean("registering", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getDownloadCount(Context context) {
        try {
            // Returns 0 when nothing was saved or the read fails.
            return getPrefs(context).getInt("download_count", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getRegistrationId(Context context) {
        try {
            // Gives "" when the key is absent but null when the read throws, so callers must
            // handle both.
            return getPrefs(context).getString("registration_id", "");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getReferrer(Context context) {
        try {
            return getPrefs(context).getString("referrer", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPnsTimer(Context context) {
        try {
            return getPrefs(context).getBoolean("pns_timer", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getPushId(Context context) {
        try {
            // Returns "" when absent, when the read fails, and after setPnsTimer has blanked the
            // id.
            return getPrefs(context).getString("push_id", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getReid(Context context) {
        try {
            // No method of this class writes "reid"; it returns "" when the key is absent or the
            // read fails.
            return getPrefs(context).getString("reid", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return getPrefs(context).getString("app_ver", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveOdin(Context context, String odin) {
        try {
            // Values that are null, empty or one character long are ignored, so the earlier stored
            // value survives. Example: "a" is skipped and "ab" is stored.
            if (odin != null && odin.length() > 1) {
                SharedPreferences.Editor edit = getPrefs(context).edit();
                edit.putString("odin", odin);
                edit.commit();
            }
        } catch (Exception e) {
        }
    }

    public static String getOdin(Context context) {
        try {
            // Returns "" when nothing was stored but null on failure, like getRegistrationId.
            return getPrefs(context).getString("odin", "");
        } catch (Exception e) {
            return null;
        }
    }

    public static void savePublisher(Context context, String publisher) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // Logger.log is called only on failure; this value has no getter in this class.
            edit.putString("af_publisher", publisher);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "savePublisher Exception: " + e.getMessage());
        }
    }

    public static void setDebugFlag(Context context, String debug) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // Stored as a string; isDebugOn treats only exactly "1" as on.
            edit.putString("af_DebugMode", debug);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setDebugFlag Exception: " + e.getMessage());
        }
    }

    public static void setInAppTrackingFlag(Context context, String state) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // isInAppTracking treats only exactly "0" as off, so any other string leaves tracking
            // on.
            edit.putString("af_InAppTracking", state);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setInAppTrackingFlag Exception: " + e.getMessage());
        }
    }

    public static void setNetworkTimeout(Context context, String timeout) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // Kept as unparsed text; getNetworkTimeOut returns it as stored, and callers must
            // parse it.
            edit.putString("af_NetworkTimeOut", timeout);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setNetworkTimeout Exception: " + e.getMessage());
        }
    }

    public static void setSessionTimeOutValue(Context context, String timeout) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // Also kept as unparsed text and returned as stored by getSessionTimeOut.
            edit.putString("af_SessionTimeOut", timeout);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setSessionTimeOut Exception: " + e.getMessage());
        }
    }

    public static void setWebOpenParms(Context context, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // This key has no "af_" prefix but still lives in the default store; getWebOpenParms
            // falls back to "".
            edit.putString("webOpenParms", value);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setWebOpenParms Exception: " + e.getMessage());
        }
    }

    public static void setR53(Context context, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // getR53 reads this key without a contains check, so an absent value comes back as "".
            edit.putString("af_r53", value);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setR53 Exception: " + e.getMessage());
        }
    }

    public static void setAssetKey(Context context, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // getAssetKey returns null, not "", when this key was never set.
            edit.putString("af_ak", value);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setAssetKey Exception: " + e.getMessage());
        }
    }

    public static void setPnt(Context context, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            edit.putString("af_pnt", value);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setDebugFlag Exception: " + e.getMessage());
        }
    }

    public static void setOfflineTracker(Context context, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // Only the exact string "0" turns offline tracking off in isOfflineTracking.
            edit.putString("af_OfflineTracker", value);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "setOfflineTracker Exception: " + e.getMessage());
        }
    }

    public static void saveInstallDate(Context context, String value) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            // The date is stored as the caller formatted it; this class never parses it.
            edit.putString("af_installDate", value);
            edit.commit();
        } catch (Exception e) {
            Logger.log(3, "saveInstallDate Exception: " + e.getMessage());
        }
    }

    /**
     * No setter in this class writes mimezaPushNotification. If the key holds a non-string value,
     * getString throws ClassCastException, which is caught here and leaves the result false.
     */
    public static boolean isPushEnabled(Context context) {
        boolean result = false;
        try {
            // The contains check makes the null default on the next line unreachable for a present
            // key, except when the stored value itself is null.
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("mimezaPushNotification")) {
                String value = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("mimezaPushNotification", null);
                if (value != null && value.equals("1")) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.log(3, "isPushEnable Exception: " + e.getMessage());
        }
        return result;
    }

    public static boolean isOfflineTracking(Context context) {
        // Defaults to true, so an absent key, a failed read or any value other than "0" all mean
        // on. Example: a stored "false" still returns true.
        boolean result = true;
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_OfflineTracker")) {
                String value = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_OfflineTracker", "1");
                if (value != null && value.equals("0")) {
                    result = false;
                }
            }
        } catch (Exception e) {
            Logger.log(3, "getOfflineTracking Exception: " + e.getMessage());
        }
        return result;
    }

    public static boolean isDebugOn(Context context) {
        // Off unless exactly "1" is stored. Example: a stored "true" returns false.
        boolean result = false;
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_DebugMode")) {
                String value = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_DebugMode", null);
                if (value != null && value.equals("1")) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.log(3, "isDebugOn Exception: " + e.getMessage());
        }
        return result;
    }

    public static boolean isInAppTracking(Context context) {
        // Same rule as isOfflineTracking: true unless the stored string is exactly "0".
        boolean result = true;
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_InAppTracking")) {
                String value = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_InAppTracking", "1");
                if (value != null && value.equals("0")) {
                    result = false;
                }
            }
        } catch (Exception e) {
            Logger.log(3, "isInAppTracking Exception: " + e.getMessage());
        }
        return result;
    }

    public static String getNetworkTimeOut(Context context) {
        try {
            // Null means either that the key is absent or that the read failed; a stored value is
            // returned as is, without trimming or validation.
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_NetworkTimeOut")) {
                return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_NetworkTimeOut", null);
            }
            return null;
        } catch (Exception e) {
            Logger.log(3, "getNetworkTimeOut Exception: " + e.getMessage());
            return null;
        }
    }

    public static String getSessionTimeOut(Context context) {
        try {
            // Same contract as getNetworkTimeOut: null when absent or on failure, otherwise the
            // raw stored text.
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_SessionTimeOut")) {
                return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_SessionTimeOut", null);
            }
            return null;
        } catch (Exception e) {
            Logger.log(3, "getSessionTimeOut Exception: " + e.getMessage());
            return null;
        }
    }

    public static String getPnt(Context context) {
        try {
            // Returns null when af_pnt was never set, unlike getR53 and getWebOpenParms, which
            // return "".
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_pnt")) {
                return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_pnt", null);
            }
            return null;
        } catch (Exception e) {
            Logger.log(3, "getPNT Exception: " + e.getMessage());
            return null;
        }
    }

    public static String getR53(Context context) {
        try {
            // Without a contains check, an absent key yields "" while a failed read yields null.
            return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_r53", "");
        } catch (Exception e) {
            Logger.log(3, "getR53 Exception: " + e.getMessage());
            return null;
        }
    }

    public static String getAssetKey(Context context) {
        try {
            // Null covers both a missing af_ak and a failed read.
            if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).contains("af_ak")) {
                return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("af_ak", null);
            }
            return null;
        } catch (Exception e) {
            Logger.log(3, "getAssetKey Exception: " + e.getMessage());
            return null;
        }
    }

    public static String getWebOpenParms(Context context) {
        try {
            // Returns "" when the key is absent and null on failure; a stored null reads back as
            // "".
            return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("webOpenParms", "");
        } catch (Exception e) {
            Logger.log(3, "getWebOpenParms Exception: " + e.getMessage());
            return null;
        }
    }
}
