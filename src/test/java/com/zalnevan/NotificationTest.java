/*
 * Checks Home's notification screen, opened as screen 8. The first test posts two addssp calls for
 * user 1, "invite" and then "share", through AccountTest.post before opening the screen. It
 * expects both as rows, with the later one first. The second test posts nothing and expects the
 * nonotifiction toast. BackendServer.stop runs before AppHost.start in each test.
 */
package com.zalnevan;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.talvarex.AppHost;
import com.talvarex.HomeActivity;
import com.talvarex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Job A6: the user's notifications. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.stop();
        AppHost.start();
    }

    @Test
    public void listsTheUsersNotificationsNewestFirst() throws Exception {
        AccountTest.post("service", "addssp", "user_id", "1", "type", "invite");
        AccountTest.post("service", "addssp", "user_id", "1", "type", "share");
        HomeActivity home = AccountTest.open(8);
        ListView list = home.findViewById(R.id.lv_notifications);
        // Waits until the adapter is set and exactly 2 rows are laid out, so a third notification
        // fails the wait.
        AppHost.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // "share" was posted second, so newest-first puts it in the first row.
        assertEquals("You earned 50 sweat points for your share",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_notification_desc)).getText().toString());
        assertEquals("You earned 50 sweat points for your invite",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_notification_desc)).getText().toString());
    }

    @Test
    public void withNoneItSaysSo() throws Exception {
        HomeActivity home = AccountTest.open(8);
        // The toast comes after the load, so the match itself is the wait condition.
        AppHost.await(() -> home.getString(R.string.nonotifiction).equals(ShadowToast.getTextOfLatestToast()));
    }
}
