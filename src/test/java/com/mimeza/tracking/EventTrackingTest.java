/*
 * Sends page/event pairs through MimezaTracker.trackViewName to a local stub tracker and checks
 * both the requests that arrive and the rows left in TrackerDatabase. setUp marks the install as
 * reported, so events are sent at once rather than only stored. The first test checks one event's
 * JSON body and that its row is deleted. The second makes a send fail, keeps the row, and checks
 * that the next event sends it again first, flagged with af_timeout.
 */
package com.mimeza.tracking;

import static com.mimeza.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mimeza.SdkTestSupport;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;
import com.mimeza.tracking2.TrackerDatabase;
import com.mimeza.tracking2.TrackerObject;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackerServer tracker = new TrackerServer();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        tracker.start();
        TrackerConfig.baseUrl = tracker.baseUrl();
        TrackerConfig.pingUrl = tracker.url();
        // The install has been reported: events are sent from here on.
        PrefsStore.saveDownloadCount(app, 1);
    }

    @After
    public void tearDown() {
        tracker.stop();
    }

    /**
     * Reads the events currently stored in the SDK's database; the row for an event stays there
     * until the tracker accepts it.
     */
    private List<TrackerObject> stored() {
        return TrackerDatabase.getInstance(app).getTrackerObjects();
    }

    /**
     * Every event carries coupon_id C7 as an extra parameter; the empty third argument is passed
     * through as it is.
     */
    private static void track(String page, String event) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("coupon_id", "C7");
        MimezaTracker.trackViewName(RuntimeEnvironment.getApplication(), page, "", event, params);
    }

    @Test
    public void eventIsSentAndItsRowDeleted() throws Exception {
        track("CouponDetails", "Reedem_C7");
        // The row was stored before the send, so an empty store means the 200 deleted it.
        await(() -> tracker.received("/event.php").size() == 1 && stored().isEmpty());

        // af_extraParams is itself a JSON string inside the body, so it is parsed a second time.
        JSONObject body = new JSONObject(tracker.received("/event.php").get(0).body);
        assertEquals("CouponDetails", body.getString("af_page"));
        assertEquals("Reedem_C7", body.getString("af_event"));
        assertEquals("C7", new JSONObject(body.getString("af_extraParams")).getString("coupon_id"));
    }

    @Test
    public void eventTheTrackerMissedIsKeptAndSentWithTheNext() throws Exception {
        TrackerConfig.baseUrl = SdkTestSupport.deadUrl() + "/install.php?af_cid=";
        track("Login", "Email_Login");
        // Waits until the failed send has ended, leaving one row in mode 0.
        await(() -> stored().size() == 1 && stored().get(0).getMode() == 0 && !MimezaTracker.sending);

        TrackerConfig.baseUrl = tracker.baseUrl();
        // The second event, sent with the tracker reachable again, also clears the stored row.
        track("HomeScreen", "Post");
        await(() -> stored().isEmpty() && !MimezaTracker.sending);
        List<TrackerServer.Request> events = tracker.received("/event.php");
        // The stored event goes first and carries af_timeout; the fresh one does not.
        assertEquals(2, events.size());
        JSONObject retried = new JSONObject(events.get(0).body);
        assertEquals("Email_Login", retried.getString("af_event"));
        assertTrue(retried.has("af_timeout"));
        assertFalse(new JSONObject(events.get(1).body).has("af_timeout"));
    }
}
