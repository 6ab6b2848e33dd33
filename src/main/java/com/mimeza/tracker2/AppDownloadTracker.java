/*
 * Reports an app's first download or a version upgrade to a tracking server, at most once per app
 * version, whether started by a broadcast or by a direct call to trackDownload. trackDownload may
 * start a background settings fetch and then runs the same decision as onReceive, which either
 * sends now, waits for a referrer, or exits. doTrack picks the endpoint URL and starts a
 * TrackingSendTask thread that pings, posts the JSON from encodeParams and, on HTTP 200, saves the
 * app version. The static flags are shared by every instance and by the helper tasks, and they
 * keep sends, waiting timers and settings fetches from overlapping.
 */
package com.mimeza.tracker2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.mimeza.gcm.GcmHelper;
import com.mimeza.tracker.DeviceInfo;
import com.mimeza.tracker.SyncHttpClient;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;

import java.net.HttpURLConnection;
import java.util.StringTokenizer;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A broadcast receiver that is also called directly through trackDownload, so onReceive must cope
 * with a null intent.
 */
public class AppDownloadTracker extends BroadcastReceiver {

    /**
     * Copy of the unprefixed base URL taken when the class loads; parseSettingsData always builds
     * the prefixed URL from this copy, so receiving the prefix setting again does not stack
     * prefixes.
     */
    static String trackerUrl = TrackerConfig.baseUrl;
    static boolean settingsLoaded = false;
    /**
     * Set just before a send thread starts and cleared by TrackingSendTask on its return paths, or
     * by doTrack when GCM registration starts instead; while it is true onReceive exits at once.
     */
    static boolean trackingInProgress = false;
    /**
     * True while a 60-second WaitingTimerTask is pending; cleared when that task runs or when
     * DownloadCountListener cancels the timer.
     */
    static boolean waitingTaskActive = false;
    Context context;
    /**
     * Created at most once per instance, so repeated waits on the same instance do not schedule a
     * second task.
     */
    Timer timer = null;
    private Thread trackingThread;
    private Intent intent;
    /**
     * Computed in onReceive and read by doTrack, so doTrack relies on onReceive having run first
     * on this instance.
     */
    private boolean pushEnabled;

