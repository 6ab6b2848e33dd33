/*
 * Builds and posts view-tracking events. trackViewName hands each view to a ViewTrackTask worker
 * thread, which calls createTracker to make a TrackerObject tied to the current session and then
 * queues it. TrackerHandler and SendTrackerTask later call sendRequest, which picks an endpoint by
 * event type and posts the JSON body from buildRequestParams. The static fields are the state
 * these classes share: the session, the last view name and time, the pending queue, the offline
 * store and the sending flag, with lock guarding queue changes between view workers and the send
 * callback.
 */
package com.mimeza.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mimeza.tracker.DeviceInfo;
import com.mimeza.tracker.SyncHttpClient;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;
import com.mimeza.tracking2.SessionObject;
import com.mimeza.tracking2.TrackerDatabase;
import com.mimeza.tracking2.TrackerObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the tracking SDK for use in applications.
 *
 */
public final class MimezaTracker {
    /**
     * Every sendRequest call overwrites this before using it, so it holds only the endpoint of the
     * latest request.
     */
    private static String trackingUrl;
    /**
     * Application context used by sendRequest and buildRequestParams; ViewTrackTask sets it the
     * first time it reaches its locked block.
     */
    static Context appContext;

    /**
     * True while a queue drain is running; workers that see it add new items to pendingTrackers
     * instead of starting another drain.
     */
    static boolean sending;
    /**
     * Time-in of the last tracked view, parsed from TrackerObject.getTimeIn, from which the next
     * view's time spent is computed.
     */
    static long lastTimeIn;
    /**
     * Name of the last tracked view; null makes the next view count as the first, with time spent
     * 5.
     */
    static String lastViewName;
    /**
     * Raw-typed queue of TrackerObjects waiting to be sent; the head is removed only after a 200
     * response.
     */
    static ArrayList pendingTrackers;

    /**
     * Offline database, created lazily by ViewTrackTask when offline tracking is on.
     */
    static TrackerDatabase offlineStore;
    static SessionObject session;
    /**
     * Guards pendingTrackers and the sending decision between view workers and
     * SendTrackerTask.onPostExecute.
     */
    static final Object lock = new Object();
    /**
     * Posting message 0 to this handler asks TrackerHandler to send the head of the queue.
     */
    static Handler handler = new TrackerHandler();

    /**
     * Returns the Looper that the shared handler is bound to.
     */
    public static Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * @param context The current context
     * @param name    Name of view
     * @param info    Detail of the view
     * @param type    Event type
     * @param params  Extra parameters to be tracked
     */
    public static void trackViewName(Context context, String name, String info, String type,
                                     Hashtable params) {

        // Any exception, including one from Logger initialisation, is logged, so the caller never
        // sees it.
        try {
            if (!Logger.initialized) {
                Logger.initialize(context);
            }

            // Each view gets its own new thread; nothing is tracked while in-app tracking is off.
            if (PrefsStore.isInAppTracking(context)) {
                new Thread(new ViewTrackTask(context, name, info, type,
                        params)).start();
            } else {
                Logger.log(0, "InApp Tracking is disable");
            }

        } catch (Exception e) {
            Logger.log(3, ("InApp ViewName Exception: " + e.getMessage()));
        }
    }

