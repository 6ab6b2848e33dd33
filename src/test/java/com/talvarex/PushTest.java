/*
 * Simulates push delivery and the opening of notifications, and checks which screen each payload
 * opens. Tracker pushes go through PushService twice: once as the GCM receive and once as the
 * replayed content intent of the posted notification. The activity that the service then starts is
 * built from that intent. App pushes are handed straight to GCMIntentService, and the posted
 * notification is read back by id. setUp puts the launcher's task on top of the device's task
 * list, and the tests clear that list to cover the case where the app has no task.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.mimeza.afflepushtracker.PushService;
import com.mimeza.tracker.PrefsStore;
import com.util.AppConfig;
import com.zalnevan.ChallengesListFragment;
import com.zalnevan.ChallengesListFragmentTest;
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

    /**
     * Set in setUp for each test; every lookup of a system service and of started activities goes
     * through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        // The device's top task is the launcher's.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(launcher));
    }

    /** GCM delivers a tracker push; the user opens its notification. */
    private Intent openTrackerPush(String... extras) throws Exception {
        // Every tracker push carries the same title, message, ad2csrc and r extras. The
        // notification is read under id 9, the number in r.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "TalvaRex")
                .putExtra("message", "Open me").putExtra("ad2csrc", "1").putExtra("r", "id=9");
        // The extras come in key/value pairs; an odd count throws, because extras[i + 1] runs past
        // the end.
        for (int i = 0; i < extras.length; i += 2) push.putExtra(extras[i], extras[i + 1]);
        deliver(push);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(9);
        // Opening the notification means delivering its saved content intent to PushService again;
        // that delivery starts the target activity.
        deliver(shadowOf(n.contentIntent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent intent) throws Exception {
        // The activity class is taken from the intent's component. The cast is unchecked, so a
        // caller expecting a different type fails at the assignment.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private void deliver(Intent intent) throws Exception {
        // Each delivery uses start id 1. The service counts as done only once it stops itself,
        // which the wait checks.
        PushService service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1).get();
        AppHost.await(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Taking AbsListView lets one helper read the first row of a grid or a list; it waits until at
     * least one row exists.
     */
    private static String firstRow(Activity screen, int list, int id) throws Exception {
        AbsListView grid = screen.findViewById(list);
        AppHost.await(() -> grid.getAdapter() != null && grid.getCount() > 0);
        return Shop.text(Shop.row(grid, 0), id);
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void openingATrackerPushOpensTheScreenItNames() throws Exception {
        // The host's part of GCM: the registration that the app's start asked for. The install report
        // then stores the registered version, without which pushes are dropped.
        AppHost.await(() -> shadowOf(app).peekNextStartedService() != null);
        // The registration request that the app queued at start is delivered to PushService like
        // any other push.
        deliver(shadowOf(app).getNextStartedService());
        AppHost.await(() -> PrefsStore.getAppVersion(app) != null);
        // The tracker pushes below are opened with user 1 signed in.
        Shop.signIn(1);

        HomeActivity home = build(openTrackerPush("type", "sweetsweat"));
        // "sweetsweat" opens Home with the sweat-sweets slider up.
        assertEquals(View.VISIBLE, ((HomeFragment) shown(home)).getView().findViewById(R.id.animatior_bottom_slider).getVisibility());

        // A challenges push with cat_id and challenge_type opens that challenge's leaderboard;
        // each row's sub-name begins with the type.
        ChallengeLeaderBoardActivity board = build(openTrackerPush("type", "challenges", "cat_id", "2", "challenge_type", "Steps"));
        RecyclerView participants = board.findViewById(R.id.lv_leader_board);
        AppHost.await(() -> participants.getChildCount() > 0);
        assertTrue(ChallengesListFragmentTest.text(participants.getChildAt(0), R.id.leader_sub_name).startsWith("Steps : "));

        // cat_id 3 alone opens a coupon grid, and prd_id 82 opens a product grid.
        assertEquals("On domestic flights booked this month.", firstRow(build(openTrackerPush("cat_id", "3")), R.id.gv_cupon, R.id.tv_cupon_desc));
        assertEquals("Rolled oats", firstRow(build(openTrackerPush("prd_id", "82")), R.id.gv_cupon, R.id.tv_product_name));

        // A challenges push without its challenge falls back to Home, on the challenges list.
        assertTrue(shown(build(openTrackerPush("type", "challenges"))) instanceof ChallengesListFragment);

        // The app has no task of its own: the device lists none.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        // With an empty task list, opening a push with only the default extras starts
        // HomeActivity.
        assertEquals(HomeActivity.class.getName(), openTrackerPush().getComponent().getClassName());
    }

    private Notification appPush(String aps) {
        ServiceController<GCMIntentService> gcm = Robolectric.buildService(GCMIntentService.class).create();
        // The id is captured before the push is handled, because the notification is posted under
        // the id current at that moment.
        int id = AppConfig.notificationId;
        // onHandleIntent is called directly, so the notification exists as soon as the call
        // returns. When nothing was posted, the lookup gives null.
        gcm.get().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("aps", aps));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void anAppPushOpensHomeOnTheScreenThatItNames() throws Exception {
        // The aps extra is a JSON string; screen_name picks the target screen and alert becomes
        // the notification text.
        Notification n = appPush("{\"screen_name\":\"invite\",\"alert\":\"Invite a friend for 50 points\"}");
        assertEquals("Invite a friend for 50 points", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Home is opened with a login session for user 1 and the overlay marked as already shown.
        com.zennenex.AppSharedPreference.getInstance(app).createLoginSession("1", "Asha Rao", "asha@example.com", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "android", "", "", "", "4.1", "", "0", 0, "");
        com.zennenex.AppSharedPreference.setOverLayScreenShowed(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // "invite" opens Home with the sweat-sweets slider up.
        HomeFragment shown = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.animatior_bottom_slider).getVisibility());

        Notification profile = appPush("{\"screen_name\":\"profile\",\"alert\":\"Complete your profile\"}");
        // A profile push tells Home its target through the extraFromKey extra, with the value
        // PROFILE.
        assertEquals("PROFILE", shadowOf(profile.contentIntent).getSavedIntent().getStringExtra(AppConfig.extraFromKey));
        // A payload without its alert posts nothing.
        assertNull(appPush("{\"screen_name\":\"home\"}"));

        // A screen name that the app doesn't know opens plain Home, also when the app has no task.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        // For an unknown screen name, the content intent still targets HomeActivity, and no
        // extraFromKey extra is set.
        Intent other = shadowOf(appPush("{\"screen_name\":\"offers\",\"alert\":\"New offers\"}").contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
        assertNull(other.getStringExtra(AppConfig.extraFromKey));
    }
}
