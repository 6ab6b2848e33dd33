/*
 * Exercises the Account screen reached from the home drawer: profile editing, birthday picking,
 * photo upload from the gallery and from the camera, logout and settings. Each test restarts the
 * backend and AppHost. open() then writes a session for seeded user 1 and taps a drawer row.
 * Results are checked in the views, in AppSharedPreference and, through post(), directly against
 * the backend's JSON endpoint. The photo tests walk through the chooser dialog, the permission
 * request and the activity results by hand through Robolectric shadows, writing a 40x30 PNG where
 * the app reads the image and checking that the uploaded bytes come back unchanged.
 */
package com.zalnevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mimeza.afflepushtracker.NotificationConfigurator;
import com.talvarex.AppHost;
import com.talvarex.HomeActivity;
import com.talvarex.LoginActivity;
import com.talvarex.R;
import com.util.AppConfig;
import com.util.ServerConfig;
import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.backend.BackendServer;

/** Jobs A1-A4: the Account screen's Profile and Settings tabs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.stop(); // the seeded state for each test
        AppHost.start();
    }

    /** Asha (user 1) signed in on the home screen, then the drawer row of the given screen tapped. */
    public static HomeActivity open(int screen) throws Exception {
        // The session sets gender, phone, height, weight, location Pune and birthday 04-12-1990,
        // so the profile starts with known values.
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).createLoginSession("1", "Asha Rao",
                "asha@example.com", "", "", "", "female", "9000000001", "9000000001", "165", "58", "Pune", "04-12-1990",
                "", "", "", "", "", "Asha", "Rao", "android", "", "", "", "4.1", "", "0", 0, "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Drawer positions are shifted by one: open(7) clicks position 8.
        drawer.performItemClick(null, screen + 1, 0); // row 0 is the header
        // Gives the selected screen a short idle so its views are in place before the caller looks
        // them up.
        AppHost.idle(100);
        return home;
    }

    /** Asks the backend stand-in directly, as another device of the user would. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(Object... keysAndValues) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        // Pairs the arguments as key, value. Each key must be a String or the cast throws, and an
        // odd count throws ArrayIndexOutOfBoundsException;
        // post("service","showsettings","user_id","1") sends
        // {"service":"showsettings","user_id":"1"}.
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(ServerConfig.baseUrl + "index.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        ObjectMapper json = new ObjectMapper();
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.writeValueAsBytes(body));
        }
        return json.readValue(c.getInputStream(), Map.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> settings() throws Exception {
        // Returns the response object of user 1's settings, or null when the reply has no such
        // key.
        return (Map<String, Object>) post("service", "showsettings", "user_id", "1").get("response");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditSavesAndShowsTheSavedValues() throws Exception {
        HomeActivity home = open(7);
        EditText location = home.findViewById(R.id.edt_location);
        assertEquals("Asha Rao", text(home, R.id.textViewName));
        assertEquals("Pune", location.getText().toString());
        // The profile opens read-only: fields stay disabled until edit mode.
        assertFalse(location.isEnabled());

        // btn_edit toggles edit mode: the first click enables the fields and the second saves them
        // and disables them again.
        home.findViewById(R.id.btn_edit).performClick();
        assertTrue(location.isEnabled());
        ((EditText) home.findViewById(R.id.edtName)).setText("Asha R");
        location.setText("Mumbai");
        home.findViewById(R.id.tv_male).performClick();
        home.findViewById(R.id.btn_edit).performClick();

        // The name is only shown once the save's reply has been handled, so the test waits for it.
        AppHost.await(() -> "Asha R".equals(text(home, R.id.textViewName)));
        assertEquals("Male", text(home, R.id.edt_gender));
        assertEquals("Mumbai", AppSharedPreference.getUSER_LOCATION());
        assertFalse(location.isEnabled());

        // With the backend down, a save says that nothing was saved.
        BackendServer.stop();
        // This click enables the fields again, and the one after the new location saves.
        home.findViewById(R.id.btn_edit).performClick();
        location.setText("Goa");
        home.findViewById(R.id.btn_edit).performClick();
        AppHost.await(() -> home.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed save leaves the stored location at its last saved value.
        assertEquals("Mumbai", AppSharedPreference.getUSER_LOCATION());
    }

    @Test
    public void birthdayTakesPastDatesOnlyAndTheServersErrorShows() throws Exception {
        HomeActivity home = open(7);
        EditText birthday = home.findViewById(R.id.edt_birthday);
        home.findViewById(R.id.btn_edit).performClick();
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so month 2 is March and the field reads 03-05-1992 in
        // month-day-year order.
        picker.updateDate(1992, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        assertEquals("03-05-1992", birthday.getText().toString());

        birthday.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A date one day ahead is refused: the field is cleared and the valid_dob toast is shown.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        assertEquals("", birthday.getText().toString());
        assertEquals(home.getString(R.string.valid_dob), ShadowToast.getTextOfLatestToast());

        // Ravi's email: the server refuses it and says why.
        ((EditText) home.findViewById(R.id.edt_email)).setText("ravi@example.com");
        // Edit mode is still on from before, so this click saves with an email that belongs to
        // seeded user 2.
        home.findViewById(R.id.btn_edit).performClick();
        AppHost.await(() -> "Another account uses this email,".equals(ShadowToast.getTextOfLatestToast()));
        // The refused email is not written to the stored session.
        assertEquals("asha@example.com", AppSharedPreference.getEMAIL_ID());
    }

    /** The profile shows the 40x30 photo, and the backend stand-in keeps the file's exact bytes as the user's. */
    private static void shownAndUploaded(HomeActivity home, File photo) throws Exception {
        // Checks the shown bitmap's width of 40. The path must then contain user-images/1_, the
        // upload button's tag must equal that path, and the bytes fetched from that URL must match
        // the file byte for byte.
        assertEquals(40, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_image)).getDrawable()).getBitmap().getWidth());
        AppHost.await(() -> AppSharedPreference.getPHOTO_PATH().contains("user-images/1_"));
        assertEquals(AppSharedPreference.getPHOTO_PATH(), home.findViewById(R.id.btnUploadPhoto).getTag());
        try (InputStream in = new URL(AppSharedPreference.getPHOTO_PATH()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndShownInTheDrawerHeader() throws Exception {
        HomeActivity home = open(7);
        home.findViewById(R.id.btn_edit).performClick();
        home.findViewById(R.id.btn_camera).performClick();
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the home screen asked for
        // The negative button takes the gallery path; the camera test presses the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(10);
        // The app asks for storage first: granted, the picker goes on to the gallery.
        shadowOf(home).getNextStartedActivityForResult();
        int asked = shadowOf(home).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback is called by hand with result 0, the value of PERMISSION_GRANTED, using the
        // request code the app asked with.
        home.onRequestPermissionsResult(asked, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output is a file under the app's folder in external storage. A 40x30 PNG is
        // written there to act as the cropped picture before the result is delivered.
        File photo = new File(new File(Environment.getExternalStorageDirectory(), AppConfig.appName), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
        shownAndUploaded(home, photo);
    }

    @Test
    public void photoFromTheCameraIsUploaded() throws Exception {
        // Granted before the screen opens, so pressing the camera button needs no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = open(7);
        home.findViewById(R.id.btn_edit).performClick();
        home.findViewById(R.id.btn_camera).performClick();
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The host's media store (Robolectric's) names the file of its row 1: the thumbnail goes there.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        File[] photo = new File[1];
        // The supplier runs when the app opens an output stream for row 1. It finds the row's file
        // path in the DATA column, creates the parent folders, and records the file in the
        // one-element array so the lambda can assign it. IOException is wrapped because the
        // supplier cannot throw checked exceptions.
        shadowOf(home.getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try (Cursor c = home.getContentResolver().query(row, null, null, null, null)) {
                c.moveToFirst();
                photo[0] = new File(c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                photo[0].getParentFile().mkdirs();
                return new FileOutputStream(photo[0]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // photo[0] is only set once the app has written to row 1.
        shownAndUploaded(home, photo[0]);
    }

    @Test
    public void logoutClearsTheSessionAndFilesAndReturnsToLogin() throws Exception {
        File files = new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
        files.mkdirs();
        // Puts a file in the app's folder so that its removal on logout can be checked.
        new File(files, "fitfie.jpg").createNewFile();
        HomeActivity home = open(7);
        home.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation leaves the session and the screen as they are.
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(home.isFinishing());
        home.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        assertFalse(AppSharedPreference.getInstance(home).isLoggedIn());
        assertEquals("", AppSharedPreference.getUSER_ID());
        assertFalse(files.exists());
        assertTrue(home.isFinishing());
        // The start of the login screen is read from the application's queue, not from the
        // activity's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLoadAndSaveUnitAndNotifications() throws Exception {
        // Stored on the backend before the screen opens, so the Settings tab has to load miles
        // from the server.
        post("service", "savesettings", "user_id", "1", "distance_unit", "1");
        HomeActivity home = open(7);
        AppHost.await(() -> home.findViewById(R.id.iv_mile_selector).isSelected());
        assertFalse(home.findViewById(R.id.iv_km_selector).isSelected());
        assertTrue(home.findViewById(R.id.iv_notification_selector).isSelected());

        home.findViewById(R.id.iv_notification_selector).performClick();
        // Turning notifications off is saved to the server as "0" while the distance unit stays
        // "1", and push is turned off on the device.
        AppHost.await(() -> "0".equals(settings().get("notification")));
        assertEquals("miles stay", "1", settings().get("distanceUnit"));
        assertFalse(NotificationConfigurator.getInstance(home).isPushEnabled());

        home.findViewById(R.id.iv_km_selector).performClick();
        // Choosing kilometres stores the tv_km string locally and "0" on the server.
        AppHost.await(() -> home.getString(R.string.tv_km).equals(AppSharedPreference.getInstance(home).getDistanceUnit()));
        assertEquals("0", settings().get("distanceUnit"));
        home.findViewById(R.id.iv_notification_selector).performClick();
        AppHost.await(() -> "1".equals(settings().get("notification")));
        // A second tap saves "1" and turns push back on.
        assertTrue(NotificationConfigurator.getInstance(home).isPushEnabled());
    }
}
