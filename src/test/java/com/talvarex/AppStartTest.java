/*
 * Starts the app from its splash screen under Robolectric and checks which screen the splash hands
 * over to. With nothing stored, the first launch shows the tutorial and a second launch in the
 * same test goes to login. With a stored login session it goes to Home, which shows the dashboard
 * figures the backend computed for that user. setUp calls AppHost.start before each test.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Builds the splash and runs its full lifecycle, then gives the host 1000 ms of idle time so
     * the splash's hand-off can fire. Returns the activity that AppHost.next takes from the
     * splash's start request.
     */
    private Activity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.idle(1000);
        return AppHost.next(splash);
    }

    @Test
    public void firstLaunchShowsTheTutorialThenLogin() throws Exception {
        // Both launches run in one test, so the tutorial seen on the first launch is not shown on
        // the second.
        assertTrue(launch() instanceof TutorialActivity);
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void loggedInLaunchShowsTheDashboardThatTheBackendComputed() throws Exception {
        // User id 1 is the user whose pedometer data the backend holds for today.
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).createLoginSession("1", "Asha Rao",
                "asha@example.com", "", "", "", "female", "", "", "", "", "Pune", "", "", "", "", "", "", "Asha", "Rao",
                "android", "", "", "", "4.1", "", "0", 1, "");
        // The cast fails the test if a stored session leads anywhere but Home.
        HomeActivity home = (HomeActivity) launch();
        TextView calories = home.findViewById(R.id.ctv_calorie);
        // Today's 6,200 pedometer steps of the seeded user, at 0.04 kcal a step.
        AppHost.await(() -> "248".equals(calories.getText().toString()));
        // The distance and points are compared as exact strings, so the app must show the
        // backend's figures unchanged.
        assertEquals("4.72", ((TextView) home.findViewById(R.id.ctv_steps)).getText().toString());
        assertEquals("596", ((TextView) home.findViewById(R.id.tv_sweat_sweets_counter)).getText().toString());
    }
}
