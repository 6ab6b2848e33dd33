/*
 * Robolectric tests for Home's connect-app screen, opened as screen 3 through AccountTest.open.
 * Picking a row must change the connected app saved on the backend, the stored Google Fit and
 * pedometer flags, and what Home shows. connectedApp reads the server's setting for user 1 through
 * AccountTest.post, so the tests compare the app's state with the server's. BackendServer.stop
 * runs before AppHost.start in every test.
 */
package com.zalnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talvarex.AppHost;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Job A5: connect an app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectAppTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.stop();
        AppHost.start();
    }

    private static ListView apps(HomeActivity home) throws Exception {
        // The list is looked up inside the condition because the fragment and its ListView may not
        // exist yet. The condition needs exactly 3 adapter items and 3 laid-out children, so a
        // list of any other size never satisfies it.
        AppHost.await(() -> {
            ListView list = home.findViewById(R.id.lv_connect_devices);
            return list != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3;
        });
        return home.findViewById(R.id.lv_connect_devices);
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_header_devices)).getText().toString();
    }

    private static Object connectedApp() throws Exception {
        // Casts the reply's "response" value to a Map and returns its connectedApp entry. A reply
        // without "response" throws NullPointerException on the get.
        return ((java.util.Map<?, ?>) AccountTest.post("service", "showsettings", "user_id", "1").get("response")).get("connectedApp");
    }

    @Test
    public void anotherAppIsSavedAndHomeSwitchesToGoogleFitAndTheListIsKeptForOffline() throws Exception {
        // The first row of the list is Google Fit.
        HomeActivity home = AccountTest.open(3);
        ListView list = apps(home);
        assertEquals("Google Fit", row(list, 0));
        list.getChildAt(0).findViewById(R.id.rel_main).performClick();

        // Choosing an app brings Home back, which is seen through the HomeFragment tag. The server
        // value and both flags are checked only after that.
        AppHost.await(() -> home.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        assertEquals("googlefit", connectedApp());
        assertTrue(AppSharedPreference.getRegisterGoogleFit());
        assertFalse(AppSharedPreference.getRegisterPedometer());

        // Back on the list, Google Fit is the connected one.
        home.showFragment(3);
        // The reopened list marks the connected app through the checkbox's selected state, which
        // can be set after the rows appear, so it is waited for.
        ListView again = apps(home);
        AppHost.await(() -> again.getChildAt(0).findViewById(R.id.checkBox1).isSelected());
        assertEquals("Google Fit", ((TextView) home.findViewById(R.id.ctv_connect_app_name)).getText().toString());

        // Offline, the list comes from the cache.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network removed, reopening screen 3 toasts connection_error but still
        // fills the list. The third row, Runner, comes from what the earlier online load cached.
        home.showFragment(3);
        AppHost.idle(100);
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        ListView cached = apps(home);
        assertEquals("Runner", row(cached, 2));
    }

    @Test
    public void thePhonesOwnTrackerTurnsThePedometerOn() throws Exception {
        HomeActivity home = AccountTest.open(3);
        ListView list = apps(home);
        // The second row is the phone's own tracker.
        list.getChildAt(1).findViewById(R.id.rel_main).performClick();

        // The flags and the success dialog are checked right after the click with no wait, while
        // the server save is awaited below.
        assertTrue(AppSharedPreference.getRegisterPedometer());
        assertFalse(AppSharedPreference.getRegisterGoogleFit());
        assertEquals(home.getString(R.string.dialog_pedometer_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01)).getText().toString());
        AppHost.await(() -> "pedometer".equals(connectedApp()));
    }
}