    /**
     * Returns the response only for HTTP 200; a null object, a non-200 status, a JSON error or any
     * other exception all yield null, which SendTrackerTask treats as a failed send.
     */
    static SyncHttpClient sendRequest(TrackerObject trackerObject) {

        if (trackerObject == null) {
            return null;
        }
        SyncHttpClient response = null;

        try {

            // Endpoint by event: push_open and push_receive have their own URLs, af_webopen uses
            // the tracking URL, and every other event, including null, uses the JSON URL.
            if (trackerObject.getEvent() != null && "push_open".equals(trackerObject
                    .getEvent())) {
                trackingUrl = TrackerConfig.getPushOpenUrl(appContext);
            } else if (trackerObject.getEvent() != null && "push_receive".equals
                    (trackerObject.getEvent())) {
                trackingUrl = TrackerConfig.getPushReceiveUrl(appContext);
            } else if (trackerObject.getEvent() != null && "af_webopen".equals
                    (trackerObject.getEvent())) {
                trackingUrl = TrackerConfig.getTrackingUrl(appContext);
            } else {
                trackingUrl = TrackerConfig.getJsonUrl(appContext);
            }

            try {
                // Stays 0 when no timeout is stored or the stored text does not parse as an
                // integer, e.g. "abc".
                int networkTimeOut = 0;
                try {
                    if (PrefsStore.getNetworkTimeOut(appContext) != null) {
                        networkTimeOut = Integer.parseInt(PrefsStore.getNetworkTimeOut(appContext));
                    }
                } catch (Exception e) {
                    Logger.log(3, "sendTrackerObject networkTimeOut Exception: " +
                            "" + e.getMessage());
                }

                // Stays null if the lookup throws, and is then passed to postWithKey as null.
                String publisherKey = null;
                try {
                    publisherKey = PrefsStore.getAssetKey(appContext);
                } catch (Exception pe) {
                    Logger.log(1, "MimezaAppDownloadTracker assetKey: " +
                            pe.getMessage());
                }

                if (trackingUrl.contains("http://")) {
                    response = SyncHttpClient.post(trackingUrl,
                            buildRequestParams(trackerObject), networkTimeOut);
                } else {
                    response = SyncHttpClient.postWithKey(trackingUrl,
                            buildRequestParams(trackerObject), publisherKey, networkTimeOut);
                }

                if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
                    return response;
                }
            } catch (JSONException e) {
                Logger.log(1, "JSONException: " + e.getMessage());

            }

        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Returns null if anything throws before the object is created; a failure after that returns a
     * partly filled object.
     */
    static TrackerObject createTracker(Context context, String page, String info, String type,
                                       Hashtable params) {
        TrackerObject trackerObject = null;
        try {

            // A timed-out session is destroyed and lastViewName cleared, so the view created here
            // counts as the first of a new session.
            if (session != null && session.isSessionTimedOut()) {
                session.destroySession();
                session = null;
                lastViewName = null;
            }

            if (session == null) {
                session = SessionObject.create(context);
            }

            trackerObject = new TrackerObject();

            trackerObject.setEvent(type);
            trackerObject.setPage(page);
            // Previous page starts out as the current page; ViewTrackTask replaces it with the
            // last view name when offline tracking is on.
            trackerObject.setPrevPage(page);
            trackerObject.setPageDetail(info);

            if (params != null) {
                // Extra parameters are serialised to a JSON string and sent as a single string
                // field.
                JSONObject extraParams = new JSONObject(params);
                Logger.log(1, "jObject String: " + extraParams.toString());
                trackerObject.setExtraParams(extraParams.toString());
            }

            if (session != null) {
                // Feeds DeviceInfo session data into the session before buildFromSession copies
                // session values into the object.
                session.parseResult(DeviceInfo.getSessionData());
            }
            trackerObject.buildFromSession(session);

        } catch (Exception e) {
            Logger.log(3, "generateTrackerObject Exception: " + e.getMessage());
        }
        return trackerObject;
    }

    /**
     * Builds the POST body as a JSON string of af_ keys, adding optional fields only when set;
     * some branches also clear stored referral flags, so each call can change what the next one
     * sends.
     */
    private static String buildRequestParams(TrackerObject trackerObject) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("af_sessionid", trackerObject.getSessionId());
        json.put("af_page", trackerObject.getPage());
        // A null or empty detail falls back to the page name.
        json.put("af_page_detail", trackerObject.getPageDetail() == null || trackerObject.getPageDetail().length
                () == 0 ? trackerObject.getPage() : trackerObject.getPageDetail());

        // push_open events carry no af_event key; every other non-null event does.
        if (trackerObject.getEvent() != null && !(("push_open").equals(trackerObject.getEvent()))) {
            json.put("af_event", trackerObject.getEvent());
        }

        try {
            // Publisher, install date and download tid come from default shared preferences and
            // are sent only when present; a failure here skips them, but the body is still built.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences
                    (appContext.getApplicationContext());

            if (settings != null && settings.contains("af_publisher")) {
                json.put("af_publisher", settings.getString("af_publisher", ""));
                Logger.log(0, "buildRequestParams publisher: " + (settings
                        .getString("af_publisher", "")));
            }

            if (settings != null && settings.contains("af_installDate")) {
                json.put("af_installDate", settings.getString("af_installDate", ""));
                Logger.log(0, "buildRequestParams InstallDate: " + (settings
                        .getString("af_installDate", "")));
            }
            if (settings != null && settings.contains("af_tid")) {
                json.put("af_tid", settings.getString("af_tid", ""));
                Logger.log(0, "buildRequestParams download tid: " + (settings
                        .getString("af_tid", "")));
            }

        } catch (Exception e) {
            Logger.log(0, "buildRequestParam Exception: " + e.getMessage());
        }

        json.put("af_guid", trackerObject.getUniqueVisitorCookie());
        json.put("af_fingerprint", trackerObject.getFingerprint());
        json.put("af_operator", trackerObject.getOperator());
        json.put("af_networktype", trackerObject.getNetworkType());
        json.put("af_udid", trackerObject.getUdid());
        json.put("af_timein", trackerObject.getTimeIn());
        json.put("af_prevtimein", trackerObject.getPrevTimeIn());
        // Mode is sent as a string, e.g. 1 becomes "1".
        json.put("af_mode", trackerObject.getMode() + "");
        json.put("af_source", trackerObject.getSource());

        if (trackerObject.getPEvent() != null) {
            json.put("af_pevent", trackerObject.getPEvent());
        }

        if (trackerObject.getPTid() != null) {
            json.put("af_ptid", trackerObject.getPTid());
        }

        if (trackerObject.getPAmount() != null) {
            json.put("af_pamount", trackerObject.getPAmount());
        }

        if (trackerObject.getPCurrency() != null) {
            // A currency that DeviceInfo.isValidCurrency rejects is still sent, but prefixed, so X
            // becomes Err_X.
            json.put("af_pcurrency", (DeviceInfo.isValidCurrency(trackerObject
                    .getPCurrency()) ? trackerObject.getPCurrency() : "Err_" + trackerObject.getPCurrency()));
        }

        // Quantity is sent only when positive, as a string.
        if (trackerObject.getPQty() > 0) {
            json.put("af_pqty", String.valueOf(trackerObject.getPQty()));

        }

        // Timeout is sent only in mode 0, the mode SendTrackerTask gives objects whose send
        // failed.
        if (trackerObject.getMode() == 0) {
            json.put("af_timeout", trackerObject.getTimeout());
        }

        json.put("af_timespent", trackerObject.getTimeSpent());
        json.put("af_prevpage", trackerObject.getPrevPage());
        if (trackerObject.getVersion() != null) {
            json.put("af_version", trackerObject.getVersion());
        }
        if (PrefsStore.getRegistrationId(appContext) != null) {
            json.put("af_devicetoken", PrefsStore.getRegistrationId(appContext));
        }

        // Push events attach the stored push id as af_r when it is longer than one character.
        if (("push_open").equals(trackerObject.getEvent()) || ("push_receive").equals(trackerObject
                .getEvent())) {
            if (PrefsStore.getPushId(appContext).length() > 1) {
                json.put("af_r", PrefsStore.getPushId(appContext));
            }

        } else if (!(TextUtils.isEmpty(trackerObject.getEvent()) && TextUtils.isEmpty
                (trackerObject.getPEvent()))) {
            // Reached for non-push events whose event or purchase event is non-empty; referral
            // data is added only while the push timer flag is set and the object is in mode 1
            // rather than the mode 0 given to failed sends.
            if (PrefsStore.isPnsTimer(appContext) && trackerObject.getMode() == 1) {

                // A stored web-open referral is sent once as af_reid, otherwise the push id as af_r
                if (PrefsStore.getWebOpenParms(appContext).length() > 1) {

                    // The reid is skipped for af_webopen events themselves; once sent, the timer
                    // and stored web-open params are reset so later events do not repeat it.
                    if (PrefsStore.getReid(appContext).length() > 1 && !
                            "af_webopen".equalsIgnoreCase(trackerObject.getEvent())) {
                        json.put("af_reid", PrefsStore.getReid(appContext));
                        PrefsStore.setPnsTimer(appContext, false);
                        PrefsStore.setWebOpenParms(appContext, PrefsStore.defaultValue);
                    }

                } else {
                    if (PrefsStore.getPushId(appContext).length() > 1) {
                        json.put("af_r", PrefsStore.getPushId(appContext));
                    }
                    // The timer is cleared even when no push id was stored.
                    PrefsStore.setPnsTimer(appContext, false);
                }
            }
        }

        if (trackerObject.getExtraParams() != null) {
            json.put("af_extraParams", trackerObject.getExtraParams());
        }
        // Each device field is added only when DeviceInfo returns a value for it.
        if (DeviceInfo.getMake() != null) {
            json.put("af_ua_make", DeviceInfo.getMake());
        }
        if (DeviceInfo.getModel() != null) {
            json.put("af_ua_model", DeviceInfo.getModel());
        }
        json.put("af_ua_os", "Android");
        if (DeviceInfo.getOsVersion() != null) {
            json.put("af_ua_os_version", DeviceInfo.getOsVersion());
        }
        if (DeviceInfo.getScreenSize() != null) {
            json.put("af_ua_screensize", DeviceInfo.getScreenSize());
        }
        if (DeviceInfo.getAndroidId(appContext) != null) {
            json.put("af_android_id", DeviceInfo.getAndroidId(appContext));
        }
        if (DeviceInfo.getAdvertisingId(appContext) != null) {
            json.put("af_advertising_id", DeviceInfo.getAdvertisingId(appContext));
        }
        json.put("af_sdkver", "6.1.0");

        Logger.log(0, "InAppTracker Parameter: " + json.toString());
        // params only feeds the log line below; a missing key such as af_event or af_extraParams
        // makes getString throw, and the empty catch then skips the log without changing the
        // returned body.
        String params = "";
        try {
            // Looks at the serialised text, not the keys, to choose the purchase-style log
            // summary.
            if (json.toString().contains("af_pevent")) {
                params = "af_page:" + json.getString("af_page") + "," + "af_page_detail" + ":" + json
                        .getString("af_page_detail") + "," +
                        "af_pevent" + ":" + json.getString("af_pevent") + "," + "af_ptid" + ":"
                        + json.getString("af_ptid") + "," +
                        "af_pqty" + ":" + json.getString("af_pqty") + "," + "af_pcurrency" + ":" + json.getString
                        ("af_pcurrency") + "," +
                        "af_pamount" + ":" + json.getString("af_pamount")+","+
                        "af_extraParams"+":"+json.getString("af_extraParams");
            } else {
                params = "af_page:" + json.getString("af_page") + "," + "af_page_detail" + ":" + json
                        .getString("af_page_detail")
                        + "," + "af_event" + ":" + json.getString("af_event")+","+
                        "af_extraParams:"+json.getString("af_extraParams");

            }
            Logger.log(4, "Mimeza InAppTracker initialized with : {" + params + "}");

        } catch (Exception e) {

        }

        return json.toString();
    }


}
