/*
 * Drives the push SDK's PushService as GCM would, against a local stub tracker and a second local
 * HTTP server that serves the notification image. Each test resets the SDK's statics, points
 * TrackerConfig at the stub and saves prefs that mark the install as already reported. deliver()
 * runs the service to completion for one intent. The tests then read the posted notification from
 * the NotificationManager shadow and look for query flags on the tracker's /event.php requests.
 * The first test follows a picture push through to opening it; the second covers image loads that
 * fail and then succeed.
 */
package com.mimeza.afflepushtracker;

import static com.mimeza.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mimeza.SdkTestSupport;
import com.talvarex.HomeActivity;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushReceiveTest {
    /**
     * A fixed set of PNG bytes, returned as the body for every image request the tests route to
     * servePng.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackerServer tracker = new TrackerServer();
    private HttpServer images;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        tracker.start();
        TrackerConfig.baseUrl = tracker.baseUrl();
        TrackerConfig.pingUrl = tracker.url();
        // The install has been reported with the push token.
        PrefsStore.saveAppVersion(app);
        PrefsStore.saveDownloadCount(app, 1);
        // Port 0 makes the OS pick a free port; the tests read it back through
        // getAddress().getPort() when they build image URLs.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/deal.png", PushReceiveTest::servePng);
        images.start();
    }

    @After
    public void tearDown() {
        tracker.stop();
        images.stop(0);
    }

    /**
     * The Content-Length header is the array length, so the client gets exactly those bytes. Paths
     * with no registered context are not routed here, and the server answers them with its own
     * error.
     */
    private static void servePng(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, PNG.length);
        exchange.getResponseBody().write(PNG);
        exchange.close();
    }

    /**
     * The host's part of GCM: starts PushService with the intent, waits until it has handled it and
     * destroys it, as the system does once it has stopped itself; its thread ends with it.
     */
    private void deliver(Intent intent) throws Exception {
        // This snapshot of existing threads lets the loop below tell apart the worker threads
        // created during this delivery.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class, intent);
        PushService service = controller.create().startCommand(0, 1).get();
        // Polls until the service has called stopSelf, which it does only after handling the
        // intent. Calling destroy before that would cut the handling short.
        await(() -> shadowOf(service).isStoppedBySelf());
        controller.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads named like IntentService workers are joined. If one is still alive
            // after five seconds, the test fails, so no work leaks into the next test.
            if (!running.contains(thread) && thread.getName().startsWith("IntentService[")) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    private static Intent push(String imageUrl) {
        // The r extra carries id=7; posted() looks up notification 7, the same number.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Sweat deal")
                .putExtra("message", "Two coupons for your steps")
                .putExtra("image_url", imageUrl)
                .putExtra("ad2csrc", "1")
                .putExtra("r", "id=7");
    }

    private Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
    }

    /**
     * Matches any /event.php request whose query has the given flag set to exactly "1".
     */
    private boolean tracked(String flag) {
        for (TrackerServer.Request request : tracker.received("/event.php")) {
            if ("1".equals(request.query.get(flag))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushPostsBigPictureAndOpeningCallsTheCallbackReceiver() throws Exception {
        deliver(push("http://127.0.0.1:" + images.getAddress().getPort() + "/deal.png"));

        Notification notification = posted();
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Sweat deal", notification.extras.getString(Notification.EXTRA_TITLE));
        // The receive report reaches the tracker asynchronously, so the test polls for it instead
        // of checking it once.
        await(() -> tracked("af_pushreceive"));

        // The device's top task, which the app's receiver asks for, is the launcher's.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(launcher));
        // The notification's content intent is delivered straight to PushService, as the system
        // would do when the user taps it.
        deliver(shadowOf(notification.contentIntent).getSavedIntent());
        // The manifest's callback receiver, MimezaPushReceiver, opens the home screen for a plain push.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        await(() -> tracked("af_pushopen"));
    }

    @Test
    public void pushWhoseImageDoesNotLoadPostsText() throws Exception {
        // deadUrl gives an address with no listener, so the image fetch fails and the push falls
        // back to text.
        deliver(push(SdkTestSupport.deadUrl() + "/deal.png"));

        Notification notification = posted();
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Two coupons for your steps", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // A push without a title takes the app's name; its image, not on the server yet, is
        // fetched again by a later push.
        String later = "http://127.0.0.1:" + images.getAddress().getPort() + "/later.png";
        // later.png has no context on the image server yet, so this first fetch fails.
        Intent untitled = push(later);
        untitled.removeExtra("title");
        deliver(untitled);
        assertEquals("android.app.Notification$BigTextStyle", posted().extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Talvarex", posted().extras.getString(Notification.EXTRA_TITLE));
        // The path is registered only now. The BigPictureStyle that follows shows that the earlier
        // failure did not stop the next push from fetching the same URL.
        images.createContext("/later.png", PushReceiveTest::servePng);
        deliver(push(later));
        assertEquals("android.app.Notification$BigPictureStyle", posted().extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
