/*
 * Robolectric tests of the share and inspire screen, reached from HomeActivity for user 1 once the
 * dashboard has loaded sweat points. One test backdates step entries and checks the points and
 * calories that each period tab loads. Another feeds camera results, and gallery picks passed
 * through a crop, back to the screen and checks the image it shows. The last posts after a
 * Facebook package is installed, then checks the returned result and the points added on the
 * backend.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.AppConfig;
import com.zalnevan.AccountTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.backend.BackendServer;

/** Job A8: share & inspire. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareInspireTest {

    @Before
    public void setUp() throws Exception {
        // The backend is stopped before AppHost.start runs, so no backend from an earlier test is
        // still running when the host starts.
        BackendServer.stop();
        AppHost.start();
    }

    /** Home's share & inspire item, once the dashboard has loaded. */
    private static ShareInspireActivity open() throws Exception {
        HomeActivity home = AccountTest.open(0);
        // Sweat points above zero mark the dashboard as loaded before the share item is clicked.
        AppHost.await(() -> AppConfig.sweatPoints > 0);
        home.findViewById(R.id.tv_share_inspire).performClick();
        ShareInspireActivity share = AppHost.next(home);
        while (shadowOf(share).getNextStartedActivityForResult() != null) ; // what home asked for
        return share;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void steps(long value, int daysAgo) throws Exception {
        // daysAgo * 86400000L is computed as a long: 800 days is 69,120,000,000 ms, far beyond
        // int's 2,147,483,647. Each entry ends that many days before now and starts at 0.
        AccountTest.post("service", "addgooglefitdata", "user_id", "1", "type", "step", "value", String.valueOf(value),
                "startdate", "0", "enddate", String.valueOf(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void showsTheStatsAndEachPeriodLoadsItsOwn() throws Exception {
        steps(1000, 20);
        steps(5000, 200);
        steps(100000, 800);
        ShareInspireActivity share = open();
        // On opening, calories read 248 next to lifetime points of 1656. The 248 is four times the
        // today tab's 62, and after the lifetime tab the calories become 6624, four times 1656.
        assertEquals("248", text(share, R.id.ctv_calorie));
        assertEquals("1656.0", text(share, R.id.ctv_ss));

        int[] tabs = {R.id.tv_today_week, R.id.tv_week, R.id.tv_month, R.id.tv_year, R.id.tv_lifetime};
        // Each backdated entry counts once a period reaches back to it, at 1 point per 100 steps.
        // Month is 10 over week (1000 steps, 20 days ago), year is 50 over month (5000 steps, 200
        // days ago), and lifetime is 1000 over year (100000 steps, 800 days ago).
        String[] points = {"62.0", "596.0", "606.0", "656.0", "1656.0"};
        for (int i = 0; i < tabs.length; i++) {
            share.findViewById(tabs[i]).performClick();
            // Copies the index into an effectively final local so the lambda can read it.
            int tab = i;
            AppHost.await(() -> points[tab].equals(text(share, R.id.ctv_ss)));
            for (int other : tabs) { // the chosen period alone is selected
                assertEquals(other == tabs[i], share.findViewById(other).isSelected());
            }
        }
        assertEquals("6624", text(share, R.id.ctv_calorie));
    }

    @Test
    public void theCameraOrTheGalleryChangesThePhoto() throws Exception {
        // Both permissions are granted first, so the button goes straight to the choice between
        // camera and gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareInspireActivity share = open();
        share.findViewById(R.id.btn_camera).performClick();
        // The positive button picks the camera and the negative button (below) the gallery; idling
        // lets the start for result be recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        Intent camera = shadowOf(share).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The bitmap in the camera result's "data" extra is shown as the very same object.
        assertSame(photo, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_image)).getDrawable()).getBitmap());

        // The gallery's pick goes through the crop app, which writes its picture to the file it is given.
        share.findViewById(R.id.btn_camera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(10);
        Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        // The pick's RESULT_OK starts the crop, whose EXTRA_OUTPUT names the file the image is
        // read from once the crop returns.
        Intent crop = shadowOf(share).getNextStartedActivityForResult().intent;
        String name = crop.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).getLastPathSegment();
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(new java.io.File(
                android.os.Environment.getExternalStorageDirectory(), AppConfig.appName), name))) {
            Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(share).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A width of 60 shows that the screen loaded the cropped file, not the picked URI.
        assertEquals(60, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_image)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void postSharesThroughFacebookAndAddsThePoints() throws Exception {
        ShareInspireActivity share = open();
        share.findViewById(R.id.tv_post).performClick();
        // Without the com.facebook.katana package, the post is refused with a toast, and nothing
        // has been started even after 2500 ms.
        assertEquals("Facebook App is not installed on your Phone", ShadowToast.getTextOfLatestToast());
        AppHost.idle(2500);
        assertNull(shadowOf(share).getNextStartedActivityForResult());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(share.getPackageManager()).installPackage(facebook);
        share.findViewById(R.id.tv_post).performClick();
        // The same 2500 ms wait as above comes before reading what the post started.
        AppHost.idle(2500);
        Intent posted = shadowOf(share).getNextStartedActivityForResult().intent;
        shadowOf(share).receiveResult(posted, Activity.RESULT_OK, null);
        AppHost.await(share::isFinishing);
        // A RESULT_OK from the post makes the screen finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        Map<?, ?> ssp = (Map<?, ?>) AccountTest.post("service", "userssp", "user_id", "1").get("response");
        // 646.0 is the 596 points from user 1's steps, as in the redeem test, plus 50 for the
        // post.
        assertEquals("646.0", ssp.get("ssp"));
    }
}
