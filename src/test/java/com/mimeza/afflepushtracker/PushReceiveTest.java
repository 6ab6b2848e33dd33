package com.mimeza.afflepushtracker;

import static com.mimeza.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.mimeza.SdkTestSupport;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiveTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Stands for the callback receiver that the manifest names (the app's, tested with the screens). */
    public static class OpenedReceiver extends BroadcastReceiver {
        static Intent opened;

        @Override
        public void onReceive(Context context, Intent intent) {
            opened = intent;
        }
    }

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
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/deal.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        images.start();
    }

    @After
    public void tearDown() {
        tracker.stop();
        images.stop(0);
    }

    /** The host's part of GCM: starts PushService with the intent and waits until it has handled it. */
    private void deliver(Intent intent) throws Exception {
        PushService service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    private static Intent push(String imageUrl) {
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
        await(() -> tracked("af_pushreceive"));

        for (ServiceInfo info : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).services) {
            if (info.name.equals(PushService.class.getName())) {
                info.metaData.putString("callback_receiver", OpenedReceiver.class.getName());
            }
        }
        OpenedReceiver.opened = null;
        deliver(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("com.affletrackersdk.ACTION_PUSH_RECEIVER", OpenedReceiver.opened.getAction());
        assertEquals("Two coupons for your steps", OpenedReceiver.opened.getStringExtra("message"));
        await(() -> tracked("af_pushopen"));
    }

    @Test
    public void pushWhoseImageDoesNotLoadPostsText() throws Exception {
        deliver(push(SdkTestSupport.deadUrl() + "/deal.png"));

        Notification notification = posted();
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Two coupons for your steps", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
