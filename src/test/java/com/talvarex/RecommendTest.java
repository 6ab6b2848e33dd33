/*
 * Robolectric tests that drive the recommend form, shown as HomeActivity fragment 5 for signed-in
 * user 3, through to the stub backend. setUp waits for the six stored category names before
 * showing the form, because the form's spinner is filled from them, and then waits for any dialog
 * to close. The camera and gallery tests fill the form and feed a photo back through
 * receiveResult. They then hand over to shownAndSent, which checks the preview, submits the form,
 * and compares the backend's stored image with the photo file byte for byte. The third test covers
 * the two refusals: no category chosen, and no connection.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Job R9: recommending a product with its category, details and photo. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Shop.signIn(3);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The dashboard keeps the categories' names for the form's spinner.
        AppHost.await(() -> AppSharedPreference.getInstance(home).getRecommendList().size() == 6);
        home.showFragment(5);
        AppHost.idle(100);
        // Waits until the latest dialog is gone or no longer showing, so each test starts only
        // after any dialog raised while the form opened has closed.
        AppHost.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Puts the text straight into the EditText with that id in the activity's view tree, with no
     * key events.
     */
    private void set(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    @Test
    public void aRecommendedProductWithItsPhotoReachesTheBackend() throws Exception {
        Spinner spinner = home.findViewById(R.id.spinner_category);
        // There are seven entries against the six stored names, so the spinner holds one entry
        // beyond the categories; position 2 is the entry selected below.
        assertEquals(7, spinner.getCount());
        assertEquals("Nutrition", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        // A Spinner reports its selection on a later pass of the main looper, so the looper is
        // idled before the fields are filled.
        AppHost.idle(100);
        set(R.id.et_name, "Millet bars");
        set(R.id.et_recommend_url, "https://shop.example/millet");
        set(R.id.et_recommend_other_details, "Six bars of baked millet.");
        set(R.id.et_contact, "9000000020");
        set(R.id.et_location, "Chennai");

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers a camera activity here and, below, an IMAGE_CAPTURE filter with the default
        // category for it, so the package manager can resolve the capture intent the form sends.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // The camera is cancelled once, then opens again for the photo.
        home.findViewById(R.id.tv_recommend_camera).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        home.findViewById(R.id.tv_recommend_camera).performClick();
        Intent shot = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera app writes its photo into the file the app named.
        File photo = new File(new File(android.os.Environment.getExternalStorageDirectory(), com.util.AppConfig.appName),
                shot.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        // The 40 by 30 size gives the pixel count that shownAndSent checks. The RESULT_OK result
        // below carries no data, so the form has to read the photo from this file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", photo);
        shadowOf(home).receiveResult(shot, Activity.RESULT_OK, new Intent());
        // The newest product of category 82, read in shownAndSent, must be this one, with the name
        // and link typed above.
        Map<?, ?> added = shownAndSent(R.id.iv_recommend_camera, photo, 40 * 30);
        assertEquals("Millet bars", added.get("productname"));
        assertEquals("https://shop.example/millet", added.get("url"));
    }

    @Test
    public void aGalleryPhotoIsShownAndSent() throws Exception {
        // The media store row and its PNG exist before the form opens the gallery, and the row's
        // URI is what the pick result hands back.
        android.net.Uri row = galleryPhoto(home, 50, 20);
        File photo = photoFile(home, row);
        ((Spinner) home.findViewById(R.id.spinner_category)).setSelection(2);
        AppHost.idle(100);
        set(R.id.et_name, "Millet bars");
        home.findViewById(R.id.tv_recommend_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI goes back as the result's data; the form has to resolve it to the 50 by
        // 20 file that photoFile names.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        shownAndSent(R.id.iv_recommend_gallery, photo, 50 * 20);
    }

    /** A gallery photo of this size: a row of the host's media store, and a PNG in the file that the row names. */
    static android.net.Uri galleryPhoto(android.content.Context context, int width, int height) throws Exception {
        // Inserts an empty row, reads back through photoFile the path the store gives that row,
        // and writes the PNG there after creating any missing parent folders.
        android.net.Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new android.content.ContentValues());
        File photo = photoFile(context, row);
        photo.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return row;
    }

    static File photoFile(android.content.Context context, android.net.Uri row) {
        // Reads the DATA column of the row's first record, which is the file path the media store
        // keeps for it; the try block closes the cursor.
        try (android.database.Cursor c = context.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    /** The form shows the photo, and its submit gives the backend the photo file's exact bytes. */
    private Map<?, ?> shownAndSent(int view, File photo, int pixels) throws Exception {
        // The preview view for the chosen source has to be made visible once the photo comes back.
        assertEquals(View.VISIBLE, home.findViewById(view).getVisibility());
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                home.findViewById(view)).getDrawable()).getBitmap();
        // Only the pixel count is compared, so a 40 by 30 and a 30 by 40 bitmap pass alike.
        assertEquals(pixels, shown.getWidth() * shown.getHeight());

        home.findViewById(R.id.btn_submit).performClick();
        // The submit counts as finished once a showing dialog has a visible tv_he_bold and shows
        // the fb_text string in tv_alert01; only then is the backend queried.
        AppHost.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tv_he_bold) != null && d.findViewById(R.id.tv_he_bold).getVisibility() == View.VISIBLE
                && home.getString(R.string.fb_text).equals(Shop.text(d.getWindow().getDecorView(), R.id.tv_alert01))));

        List<?> nutrition = (List<?>) Shop.call("productlistnew", "user_id", "3", "category_id", "82").get("response");
        // The last product in the category 82 listing is taken as the one just submitted.
        Map<?, ?> added = (Map<?, ?>) nutrition.get(nutrition.size() - 1);
        try (java.io.InputStream in = new java.net.URL((String) added.get("image")).openStream()) {
            // Comparing raw bytes shows that the stored image is the file's content as it was
            // written, not an image re-encoded from the preview.
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        return added;
    }

    @Test
    public void withNoCategoryTheFormSaysSoAndSendsNothing() throws Exception {
        set(R.id.et_name, "Millet bars");
        home.findViewById(R.id.btn_submit).performClick();
        // The form refuses with this toast even though the name is the only field filled.
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        // Even after 500 ms of idling, a global search for "millet" finds no product, so the
        // refused submit sent nothing.
        Map<?, ?> found = (Map<?, ?>) Shop.call("globalsearch", "user_id", "3", "key", "millet").get("response");
        assertTrue(((List<?>) found.get("productArr")).isEmpty());

        // Offline, the form still takes a category and says it cannot send.
        HomeTest.offline();
        // The form is shown again after going offline, and a category is chosen so that the
        // category refusal seen above does not apply.
        home.showFragment(5);
        AppHost.idle(100);
        ((Spinner) home.findViewById(R.id.spinner_category)).setSelection(2);
        AppHost.idle(100);
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }
}
