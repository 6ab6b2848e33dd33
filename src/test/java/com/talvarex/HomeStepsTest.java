/*
 * Checks how Home feeds the backend with steps from three sources, each chosen through a Connect
 * app row: a step-counter sensor, an accelerometer fallback and Google Fit history. It also checks
 * the home photo, picked from the gallery or the camera, passed through a crop step and reset to
 * the placeholder. setUp stops the backend server, calls AppHost.start, clears recorded Google Fit
 * steps and keeps the shadow sensor manager. Sensors are added to that manager before Home starts.
 * Totals are read back through HomeTest.post from the getpedometersteps and userssp services, so
 * the assertions see what was uploaded, not only what is drawn.
 */
package com.talvarex;

import static com.talvarex.HomeTest.app;
import static com.talvarex.HomeTest.home;
import static com.talvarex.HomeTest.post;
import static com.talvarex.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.android.gms.fitness.HistoryApi;
import com.util.AppConfig;
import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import stub.backend.BackendServer;

/** H2, H3, H9: the phone pedometer, the Google Fit sync and the home photo. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStepsTest {

    private ShadowSensorManager sensors;
    /**
     * Grows by 0.3 s per sample and is never reset within a test, so timestamps keep increasing
     * across a reopened Home.
     */
    private long time; // the accelerometer's event time

    @Before
    public void setUp() throws Exception {
        BackendServer.stop();
        AppHost.start();
        HistoryApi.clearSteps();
        sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Reads response.steps for the user as a long, whichever Number type the JSON parser produced.
     */
    private static long todaysSteps(String user) throws Exception {
        return ((Number) ((Map<?, ?>) post("{'service':'getpedometersteps','user_id':'" + user + "'}")
                .get("response")).get("steps")).longValue();
    }

    /**
     * Returns the backend's caloriesNew string, which is compared with Home's calorie text.
     */
    private static String calories(String user) throws Exception {
        return (String) ((Map<?, ?>) post("{'service':'userssp','user_id':'" + user + "'}").get("response")).get("caloriesNew");
    }

    /**
     * Step-counter readings are running totals, so steps are the difference between readings: 5000
     * then 5300 makes 300. The timestamp is fixed at 1.
     */
    private void count(Sensor counter, float value) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{value}).setTimestamp(1).build());
    }

    /** Strides: each a rise above and a fall below the accelerometer detector's thresholds. */
    private void stride(Sensor accelerometer, int strides) {
        // Samples go on the z axis only, 0.3 s apart, first 12.5 and then 8.0.
        for (int stride = 0; stride < strides; stride++) {
            for (float g : new float[]{12.5f, 8.0f}) {
                time += 300_000_000L;
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{0, 0, g}).setTimestamp(time).build());
            }
        }
    }

    /** Home from the drawer's Home row, as a user reopens it. */
    private static void reopenHome(HomeActivity home) throws Exception {
        // The old fragment is kept so the wait ends only when a different HomeFragment instance is
        // in place.
        Object before = HomeTest.fragment(home);
        HomeTest.drawer(home, 1);
        AppHost.await(() -> HomeTest.fragment(home) != null && HomeTest.fragment(home) != before);
    }

    @Test
    public void stepCounterStepsReachTheBackendAndAddUpAcrossReopenedHomes() throws Exception {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        HomeActivity home = HomeTest.signUp();
        HomeTest.connect(home, 1);
        count(counter, 5000); // the counter's reading when the app starts listening
        count(counter, 5300);
        // 5300 − 5000 = 300; the first reading only sets the baseline.
        AppHost.await(() -> todaysSteps("4") == 300);
        // Home's calorie text must equal the backend's figure for the same user.
        AppHost.await(() -> calories("4").equals(text(home, R.id.ctv_calorie)));
        Object first = HomeTest.fragment(home);
        reopenHome(home);
        // The old fragment was a registered sensor listener, so replacing it must unregister it.
        assertFalse("the replaced Home counts no more", sensors.hasListener((android.hardware.SensorEventListener) first));
        count(counter, 5500);
        // 5500 − 5300 adds 200 to the earlier 300 to make 500, so the new Home continues from the
        // last reading instead of taking a new baseline.
        AppHost.await(() -> todaysSteps("4") == 500);
        AppHost.await(() -> "20".equals(text(home, R.id.ctv_calorie))); // 500 steps burn 20 calories

        // 35,000 more steps: a sync sends the day's cap of 25,000, and a second tap meanwhile adds none.
        count(counter, 40500);
        HomeTest.tap(home.findViewById(R.id.iv_sync));
        HomeTest.tap(home.findViewById(R.id.iv_sync));
        // 500 already stored plus the 25,000 cap makes 25,500. The test waits for at least that,
        // idles 2 s and then checks equality, so a late duplicate upload from the second tap would
        // fail the test.
        AppHost.await(() -> todaysSteps("4") >= 25500);
        AppHost.idle(2000);
        assertEquals(25500, todaysSteps("4"));
    }

    @Test
    public void withoutAStepCounterTheAccelerometerCountsTheStepsAcrossReopenedHomes() throws Exception {
        // Only an accelerometer is registered, so Home has no step counter to use.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        HomeActivity home = HomeTest.signUp();
        HomeTest.connect(home, 1);
        stride(accelerometer, 4);
        AppHost.await(() -> todaysSteps("4") == 4);
        reopenHome(home);
        stride(accelerometer, 3);
        // 4 + 3 = 7: the count carries over the reopened Home.
        AppHost.await(() -> todaysSteps("4") == 7);
        // The locally stored count is the string "7" as well.
        assertEquals("7", AppSharedPreference.getStepsCount());
    }

    /** Google Fit's first sync runs by itself; then the enabled sync icon syncs the new steps. */
    private static void googleFitSyncs(HomeActivity home) throws Exception {
        AppHost.await(() -> "100".equals(text(home, R.id.ctv_calorie))); // 2,500 steps burn 100 calories
        // 1,000 new steps stamped now; after the tap, 3,500 steps at 0.04 kcal each give 140.
        HistoryApi.recordSteps(System.currentTimeMillis(), 1000);
        HomeTest.tap(home.findViewById(R.id.iv_sync));
        AppHost.await(() -> "140".equals(text(home, R.id.ctv_calorie)));
        // The backend holds the same 140, so the sync uploaded the steps rather than only
        // redrawing them.
        assertEquals("140", calories("4"));
    }

    @Test
    public void aNewUsersGoogleFitSyncsByItselfAndAgainFromTheSyncIcon() throws Exception {
        // The history is stamped one minute in the past, so it comes before the steps recorded
        // later with the current time.
        HistoryApi.recordSteps(System.currentTimeMillis() - 60_000, 2500);
        HomeActivity home = HomeTest.signUp();
        googleFitSyncs(home); // the welcome's OK connects Google Fit

        // With the backend down, a sync fails once, says so, and asks no more.
        BackendServer.stop();
        // Waits until the earlier sync has re-enabled the icon, so tap's enabled check passes.
        AppHost.await(() -> home.findViewById(R.id.iv_sync).isEnabled());
        ShadowToast.reset();
        HomeTest.tap(home.findViewById(R.id.iv_sync));
        // Watches 3 s of wall time, so any retry that raised a second toast would be counted.
        long end = System.currentTimeMillis() + 3000;
        AppHost.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void afterSwitchingFromTheStepCounterToGoogleFitGoogleFitSyncs() throws Exception {
        // Only the step counter is registered, so row 1 uses it before the switch to Google Fit at
        // row 0.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        HomeActivity home = HomeTest.signUp();
        HomeTest.connect(home, 1);
        // Waits for the tracker connection flag, so the switch happens after the first source is
        // connected.
        AppHost.await(() -> AppConfig.trackerConnected);
        HistoryApi.recordSteps(System.currentTimeMillis() - 60_000, 2500);
        HomeTest.connect(home, 0);
        googleFitSyncs(home);
    }

    @Test
    public void syncWithAnAppThatCannotSyncAsksToConnectOne() throws Exception {
        HomeActivity home = HomeTest.signUp();
        HomeTest.connect(home, 2);
        // Row 2 stores "runner" as the connected app; a sync with it must show the no_app_conneted
        // dialog.
        AppHost.await(() -> home.findViewById(R.id.iv_sync).isEnabled() && "runner".equals(AppSharedPreference.getInstance(app()).getConnectedApp()));
        HomeTest.tap(home.findViewById(R.id.iv_sync));
        assertTrue(HomeTest.shown(home.getString(R.string.no_app_conneted)));
    }

    /**
     * Checks the request code of the next start request and removes it from the queue, then
     * answers the given intent with RESULT_OK. Callers peek the intent first because this call
     * takes it off the queue.
     */
    private static void answer(Activity home, Intent request, int code, Intent data) throws Exception {
        assertEquals(code, shadowOf(home).getNextStartedActivityForResult().requestCode);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** The host's crop app writes a picture of this size to the file that it is given. */
    private static void crop(Intent crop, int width) throws Exception {
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the app's file provider maps external_files/ to storage
        // A provider path /external_files/x maps to x under external storage, so the picture is
        // written where the app reads the crop.
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream o = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Returns -1 when the image view holds no BitmapDrawable, so a width assertion fails with a
     * clear value.
     */
    private static int shownWidth(HomeActivity home) {
        return ((ImageView) home.findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_image)).getDrawable()).getBitmap().getWidth() : -1;
    }

    /**
     * Opens the photo options dialog from the camera icon and taps the option with that view id.
     */
    private static void pick(HomeActivity home, int option) {
        home.findViewById(R.id.iv_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void thePhotoComesFromTheGalleryOrTheCameraShowsAgainAndResets() throws Exception {
        HomeActivity home = home("1", "Asha Rao", "asha@example.com");
        // Without the storage permission the gallery asks for it first.
        pick(home, R.id.tv_gallery);
        // Without the permission, the gallery option starts the system permission request instead
        // of a picker.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // Both storage and camera permissions are granted, so the later picks go straight to the
        // picker and the camera.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        pick(home, R.id.tv_gallery);
        Intent gallery = shadowOf(home).peekNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Request codes used here: 1 gallery, 2 camera, 3 crop. Each accepted pick is followed by
        // a crop request, which is peeked next.
        answer(home, gallery, 1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(home).peekNextStartedActivity();
        crop(crop, 30);
        answer(home, crop, 3, new Intent());
        assertEquals(30, shownWidth(home));
        // A fresh Home for the same user shows the 30-wide picture, so the choice is stored and
        // not only drawn.
        assertEquals(30, shownWidth(home("1", "Asha Rao", "asha@example.com")));

        pick(home, R.id.tv_take_photo);
        Intent camera = shadowOf(home).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answer(home, camera, 2, new Intent());
        crop = shadowOf(home).peekNextStartedActivity();
        crop(crop, 40);
        answer(home, crop, 3, new Intent());
        assertEquals(40, shownWidth(home));

        // The placeholder's width is read from the drawable itself, so the checks do not depend on
        // its size.
        int placeholder = ((BitmapDrawable) home.getDrawable(R.drawable.default_image)).getBitmap().getWidth();
        pick(home, R.id.tv_reset);
        assertEquals(placeholder, shownWidth(home));
        // After a reset, a fresh Home shows the placeholder too, so the stored photo is cleared.
        assertEquals(placeholder, shownWidth(home("1", "Asha Rao", "asha@example.com")));
    }
}
