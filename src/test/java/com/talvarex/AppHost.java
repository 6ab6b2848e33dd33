package com.talvarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.database.AppDatabaseHelper;
import com.mimeza.SdkTestSupport;
import com.mimeza.tracker.TrackerConfig;
import com.util.AppConfig;
import com.util.ServerConfig;
import com.zalnevan.HomeFragment;
import com.zennenex.AppSharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;
import stub.tracker.TrackerServer;

/**
 * The host's part for the screens' tests and the start: the stand-ins on this machine, the app's host
 * settings pointed at them before the manifest's application starts (tests use @LazyApplication), and
 * the activities that the app starts, built as Android would.
 */
public final class AppHost {

    public static TrackerServer tracker;

    private AppHost() {
    }

    public static void start() throws Exception {
        // Each test is a new app process, while the JVM keeps the app's static singletons.
        SdkTestSupport.newProcess();
        newConfig();
        endEarlierHomes();
        SdkTestSupport.clear(AppSharedPreference.class, "uniqInstance");
        SdkTestSupport.clear(AppDatabaseHelper.class, "instance");
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        BackendServer.stop(); // a fresh backend with its seed data for each test
        ServerConfig.baseUrl = BackendServer.start();
        AppConfig.challengeUrl = ServerConfig.baseUrl + "index.php?service=jogolink&challenge_id=";
        HomeFragment.feedUrl = ServerConfig.baseUrl + "rss";
        if (tracker == null) {
            tracker = new TrackerServer();
            tracker.start();
        }
        TrackerConfig.baseUrl = tracker.baseUrl();
        TrackerConfig.pingUrl = tracker.url();
        // An installed app is signed: the host's package manager gives it a certificate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.talvarex").signatures = new Signature[]{new Signature("3082")};
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                if (a instanceof HomeActivity) homes.add((HomeActivity) a);
            }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    private static final List<HomeActivity> homes = new ArrayList<>();

    /** An earlier test's process has ended: its Homes' pending step requests (a Timer's thread) go with it. */
    private static void endEarlierHomes() throws Exception {
        Field timer = HomeFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        for (HomeActivity home : homes) {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && timer.get(f) != null) ((Timer) timer.get(f)).cancel();
            }
        }
        homes.clear();
    }

    private static Map<Field, Object> config;

    /** AppConfig's settings as a new process starts with them: the values they had before the first test. */
    private static void newConfig() throws Exception {
        boolean first = config == null;
        if (first) config = new java.util.HashMap<>();
        for (Field f : AppConfig.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                if (first) config.put(f, f.get(null));
                else f.set(null, config.get(f));
            }
        }
    }

    /** Runs the main looper, and the app's background work, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run for the given time, as the app's delayed work expects. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that the given one started last, with its intent, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
