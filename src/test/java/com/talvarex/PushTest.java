package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.mimeza.afflepushtracker.PushService;
import com.mimeza.tracker.PrefsStore;
import com.util.AppConfig;
import com.zalnevan.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

/** T3 and T4: opening a tracker push and an app push. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        PrefsStore.saveAppVersion(app);
        PrefsStore.saveDownloadCount(app, 1);
        // The device's top task is the launcher's.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(launcher));
    }

    /** GCM delivers a tracker push; the user opens its notification. */
    private Intent openTrackerPush(String... extras) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "TalvaRex")
                .putExtra("message", "Open me").putExtra("ad2csrc", "1").putExtra("r", "id=9");
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        deliver(push);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9);
        deliver(shadowOf(n.contentIntent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    private void deliver(Intent intent) throws Exception {
        PushService service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1).get();
        AppHost.await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void openingATrackerPushOpensTheScreenItNames() throws Exception {
        Intent home = openTrackerPush("type", "sweetsweat");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("sweetsweat", home.getStringExtra("type"));

        Intent board = openTrackerPush("type", "challenges", "cat_id", "2", "challenge_type", "Steps");
        assertEquals(ChallengeLeaderBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("2", board.getStringExtra("Challenge_id"));

        Intent coupons = openTrackerPush("cat_id", "3");
        assertEquals(ReedemSweatSweetsActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("3", coupons.getStringExtra("CatId"));
        assertEquals("Coupon", coupons.getStringExtra("From"));

        Intent products = openTrackerPush("prd_id", "82");
        assertEquals("82", products.getStringExtra("CatId"));
        assertEquals("Recommend", products.getStringExtra("From"));

        // A challenges push without its challenge falls back to Home.
        assertEquals(HomeActivity.class.getName(), openTrackerPush("type", "challenges").getComponent().getClassName());
    }

    private Notification appPush(String aps) {
        ServiceController<GCMIntentService> gcm = Robolectric.buildService(GCMIntentService.class).create();
        int id = AppConfig.pageSize;
        gcm.get().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("aps", aps));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void anAppPushOpensHomeOnTheScreenThatItNames() throws Exception {
        Notification n = appPush("{\"screen_name\":\"invite\",\"alert\":\"Invite a friend for 50 points\"}");
        assertEquals("Invite a friend for 50 points", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        com.zennenex.AppSharedPreference.getInstance(app).createLoginSession("1", "Asha Rao", "asha@example.com", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "android", "", "", "", "4.1", "", "0", 0, "");
        com.zennenex.AppSharedPreference.setOverLayScreenShowed(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // "invite" opens Home with the sweat-sweets slider up.
        HomeFragment shown = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.animatior_bottom_slider).getVisibility());

        Notification profile = appPush("{\"screen_name\":\"profile\",\"alert\":\"Complete your profile\"}");
        assertEquals("PROFILE", shadowOf(profile.contentIntent).getSavedIntent().getStringExtra(AppConfig.extraFromKey));
        // A payload without its alert posts nothing.
        assertNull(appPush("{\"screen_name\":\"home\"}"));
    }
}
