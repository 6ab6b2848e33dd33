// Stand-in for Facebook's app-events logger: events go to the device log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Only writes to the device log; the SDK's logger sends its events to Facebook.
 */
public final class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp");
    }

    public static void activateApp(Context context, String applicationId) {
        Log.d("AppEventsLogger", "activateApp " + applicationId);
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEventsLogger", "deactivateApp");
    }

    public void logEvent(String eventName) {
        Log.d("AppEventsLogger", eventName);
    }
}
