package com.mimeza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mimeza.afflepushtracker.NotificationConfigurator;
import com.mimeza.gcm.GcmHelper;
import com.mimeza.tracker.BitmapCache;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker2.AppDownloadTracker;
import com.mimeza.tracking.MimezaTracker;
import com.mimeza.tracking2.TrackerDatabase;
import com.steps.StepTracker;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Helpers for the tracker SDK's and StepTracker's tests. */
public final class SdkTestSupport {

    /**
     * Each test is a new app process, while the JVM keeps the SDK's static singletons and flags
     * between tests: this empties them.
     */
    public static void newProcess() throws Exception {
        clear(PrefsStore.class, "sharedPrefs");
        clear(Logger.class, "initialized");
        clear(AppDownloadTracker.class, "settingsLoaded", "trackingInProgress", "waitingTaskActive");
        clear(MimezaTracker.class, "appContext", "sending", "lastTimeIn", "lastViewName", "pendingTrackers",
                "offlineStore", "session");
        clear(TrackerDatabase.class, "instance");
        clear(NotificationConfigurator.class, "instance");
        clear(BitmapCache.class, "instance");
        clear(GcmHelper.class, "gcm");
        clear(StepTracker.class, "instance");
    }

    public static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> t = field.getType();
            field.set(null, t == boolean.class ? Boolean.FALSE : t == long.class ? Long.valueOf(0) : null);
        }
    }

    /** Runs the main looper until the condition holds; the SDK's work runs on its own threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A URL of this machine where nothing listens. */
    public static String deadUrl() throws Exception {
        stub.tracker.TrackerServer server = new stub.tracker.TrackerServer();
        server.start();
        String url = server.url();
        server.stop();
        return url;
    }
}