    /**
     * Direct entry point: applies any stored prefix to the settings URL, starts the settings fetch
     * unless one has already finished, then runs onReceive with no intent.
     */
    public final void trackDownload(final Context context, final Intent intent) {
        try {
            Logger.initialize(context);
            this.context = context;
            String settingsUrl = TrackerConfig.getSettingsUrl(context);
            try {
                String r53 = PrefsStore.getR53(context).trim();
                if (r53.length() > 0 && !r53.equalsIgnoreCase("0")) {
                    if (settingsUrl.contains("https://")) {
                        settingsUrl = settingsUrl.replace("https://", "https://" + r53 + ".");
                    } else {
                        settingsUrl = settingsUrl.replace("http://", "http://" + r53 + ".");
                    }
                }
            } catch (Exception e) {
                // If the prefix cannot be read, the URL is left unprefixed and setup goes on.
                Logger.log(3, "SharedPreferenceManager.getR53 Exception: " + e.getMessage());
            }
            if (!settingsLoaded) {
                if (settingsUrl.trim() == null) {
                    return;
                }

                try {
                    if (settingsUrl != null) {
                        // The fetch runs on its own thread, so the tracking decision below does
                        // not wait for the new settings.
                        new Thread(new SettingsFetchTask(this, settingsUrl)).start();
                    } else {
                        Logger.log(0, "GetSettings : URL null");
                    }
                } catch (Exception e) {
                    Logger.log(3, "post Exception: " + e.getMessage());
                }
            }
            // With a null intent, getReferrer can only return a stored referrer, and the
            // key_register_status check in onReceive is false.
            onReceive(context, null);
        } catch (Exception e) {
            Logger.log(3, "trackerDownload Exception: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A stored push preference takes priority; otherwise the value configured for the app
            // is used.
            if (PrefsStore.isPushEnabled(context)) {
                Logger.log(0, "onReceive MimezaAppDownloadTracker isPushEnable:");
                this.pushEnabled = true;
            } else {
                this.pushEnabled = TrackerConfig.isPushNotificationEnabled(context);
            }
            if (!Logger.initialized) {
                Logger.initialize(context);
            }
            // The checks run in this order: a send already running, GCM registration in progress,
            // then the same version already reported.
            if (trackingInProgress) {
                Logger.log(0, "Exit because task is running...");
            } else if (PrefsStore.isRegistering(context)) {
                Logger.log(0, "Exit because registering...");
            } else {
                String appVersion = PrefsStore.getAppVersion(context);
                String versionName = DeviceInfo.getVersionName(context);
                // A null stored version means no send has succeeded yet; a matching one means this
                // version was already reported, since TrackingSendTask saves it only after HTTP
                // 200.
                if (appVersion == null || !appVersion.equals(versionName)) {
                    // The application context is kept because the send thread and the timer use it
                    // after onReceive returns.
                    this.context = context.getApplicationContext();
                    this.intent = intent;
                    String referrer = getReferrer(this.intent);
                    String appStore;
                    // A referrer is sent at once: its publisher value is decoded and stored, the
                    // referrer is saved for the download URL, and download_count is reset to 0.
                    if (!TextUtils.isEmpty(referrer)) {
                        Logger.log(0, "referrer: " + referrer);
                        splitReferrer(referrer);
                        PrefsStore.saveReferrer(this.context, referrer);
                        PrefsStore.saveDownloadCount(this.context, 0);
                        doTrack();
                    } else if (!TextUtils.isEmpty(appStore = TrackerConfig.getAppStoreName(this.context)) && !appStore.equals("GooglePlay")) {
                        doTrack();
                    } else if (waitingTaskActive) {
                        Logger.log(0, "Exit because there is a waiting task is running.");
                    } else if ((this.pushEnabled && this.intent != null && this.intent.getBooleanExtra("key_register_status", false)) || PrefsStore.getAppVersion(this.context) != null) {
                        doTrack();
                    } else {
                        // First Google Play install with no referrer yet: wait 60000 ms (60 s) for
                        // one to arrive; WaitingTimerTask then calls doTrack even if none came.
                        try {
                            if (this.timer == null) {
                                Logger.log(0, "Start the waiting task ");
                                this.timer = new Timer();
                                this.timer.schedule(new WaitingTimerTask(this), 60000);
                                waitingTaskActive = true;
                            } else {
                                Logger.log(0, "Timer already schedule");
                            }
                        } catch (Exception e) {
                            Logger.log(3, e.getMessage());
                        }
                        // A new listener is registered each time this branch runs; it cancels this
                        // instance's timer once download_count changes.
                        PrefsStore.getPrefs(this.context).registerOnSharedPreferenceChangeListener(new DownloadCountListener(this));
                    }
                } else {
                    Logger.log(0, "Exit because same version...");
                }
            }
        } catch (Exception e) {
            Logger.log(3, "onReceive Exception: " + e.getMessage());
        }
    }

    /**
     * Picks the registration id and endpoint URL, then starts the send thread; it is called from
     * onReceive and from WaitingTimerTask.
     */
    final void doTrack() {
        try {
            String registrationId;
            String url;
            if (this.pushEnabled) {
                Logger.log(0, "Use push notification");
                if (this.intent == null || !this.intent.getBooleanExtra("key_register_status", false)) {
                    registrationId = GcmHelper.getRegistrationId(this.context);
                    Logger.log(0, "Try to get registration id from the local: " + registrationId);
                } else {
                    registrationId = GcmHelper.getRegistrationId(this.context);

                    Logger.log(0, "Try to get registration id from the local: " + registrationId);
                }
                // With no local registration id, a started GCM registration replaces this send; if
                // registration cannot start, tracking goes on without a token.
                if ((registrationId == null || registrationId.length() <= 0) && registerGcm()) {
                    PrefsStore.setRegistering(this.context, true);
                    Logger.log(0, "Registering GCM...");
                    trackingInProgress = false;
                    return;
                }
            } else {
                registrationId = null;
            }
            // Package-replaced broadcasts always use the upgrade URL; other cases choose by stored
            // version: none means first download, the current version means nothing to send, and
            // any other value means upgrade.
            if (this.intent == null || this.intent.getAction() == null || (!this.intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED") && !this.intent.getAction().equals("android.intent.action.PACKAGE_REPLACED"))) {
                String appVersion = PrefsStore.getAppVersion(this.context);
                if (appVersion == null) {
                    url = TrackerConfig.getDownloadUrl(this.context);
                    if (url == null) {
                        throw new NullPointerException("The af_TrackerURL must be set in AndroidManifest.xml");
                    }
                    String referrer = PrefsStore.getReferrer(this.context);
                    if (!TextUtils.isEmpty(referrer)) {
                        // The referrer is appended after "&", so the download URL must already
                        // have a query, e.g. ".../d?k=v" becomes ".../d?k=v&utm_source=x".
                        url = url + "&" + referrer;
                    }
                } else if (DeviceInfo.getVersionName(this.context).equals(appVersion)) {
                    return;
                } else {
                    url = TrackerConfig.getVersionUpgradeUrl(this.context);
                    // When push is on and the current id differs from the one last stored, the
                    // upgrade is sent to the endpoint that carries a registration id.
                    if (this.pushEnabled && !PrefsStore.getRegistrationId(this.context).equals(registrationId)) {
                        url = TrackerConfig.getVersionUpgradeRegIdUrl(this.context);
                    }
                }
            } else {
                url = TrackerConfig.getVersionUpgradeUrl(this.context);
            }
            try {
                this.trackingThread = new Thread(new TrackingSendTask(this, url, registrationId));
                trackingInProgress = true; // set before the send can finish and clear it
                this.trackingThread.start();
            } catch (Exception e) {
                Logger.log(3, "post Exception: " + e.getMessage());
            }

        } catch (Exception e) {
            Logger.log(3, "doTrack Exception: " + e.getMessage());
        }

    }

    /**
     * Copies af_publisher, af_installDate and af_tid from a successful send response into
     * PrefsStore; responses of length 0 or 1 are ignored and malformed JSON is only logged.
     */
    static void parseDownloadResponse(AppDownloadTracker tracker, String strJsonResp) {
        String value;
        try {
            Logger.log(0, "parseDownlaodResponse : " + strJsonResp);
            Logger.log(4, "Acme Download tracking successful with : " + strJsonResp);
            if (strJsonResp != null && strJsonResp.length() > 1) {
                JSONObject jsonObject = new JSONObject(strJsonResp);
                if (jsonObject.has("af_publisher") && (value = jsonObject.getString("af_publisher")) != null) {
                    PrefsStore.savePublisher(tracker.context, value);
                }

                if (jsonObject.has("af_installDate") && (value = jsonObject.getString("af_installDate")) != null) {
                    PrefsStore.saveInstallDate(tracker.context, value);
                }

                if (jsonObject.has("af_tid") && (value = jsonObject.getString("af_tid")) != null) {
                    PrefsStore.saveDownloadTid(tracker.context, value);
                }

            }
        } catch (Exception e) {
            Logger.log(3, "parseDownloadResponse: " + e.getMessage());
        }
    }

    /**
     * Stores each setting found in the settings JSON; a missing key leaves its earlier value, and
     * one bad value stops the remaining keys through the shared catch.
     */
    static void parseSettingsData(AppDownloadTracker tracker, String strJsonResp) {
        String value;
        try {
            Logger.log(0, "parseData of Settings: " + strJsonResp);
            if (strJsonResp != null && strJsonResp.length() > 1) {
                JSONObject jsonObject = new JSONObject(strJsonResp);
                if (jsonObject.has("af_DebugMode") && (value = jsonObject.getString("af_DebugMode")) != null) {
                    PrefsStore.setDebugFlag(tracker.context, value);
                    // Logger is initialised again so the new debug setting applies at once.
                    Logger.initialize(tracker.context);
                }


                if (jsonObject.has("af_InAppTracking") && (value = jsonObject.getString("af_InAppTracking")) != null) {
                    PrefsStore.setInAppTrackingFlag(tracker.context, value);
                }

                if (jsonObject.has("af_OfflineTracker") && (value = jsonObject.getString("af_OfflineTracker")) != null) {
                    PrefsStore.setOfflineTracker(tracker.context, value);
                }

                if (jsonObject.has("af_NetworkTimeOut") && (value = jsonObject.getString("af_NetworkTimeOut")) != null) {
                    PrefsStore.setNetworkTimeout(tracker.context, value);
                }

                if (jsonObject.has("af_SessionTimeOut") && (value = jsonObject.getString("af_SessionTimeOut")) != null) {
                    PrefsStore.setSessionTimeOutValue(tracker.context, value);
                }

                if (jsonObject.has("af_pnt") && (value = jsonObject.getString("af_pnt")) != null) {
                    PrefsStore.setPnt(tracker.context, value);
                }

                if (jsonObject.has("af_ak")) {
                    String af_ak = jsonObject.getString("af_ak");
                    Logger.log(1, "setting ASSET_KEY");
                    PrefsStore.setAssetKey(tracker.context, af_ak);
                }

                if (jsonObject.has("af_r53")) {
                    String af_r53 = jsonObject.getString("af_r53").trim();
                    if (af_r53.equalsIgnoreCase("0") || af_r53.equalsIgnoreCase("")) {
                        TrackerConfig.baseUrl = AppDownloadTracker.trackerUrl;
                    } else {
                        String baseUrl = AppDownloadTracker.trackerUrl;
                        if (baseUrl.contains("https://")) {
                            baseUrl = baseUrl.replace("https://", "https://" + af_r53 + ".");
                        } else {
                            baseUrl = baseUrl.replace("http://", "http://" + af_r53 + ".");
                        }
                        TrackerConfig.baseUrl = baseUrl;
                    }
                    PrefsStore.setR53(tracker.context, af_r53);
                }

            }
        } catch (Exception e) {
            Logger.log(3, "parseData: " + e.getMessage());
        }

    }

    /**
     * A stored referrer takes priority over the intent's "referrer" extra; with neither, or on any
     * error, the result is null.
     */
    private String getReferrer(Intent intent) {
        try {
            String referrer = PrefsStore.getReferrer(this.context);
            return (referrer != null || intent == null) ? referrer : intent.getStringExtra("referrer");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the JSON body for the tracking POST; most fields are left out when null, and a JSON
     * error returns whatever was filled so far, while any other failure returns null.
     */
    String encodeParams(String registrationId) {
        byte[] encoded;
        try {
            String imeiInfo = DeviceInfo.getImei(this.context);
            String imei = null;
            // Values of one character or less are skipped; Base64.DEFAULT ends its output with a
            // newline, which is why the encoded value is trimmed before it is stored.
            if (imeiInfo != null && imeiInfo.length() > 1) {
                try {
                    encoded = Base64.encode(imeiInfo.getBytes(), Base64.DEFAULT);
                    imei = new String(encoded);
                } catch (Exception e) {
                }


            }
            String odin = DeviceInfo.getOdin(this.context);
            String operatorName = DeviceInfo.getOperator(this.context);
            String networkType = DeviceInfo.getNetworkType(this.context);
            String packageName = this.context.getApplicationContext().getPackageName();
            JSONObject jsonObject = new JSONObject();
            try {
                String appStore = TrackerConfig.getAppStoreName(this.context);
                // af_appstore is sent only for stores other than GooglePlay, matching the
                // immediate-send case in onReceive.
                if (appStore != null && !appStore.equals("GooglePlay")) {
                    jsonObject.put("af_appstore", appStore);
                }

                if (packageName != null) {
                    jsonObject.put("af_packagename", packageName);
                }
                if (imei != null) {
                    jsonObject.put("af_imei", imei.trim());
                }

                if (odin != null) {
                    jsonObject.put("af_odin", odin);
                }
                if (DeviceInfo.getUdid(this.context) != null) {
                    String udid = DeviceInfo.getUdid(this.context);
                    if (udid != null) {
                        try {
                            encoded = Base64.encode(udid.getBytes(), Base64.DEFAULT);
                            jsonObject.put("af_udid", new String(encoded).trim());
                        } catch (Exception e) {
                        }
                    }
                }
                if (DeviceInfo.getVersionName(this.context) != null) {
                    // Sends the version code, although the check above is on the version name.
                    jsonObject.put("af_version", DeviceInfo.getVersionCode(this.context));
                }

                if (operatorName != null) {
                    jsonObject.put("af_operator", operatorName);
                }
                // Added without a null check; JSONObject.put with a null value removes the key, so
                // a null network type is simply left out.
                jsonObject.put("af_networktype", networkType);

                if (DeviceInfo.getUaMake() != null) {
                    jsonObject.put("af_ua_make", DeviceInfo.getUaMake());
                }

                if (DeviceInfo.getUaModel() != null) {
                    jsonObject.put("af_ua_model", DeviceInfo.getUaModel());
                }
                jsonObject.put("af_ua_os", "Android");
                if (DeviceInfo.getUaOsVersion() != null) {
                    jsonObject.put("af_ua_os_version", DeviceInfo.getUaOsVersion());
                }
                if (DeviceInfo.getUaScreenSize() != null) {
                    jsonObject.put("af_ua_screensize", DeviceInfo.getUaScreenSize());
                }
                if (DeviceInfo.getAndroidId(this.context) != null) {
                    jsonObject.put("af_android_id", DeviceInfo.getAndroidId(this.context));
                }

                if (DeviceInfo.getAdvertisingId(this.context) != null) {
                    jsonObject.put("af_advertising_id", DeviceInfo.getAdvertisingId(this.context));
                }

                jsonObject.put("af_sdkver", "6.1.0");
                if (registrationId != null) {
                    jsonObject.put("af_devicetoken", registrationId);
                }
                Logger.log(0, "MimezaAppDownloadTracker Parameter: " + jsonObject.toString());
                Logger.log(4, "Acme download tracking initialized ...");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Logger.log(3, "encodeParams Exception: " + e.getMessage());
            }

            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the first "&"-separated token starting with af_publisher, keeps the text after its
     * first "=", Base64-decodes it and stores it as the publisher, e.g. "a=1&af_publisher=X&b=2"
     * stores the decoding of "X".
     */
    private void splitReferrer(String referrer) {
        try {
            String publisherId = null;
            StringTokenizer st = new StringTokenizer(referrer, "&");
            while (true) {
                if (!st.hasMoreElements()) {
                    break;
                }
                String item = st.nextToken();
                if (item.startsWith("af_publisher")) {
                    // With no "=" the index is -1, so the whole token is decoded.
                    publisherId = item.substring(item.indexOf("=") + 1);
                    Logger.log(0, "Referrer publisher matched: " + publisherId);
                    break;
                }
            }
            if (publisherId != null) {
                String decodedStr = new String(Base64.decode(publisherId, Base64.DEFAULT));
                Logger.log(0, "referrerSplitter decodedStr: " + decodedStr);

                PrefsStore.savePublisher(this.context, decodedStr);
            }
        } catch (Exception e) {
            // A decoding failure is only logged and no publisher is stored.
            Logger.log(0, "referrerSpliter Exception: " + e.getMessage());
        }
    }


    /**
     * Returns true only when the ping URL answers HTTP 200; the stored network timeout is used, or
     * 0 when it is missing or not a number.
     */
    final boolean pingServer() {
        int networkTimeOut;
        try {
            if (PrefsStore.getNetworkTimeOut(this.context) != null) {
                networkTimeOut = Integer.parseInt(PrefsStore.getNetworkTimeOut(this.context));
            } else {
                networkTimeOut = 0;
            }
        } catch (Exception e) {
            Logger.log(3, "pingServer networkTimeOut Exception: " + e.getMessage());
            networkTimeOut = 0;
        }
        SyncHttpClient response = SyncHttpClient.get(TrackerConfig.pingUrl, networkTimeOut);
        return response != null && response.statusCode == HttpURLConnection.HTTP_OK;
    }

    /**
     * Returns true once a GCM registration has been requested; it returns false when Play services
     * are missing or on any error, including the missing sender id thrown below, which is caught
     * here.
     */
    private boolean registerGcm() {
        try {
            if (!GcmHelper.checkPlayServices(this.context)) {
                return false;
            }
            GcmHelper.initGcm(this.context);
            String senderId = TrackerConfig.getSenderId(this.context);
            if (TextUtils.isEmpty(senderId)) {
                throw new NullPointerException("The SENDER_ID must not be null or empty. It should be configured in AndroidManifest.xml like <meta-data android:name=\"SENDER_ID\" android:value=\"senderid:[YOUR_SENDER_ID]\"/>");
            }
            GcmHelper.register(this.context, senderId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
