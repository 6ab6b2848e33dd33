/*
 * Drives the create-challenge screen that the challenges list's floating button opens. It fills
 * the activity type, name, description and end date, attaches a photo from a simulated camera app
 * or from the gallery, and submits. It then checks the refreshed list on Home and what the backend
 * stored, queried over HTTP through its listChallenge service. Other cases cover the server's
 * validation messages in a dialog and a refused past date. open sets home, list and started, which
 * the tests read later, so each test must call open first.
 */
package com.talvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.util.ServerConfig;
import com.zalnevan.ChallengesListFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateChallengeActivityTest {

    private HomeActivity home;
    private RecyclerView list;
    /**
     * The request home made for a result; the test hands RESULT_OK back through it after the
     * create screen finishes.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** Opens the create screen from the challenges list's button, with the activity types loaded. */
    private CreateChallengeActivity open() throws Exception {
        home = ChallengesListFragmentTest.home("1", "challenges");
        list = ChallengesListFragmentTest.list(home, 3);
        home.findViewById(R.id.floating_icon).performClick();
        // peek leaves the start request queued, so AppHost.next on the following line can still
        // take it.
        started = shadowOf(home).peekNextStartedActivityForResult().intent;
        CreateChallengeActivity create = AppHost.next(home);
        Spinner type = create.findViewById(R.id.spinner_type);
        // The activity types load asynchronously; waiting for four entries keeps the later
        // setSelection calls off an empty adapter.
        AppHost.await(() -> type.getAdapter().getCount() == 4);
        return create;
    }

    /**
     * Sets 15 January of the current year plus yearsFromNow (month 0 is January) and confirms. The
     * 100 ms idle lets the click's handling finish before the field is read.
     */
    private static void pickDate(Activity create, int yearsFromNow) {
        create.findViewById(R.id.cet_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + yearsFromNow, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
    }

    private static String date(Activity create) {
        return ((TextView) create.findViewById(R.id.cet_date)).getText().toString();
    }

    /** The stand-in's challenge of the given name, as the list service tells it. */
    private static JsonNode stored(String name) throws Exception {
        // Posts raw JSON to index.php and scans the response array for the first challenge whose
        // name matches exactly. It returns null when none does, so the callers' get calls would
        // then throw NullPointerException.
        HttpURLConnection http = (HttpURLConnection) new URL(ServerConfig.baseUrl + "index.php").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write("{\"service\":\"listChallenge\",\"user_id\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        for (JsonNode challenge : new ObjectMapper().readTree(http.getInputStream()).get("response")) {
            if (challenge.get("name").asText().equals(name)) return challenge;
        }
        return null;
    }

    @Test
    public void createsAChallengeWithACameraPhotoAndTheListShowsIt() throws Exception {
        CreateChallengeActivity create = open();
        // Counted before creating, so the list can be checked for exactly one more card.
        int before = list.getAdapter().getItemCount();
        ((Spinner) create.findViewById(R.id.spinner_type)).setSelection(2);
        ((TextView) create.findViewById(R.id.cet_challenge_name)).setText("Stair climb");
        ((TextView) create.findViewById(R.id.et_description)).setText("Take the stairs");
        // One year ahead keeps the end date in the future whatever today's date is.
        pickDate(create, 1);

        // The camera is another app: it writes the photo to the file the screen handed it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE in the package manager, so the screen's
        // capture intent resolves to it.
        shadowOf(create.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        create.findViewById(R.id.tv_recommend_camera).performClick();
        // The first capture is cancelled, so the screen has no photo yet.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        create.findViewById(R.id.tv_recommend_camera).performClick(); // no photo was taken: the camera opens again
        Intent capture = shadowOf(create).getNextStartedActivityForResult().intent;
        // Only the last path segment of the EXTRA_OUTPUT URI is kept. The file is rebuilt under
        // the external storage folder the screen uses, and the test writes a 20x20 JPEG there as
        // the camera would.
        String name = capture.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment();
        File photo = new File(new File(android.os.Environment.getExternalStorageDirectory(), "JoGo"), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the screen must load the photo from its own output
        // file.
        shadowOf(create).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(20, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                create.findViewById(R.id.iv_recommend_camera)).getDrawable()).getBitmap().getWidth());

        create.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the submit's request has come back.
        AppHost.await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not pass the child's result to home by itself, so the test delivers
        // RESULT_OK through the saved request.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        AppHost.await(() -> list.getAdapter().getItemCount() == before + 1);
        // The new card is at child index before, the old count, which is the end of the list.
        assertEquals("Stair climb", ChallengesListFragmentTest.text(list.getChildAt(before), R.id.cet_challenge_name));
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // The card shows the end date as yyyy-MM-dd after "Ends on: ", for example 15 January of
        // next year.
        assertEquals("Ends on: " + year + "-01-15", ChallengesListFragmentTest.text(list.getChildAt(before), R.id.cet_date));

        JsonNode challenge = stored("Stair climb");
        // Spinner position 2 is sent as the Running type.
        assertEquals("Running", challenge.get("activityType").asText());
        // The stored image path is relative to the server's base URL. The downloaded bytes must
        // equal the file byte for byte, so the upload is not re-encoded.
        try (InputStream in = new URL(ServerConfig.baseUrl + challenge.get("image").asText()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aGalleryPhotoIsShownAndItsBytesReachTheBackend() throws Exception {
        CreateChallengeActivity create = open();
        ((Spinner) create.findViewById(R.id.spinner_type)).setSelection(2);
        ((TextView) create.findViewById(R.id.cet_challenge_name)).setText("Park laps");
        ((TextView) create.findViewById(R.id.et_description)).setText("Three laps");
        pickDate(create, 1);
        android.net.Uri row = RecommendTest.galleryPhoto(create, 30, 20);
        // The file behind the gallery row is kept to compare with the uploaded bytes.
        File photo = RecommendTest.photoFile(create, row);
        create.findViewById(R.id.tv_recommend_gallery).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked row comes back as the result's data URI; a width of 30 shows the screen
        // decoded that row's picture.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(30, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                create.findViewById(R.id.iv_recommend_gallery)).getDrawable()).getBitmap().getWidth());

        create.findViewById(R.id.btn_submit).performClick();
        AppHost.await(create::isFinishing);
        // The bytes fetched from the stored image path must match the gallery file exactly.
        try (InputStream in = new URL(ServerConfig.baseUrl + stored("Park laps").get("image").asText()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theServersErrorsShowInTheDialog() throws Exception {
        CreateChallengeActivity create = open();
        // The untouched form is submitted with no name, type or date.
        create.findViewById(R.id.btn_submit).performClick();
        // Waits for a dialog that has the alert text view, so another dialog opening first does
        // not end the wait.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01) != null);
        // The server's messages appear one per line, each ending in a newline.
        assertEquals("Challenge name is required\nSelect an activity\nChoose an end date from today on\n",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01)).getText().toString());
        // A refused submit leaves the screen open.
        assertEquals(false, create.isFinishing());
    }

    @Test
    public void aPastDateIsRefusedAndTheShownDateIsTheOneSent() throws Exception {
        CreateChallengeActivity create = open();
        ((Spinner) create.findViewById(R.id.spinner_type)).setSelection(1);
        ((TextView) create.findViewById(R.id.cet_challenge_name)).setText("Lunch walks");
        // The zone is switched only while the date is picked and is restored in finally, so later
        // code and tests keep the host's zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // a phone west of UTC
        try {
            // Picking the date while the zone is west of UTC checks that the shown date is the
            // picked day, with no shift from a UTC conversion.
            pickDate(create, 1);
        } finally {
            TimeZone.setDefault(zone);
        }
        String shown = date(create);
        // A date one year back is refused with a toast, and the field keeps the earlier date.
        pickDate(create, -1);
        assertEquals("Please Select date greater than Today's date", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, date(create));

        create.findViewById(R.id.btn_submit).performClick();
        AppHost.await(create::isFinishing);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // The backend stores the picked 15 January exactly, the same date the field showed.
        assertEquals(year + "-01-15", stored("Lunch walks").get("endDate").asText());
    }
}
