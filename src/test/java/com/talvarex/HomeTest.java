/*
 * Covers Home and its drawer: dashboard totals and the milestone popup, banners, the sweat-sweet
 * slider, recommendations, favourites, invites, each drawer entry with back and exit, and Remote
 * Config update prompts. Its static helpers are shared with HomeStepsTest. post talks to the
 * backend directly, home stores a login session and starts Home, and signUp takes a new user
 * through login and sign-up to Home. drawer and connect reach screens as a user would, through the
 * menu icon and drawer rows. setUp stops the backend server, calls AppHost.start and empties the
 * Remote Config values, so update prompts set in one test do not carry over.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ClientHolder;
import com.database.AppContentProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.util.ServerConfig;
import com.zalnevan.UserAccountFragment;
import com.zalnevan.ChallengesListFragment;
import com.zalnevan.ConnectAppFragment;
import com.zalnevan.HelpFragment;
import com.zalnevan.HomeFragment;
import com.zalnevan.LeaderboardFragment;
import com.zalnevan.NotificationFragment;
import com.zalnevan.RecommendFragment;
import com.zalnevan.RedeemFragment;
import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stub.backend.BackendServer;

/** H1, H4..H8, H10, H11: the home screen and its drawer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.stop();
        AppHost.start();
        FirebaseRemoteConfig.serverValues.clear();
    }

    /**
     * The Robolectric application, used as the context for preferences, system services and the
     * content resolver.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts one request to the backend stand-in, as another device of the user would. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> post(String json) throws Exception {
        // Every request is a POST to index.php, with the service named inside the JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.baseUrl + "index.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // Callers write JSON with single quotes, and every ' becomes ", so a value cannot
            // contain an apostrophe.
            out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Parses the whole response into a Map; callers take its response entry and cast the
            // fields they need.
            return new ObjectMapper().readValue(in, Map.class);
        }
    }

    /** A signed-in user who has seen the welcome and the overlay opens Home. */
    static HomeActivity home(String id, String name, String email) {
        AppSharedPreference.getInstance(app()).createLoginSession(id, name, email, "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "android", "", "", "", "4.1", "", "0", 0, "");
        AppSharedPreference.setOverLayScreenShowed(true);
        // commit writes synchronously, so the flag is already stored when the activity reads it.
        app().getSharedPreferences("Login", 0).edit().putBoolean("First_Login", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Each call builds a new activity through its full lifecycle; tests call it again to act
        // as the next launch.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a view as a user can: one that is shown and enabled. */
    static void tap(View v) {
        // Fails with "shown" or "enabled" instead of clicking a hidden or disabled view, which
        // performClick alone would allow.
        assertTrue("shown", v.isShown());
        assertTrue("enabled", v.isEnabled());
        v.performClick();
    }

    /** A new user (the fourth) signs up from the login screen, opens Home and closes the welcome. */
    static HomeActivity signUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.btn_signup));
        // peek leaves the request queued for AppHost.next, and the same intent is answered later
        // with receiveResult.
        Intent request = shadowOf(login).peekNextStartedActivity();
        SignUpActivity form = AppHost.next(login);
        ((TextView) form.findViewById(R.id.edtName)).setText("Kiran Shah");
        ((TextView) form.findViewById(R.id.edtemail)).setText("kiran@example.com");
        ((TextView) form.findViewById(R.id.edtpaswd)).setText("kiran1234");
        tap(form.findViewById(R.id.tv_submit));
        // The form finishes once the backend has accepted the sign-up.
        AppHost.await(form::isFinishing);
        // Hands RESULT_OK back to login, which then starts Home.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent());
        HomeActivity home = AppHost.next(login);
        // The first fragment is kept so the wait below ends only when closing the welcome brings a
        // new HomeFragment.
        HomeFragment first = fragment(home);
        tap(dialog(home.getString(R.string.emailAlert)).findViewById(R.id.btnOk));
        AppHost.await(() -> fragment(home) != null && fragment(home) != first);
        return home;
    }

    /** Draws the screen frame by frame, as the device does, until the drawer has slid open or shut. */
    private static void slide(HomeActivity home, boolean open) throws Exception {
        View screen = home.getWindow().getDecorView();
        android.support.v4.widget.DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        AppHost.await(() -> {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
            // Both isDrawerOpen and isDrawerVisible must match, so a half-slid drawer does not end
            // the wait.
            return layout.isDrawerOpen(home.findViewById(R.id.left_drawer)) == open && layout.isDrawerVisible(home.findViewById(R.id.left_drawer)) == open;
        });
    }

    /** Opens the drawer from Home's menu icon and taps this row. */
    public static void drawer(HomeActivity home, int row) throws Exception {
        // The menu icon is found with own rather than findViewById, so a list row that uses the
        // same id cannot be picked instead.
        tap(own(home.getWindow().getDecorView(), R.id.iv_menu_toolbar));
        slide(home, true);
        ListView drawer = home.findViewById(R.id.left_drawer);
        // The row must be on screen before it is clicked, as a user would see it.
        assertTrue(drawer.getChildAt(row).isShown());
        // The row index is passed as both position and id.
        drawer.performItemClick(drawer.getChildAt(row), row, row);
        slide(home, false);
    }

    /** Chooses the app in this row of Connect app: 0 Google Fit, 1 the phone's tracker, 2 Runner. */
    static void connect(HomeActivity home, int row) throws Exception {
        // Row 4 of the drawer opens Connect app.
        drawer(home, 4);
        AppHost.await(() -> {
            ListView list = home.findViewById(R.id.lv_connect_devices);
            // The list is null until the fragment's view exists, so both the null check and the
            // count of three rows are needed.
            return list != null && list.getChildCount() == 3;
        });
        tap(((ListView) home.findViewById(R.id.lv_connect_devices)).getChildAt(row).findViewById(R.id.rel_main));
        // Choosing an app returns to Home, which is found by its HomeFragment tag.
        AppHost.await(() -> fragment(home) != null);
    }

    /**
     * Returns null while no fragment tagged HomeFragment is attached; callers compare instances to
     * see that Home was replaced.
     */
    static HomeFragment fragment(HomeActivity home) {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The view with this id outside the lists, whose rows use the same ids. */
    static View own(View v, int id) {
        // Depth-first search that returns the first match or null. It never enters a RecyclerView,
        // while ListView children are still searched.
        if (v.getId() == id) return v;
        if (!(v instanceof android.view.ViewGroup) || v instanceof RecyclerView) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = own(((android.view.ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static RecyclerView list(Activity a, int id) throws Exception {
        RecyclerView list = a.findViewById(id);
        // Measures and lays the list out at 2000x400, so it has row views before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Scrolls the position into view and lays the list out again, because
        // findViewHolderForAdapterPosition returns null for a row with no bound view.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a dialog showing this message is open. */
    static boolean shown(String message) {
        return dialog(message) != null;
    }

    /** The open dialog showing this message, or null. */
    static Dialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(R.id.tv_alert01);
            // Only dialogs that are still showing and have the tv_alert01 view count, and their
            // text must match exactly.
            if (d.isShowing() && v != null && message.equals(((TextView) v).getText().toString())) return d;
        }
        return null;
    }

    static int rows(Uri uri) {
        // Counts the rows the content resolver returns for the URI; try-with-resources closes the
        // cursor.
        try (Cursor c = app().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void dashboardShowsTheUsersTotalsThePopupAndReportsANewerInstalledVersion() throws Exception {
        // Meera's other device sends today's 7,000 more steps: she passes 1,000 sweat points.
        post("{'service':'addpedometerdataNew','user_id':'3','steps':'7000','source_type':'x'}");
        // The installed app is 4.2, newer than the 4.1 the backend knows.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.talvarex").versionName = "4.2";

        // Home is opened after the extra steps, so the 1,000-point milestone is already passed
        // when it loads.
        HomeActivity home = home("3", "Meera Iyer", "meera@example.com");
        String popup = "Well done! You have passed 1000 sweat points.";
        AppHost.await(() -> shown(popup));
        Map<?, ?> totals = (Map<?, ?>) post("{'service':'userssp','user_id':'3'}").get("response");
        // Each dashboard field must equal the backend's userssp value as text.
        assertEquals(totals.get("caloriesNew").toString(), text(home, R.id.ctv_calorie));
        assertEquals(totals.get("distanceNew").toString(), text(home, R.id.ctv_steps));
        assertEquals("km", text(home, R.id.ctv_steps_km));
        assertEquals(totals.get("lastSyncTime"), text(home, R.id.ctv_sync));
        assertFalse(text(home, R.id.ctv_sync).isEmpty());
        // The points lose a ".0" when shown, so "1020.0" from the backend appears as 1020.
        assertEquals(totals.get("ssp").toString().replace(".0", ""), text(home, R.id.tv_sweat_sweets_counter));
        // Polls until the installed version 4.2 reaches the backend as appVersion.
        AppHost.await(() -> "4.2".equals(((Map<?, ?>) post("{'service':'userssp','user_id':'3'}").get("response")).get("appVersion")));

        // The next launch: no new milestone, so no popup.
        ShadowDialog.reset();
        // Second Home for the same user: the popup must not come back once the milestone has been
        // reported.
        home = home("3", "Meera Iyer", "meera@example.com");
        // Copied into an effectively final local for the lambda.
        HomeActivity h = home;
        AppHost.await(() -> !text(h, R.id.ctv_sync).isEmpty());
        // A further half second gives a late popup time to appear before the test asserts that
        // none did.
        AppHost.idle(500);
        assertFalse(shown(popup));
    }

    @Test
    public void bannersShowAreCachedShowOfflineAndOpenTheirPages() throws Exception {
        HomeActivity home = home("1", "Asha Rao", "asha@example.com");
        RecyclerView banners = list(home, R.id.rv_banners);
        AppHost.await(() -> banners.getAdapter().getItemCount() == 3);
        // The three banners are cached as three rows in the banner table.
        assertEquals(3, rows(AppContentProvider.BANNER_LIST_URI));
        // Banner 0 opens a web page with its URL in WebUrl, and banner 2 opens a challenge's
        // details with challenge_id, so each banner's type decides the screen.
        row(banners, 0).findViewById(R.id.iv_sweat_sweet).performClick();
        Intent contest = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductWebviewActivity.class.getName(), contest.getComponent().getClassName());
        assertEquals("https://talvarex.example/walk", contest.getStringExtra("WebUrl"));
        row(banners, 2).findViewById(R.id.iv_sweat_sweet).performClick();
        Intent challenge = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsChallenges.class.getName(), challenge.getComponent().getClassName());
        assertEquals("1", challenge.getStringExtra("challenge_id"));

        offline();
        // Offline, a new Home fills the banners from the cache, keeps them visible and shows the
        // connection error toast.
        HomeActivity again = home("1", "Asha Rao", "asha@example.com");
        RecyclerView cached = list(again, R.id.rv_banners);
        assertEquals(3, cached.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cached.getVisibility());
        assertEquals(again.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSweatSweetSliderListsTheCategoriesAndOpensOnesCoupons() throws Exception {
        HomeActivity home = signUp();
        connect(home, 1); // the phone's own step tracker
        View icon = own(home.getWindow().getDecorView(), R.id.iv_sweat_sweet);
        // The slider icon is enabled only once Home has loaded, so the test waits before tapping
        // it.
        AppHost.await(icon::isEnabled);
        tap(icon);
        assertEquals(View.VISIBLE, home.findViewById(R.id.animatior_bottom_slider).getVisibility());
        RecyclerView slider = list(home, R.id.rv_sweat_sweets);
        AppHost.await(() -> slider.getAdapter().getItemCount() == 3);
        // Row 1 opens its coupons with CatId 2, its name and From set to Coupon.
        row(slider, 1).findViewById(R.id.iv_sweat_sweet).performClick();
        Intent coupons = shadowOf(home).getNextStartedActivity();
        assertEquals(ReedemSweatSweetsActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("2", coupons.getStringExtra("CatId"));
        assertEquals("Fashion", coupons.getStringExtra("name"));
        assertEquals("Coupon", coupons.getStringExtra("From"));
    }

    @Test
    public void recommendationsAreListedCachedAndOpenProductsOrTheFeed() throws Exception {
        HomeActivity home = home("1", "Asha Rao", "asha@example.com");
        RecyclerView products = list(home, R.id.rv_recommended), services = list(home, R.id.rv_recommended_services);
        // Waits until both lists and the stored recommend list agree: 4 products plus 2 services
        // make 6.
        AppHost.await(() -> products.getAdapter().getItemCount() == 4 && services.getAdapter().getItemCount() == 2
                && AppSharedPreference.getInstance(app()).getRecommendList().size() == 6);
        assertEquals("Nutrition", text(row(products, 1), R.id.tv_category_name));
        assertEquals("Gym", text(row(services, 1), R.id.tv_category_name));
        // Products and services are cached in separate provider tables.
        assertEquals(4, rows(AppContentProvider.RECOMMEND_LIST_URI));
        assertEquals(2, rows(AppContentProvider.PRODUCT_SERVICES_LIST_URI));

        // Product 0, CatId 81, opens straight away with From set to Recommend.
        row(products, 0).findViewById(R.id.iv_sweat_sweet).performClick();
        Intent fitness = shadowOf(home).getNextStartedActivity();
        assertEquals("81", fitness.getStringExtra("CatId"));
        assertEquals("Recommend", fitness.getStringExtra("From"));

        // Product 2, CatId 83, starts its screen only after a feed request, so the test waits for
        // the start and checks that the feed client holds two items.
        row(products, 2).findViewById(R.id.iv_sweat_sweet).performClick();
        AppHost.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent content = shadowOf(home).getNextStartedActivity();
        assertEquals("83", content.getStringExtra("CatId"));
        assertEquals(2, ClientHolder.getInstance().feed.getItems().size());

        offline();
        // Offline, both lists come back from the cache with the same counts.
        HomeActivity again = home("1", "Asha Rao", "asha@example.com");
        assertEquals(4, list(again, R.id.rv_recommended).getAdapter().getItemCount());
        assertEquals(2, list(again, R.id.rv_recommended_services).getAdapter().getItemCount());
    }

    @Test
    public void theHeartShowsTheFavouritesCountAndOpensFavourites() throws Exception {
        post("{'service':'favorite','user_id':'1','coupon_id':'11'}");
        post("{'service':'favoriteproduct','user_id':'1','product_id':'101','status':'1'}");
        HomeActivity home = home("1", "Asha Rao", "asha@example.com");
        // One favourite coupon and one favourite product make the heart's count 2.
        AppHost.await(() -> "2".equals(text(home, R.id.tv_fav_count_home)));
        home.findViewById(R.id.iv_heart_home).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitingFriendsSharesTheInviteTextAndAddsFiftyPoints() throws Exception {
        HomeActivity home = signUp();
        View icon = own(home.getWindow().getDecorView(), R.id.iv_sweat_sweet);
        AppHost.await(icon::isEnabled);
        // The new user starts at 0 points; waiting for that first makes the later 50 a visible
        // increase.
        AppHost.await(() -> "0".equals(text(home, R.id.tv_sweat_sweets_counter)));
        tap(icon);
        // No mail or chat app is installed: nothing to share with, no points.
        tap(home.findViewById(R.id.tv_invite_friends));
        assertEquals("Do not Have Intent", ShadowToast.getTextOfLatestToast());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.google.android.gm";
        mail.activityInfo.name = "com.google.android.gm.ComposeActivity";
        // Registers a target for ACTION_SEND with text/plain, so the share now has an app to go
        // to.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        tap(icon);
        tap(home.findViewById(R.id.tv_invite_friends));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The app wraps the share in a chooser, and the inner intent carries invite_friend_text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.invite_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing adds 50 points, shown on Home and stored by the backend as 50.0 for user 4, the
        // signed-up user.
        AppHost.await(() -> "50".equals(text(home, R.id.tv_sweat_sweets_counter)));
        assertEquals("50.0", ((Map<?, ?>) post("{'service':'userssp','user_id':'4'}").get("response")).get("ssp"));
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndBackReturnsHomeThenAsksBeforeExit() throws Exception {
        HomeActivity home = home("1", "Asha Rao", "asha@example.com");
        ListView drawer = home.findViewById(R.id.left_drawer);
        Class<?>[] screens = {HomeFragment.class, HomeFragment.class, ChallengesListFragment.class, ConnectAppFragment.class,
                LeaderboardFragment.class, RecommendFragment.class, RedeemFragment.class, UserAccountFragment.class,
                NotificationFragment.class, HelpFragment.class};
        // Rows 0 to 10 are clicked. Row 0 must open the account screen, and row r ≥ 1 opens
        // screens[r − 1], so rows 1 and 2 both show Home.
        for (int row = 0; row <= screens.length; row++) {
            drawer.performItemClick(null, row, row);
            long until = System.currentTimeMillis() + 1500; // the screen's own requests come back
            AppHost.await(() -> System.currentTimeMillis() > until);
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals("row " + row, row == 0 ? UserAccountFragment.class : screens[row - 1], shown.getClass());
        }
        // The first back, pressed from the Help screen at row 10, returns to Home without the exit
        // prompt. A second back on Home asks to exit, and only that prompt's positive button
        // finishes the activity.
        home.onBackPressed();
        AppHost.idle(100);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
                && home.getString(R.string.exit_confirm).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(home.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(home.isFinishing());
    }

    static android.support.v7.app.AlertDialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a support AlertDialog, the type the update
        // prompt uses.
        return d instanceof android.support.v7.app.AlertDialog ? (android.support.v7.app.AlertDialog) d : null;
    }

    static String message(Dialog d) {
        // Reads the standard android.R.id.message view of an AlertDialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void remoteConfigAsksForAForcedOrOptionalUpdateOrNone() throws Exception {
        home("1", "Asha Rao", "asha@example.com");
        // With no Remote Config values set, no update dialog appears.
        assertNull(updateDialog());

        // Setting app_version and max_optional_version to 42 brings an optional update; its
        // negative button dismisses it and Home stays open.
        FirebaseRemoteConfig.serverValues.put("app_version", "42");
        FirebaseRemoteConfig.serverValues.put("max_optional_version", "42");
        HomeActivity optional = home("1", "Asha Rao", "asha@example.com");
        assertEquals("A new version is available. Update now?", message(updateDialog()));
        updateDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        assertFalse(optional.isFinishing());

        // Adding max_force_version 42 makes the update forced. The negative button is hidden, and
        // the positive button opens the store page and finishes Home.
        FirebaseRemoteConfig.serverValues.put("max_force_version", "42");
        HomeActivity forced = home("1", "Asha Rao", "asha@example.com");
        assertEquals("This version is no longer supported. Please update to go on.", message(updateDialog()));
        assertEquals(View.GONE, updateDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getVisibility());
        updateDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(forced.isFinishing());
        assertEquals("market://details?id=com.talvarex", shadowOf(forced).getNextStartedActivity().getDataString());
    }
}
