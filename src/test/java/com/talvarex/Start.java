/*
 * Runs the app's launch three times under Robolectric with native graphics. It prints each
 * screen's visible texts and saves a 720x1280 PNG of it. Each launch builds SplashActivity and
 * captures it, idles AppHost for 1000 ms, then takes the activity the splash started and gives it
 * three seconds of wall-clock time before capturing it too. The first two launches start without a
 * session; the third writes a login session for user 1 beforehand.
 */
package com.talvarex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenex.AppSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -q test -Dtest=Start`. Plays the host's part under Robolectric: the stand-ins on
 * this machine, the launcher activity with the manifest's application, and each activity that the app
 * starts by itself. Every screen's name and texts are printed and its picture saved in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Counts the screens captured so far and prefixes each file name with the count, so the files
     * sort in capture order; the first is, for example, 1-SplashActivity.png.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        AppHost.start();
        System.out.println("Backend stand-in at " + com.util.ServerConfig.baseUrl);
        launch("first launch");
        // This second launch sees whatever the first launch left in the preferences.
        launch("next launch");
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).createLoginSession("1", "Asha Rao",
                "asha@example.com", "", "", "", "female", "", "", "", "", "Pune", "", "", "", "", "", "", "Asha", "Rao",
                "android", "", "", "", "4.1", "", "0", 1, "");
        launch("launch with the seeded user's session");
    }

    private void launch(String title) throws Exception {
        System.out.println("== " + title);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        AppHost.idle(1000);
        // Returns the activity that the splash started after the 1000 ms idle.
        Activity next = AppHost.next(splash);
        // Let the screen's first requests reach the backend stand-in and come back.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) AppHost.idle(100);
        show(next);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + texts);
        // The root is measured and laid out at exactly 720x1280 before it is drawn, so the picture
        // has the same size on every run.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are kept; buttons and edit fields count as well, since they are
        // TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
