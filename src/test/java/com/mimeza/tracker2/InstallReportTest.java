/*
 * Checks the first-start install report that AppDownloadTracker.trackDownload sends to a local
 * stub tracker. The test gets trackDownload going, waits for GcmHelper to start PushService with a
 * registration intent, and runs that service by hand. It then checks the single /install.php
 * request and the prefs written after it. The second test breaks the ping URL and then the report
 * URL, one after the other. Each time it checks that the app version stays unset, and a later
 * start with both working sends the one report.
 */
package com.mimeza.tracker2;

import static com.mimeza.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mimeza.SdkTestSupport;
import com.mimeza.afflepushtracker.PushService;
import com.mimeza.gcm.GcmHelper;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackerServer tracker = new TrackerServer();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        tracker.start();
        TrackerConfig.baseUrl = tracker.baseUrl();
        TrackerConfig.pingUrl = tracker.url();
    }

    @After
    public void tearDown() {
        tracker.stop();
    }

    /** The host's part of GCM: runs PushService with the REGISTRATION intent that GcmHelper started. */
    private void deliverRegistration() throws Exception {
        // GcmHelper starts the service from background work, so the test waits until the
        // application shadow has recorded a started service.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        PushService service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // Both conditions are needed: the service can stop itself before the install report, still
        // in progress, has finished.
        await(() -> shadowOf(service).isStoppedBySelf() && !AppDownloadTracker.trackingInProgress);
    }

    @Test
    public void installIsReportedOnceWithThePushToken() throws Exception {
        new AppDownloadTracker().trackDownload(app, null);
        deliverRegistration();

        String token = GcmHelper.getRegistrationId(app);
        // The registration must have produced a non-empty token, which the body below must carry.
        assertTrue(token.length() > 0);
        assertEquals(1, tracker.received("/install.php").size());
        TrackerServer.Request install = tracker.received("/install.php").get(0);
        assertEquals("1001", install.query.get("af_cid"));
        JSONObject body = new JSONObject(install.body);
        assertEquals("com.talvarex", body.getString("af_packagename"));
        assertEquals(token, body.getString("af_devicetoken"));
        // After a successful report the download count is 1, the app version is the package's, and
        // the stored registration id equals the token sent.
        assertEquals(1, PrefsStore.getDownloadCount(app));
        assertEquals("4.1", PrefsStore.getAppVersion(app));
        assertEquals(token, PrefsStore.getRegistrationId(app));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("organic", prefs.getString("af_publisher", null));
        assertNotNull(prefs.getString("af_installDate", null));
        assertNotNull(prefs.getString("af_tid", null));

        // The next start of the same version reports nothing.
        new AppDownloadTracker().trackDownload(app, null);
        // The count is still 1, so the second start made no new install request.
        assertEquals(1, tracker.received("/install.php").size());
    }

    @Test
    public void reportThatCannotReachTheTrackerIsMadeAtTheNextStart() throws Exception {
        // With the ping failing, no report is sent and the app version stays null.
        TrackerConfig.pingUrl = SdkTestSupport.deadUrl();
        new AppDownloadTracker().trackDownload(app, null);
        deliverRegistration();
        assertEquals(0, tracker.received("/install.php").size());
        assertNull(PrefsStore.getAppVersion(app));

        // The tracker answers the ping, but the report itself does not get through.
        TrackerConfig.pingUrl = tracker.url();
        // The ping now succeeds, but the install URL is built from a base with no listener.
        TrackerConfig.baseUrl = SdkTestSupport.deadUrl() + "/install.php?af_cid=";
        new AppDownloadTracker().trackDownload(app, null);
        // No registration is delivered here. The test only waits for the tracking attempt to end
        // before checking that the version is still unset.
        await(() -> !AppDownloadTracker.trackingInProgress);
        assertNull(PrefsStore.getAppVersion(app));

        TrackerConfig.baseUrl = tracker.baseUrl();
        new AppDownloadTracker().trackDownload(app, null);
        // The third start with both URLs working sends the report; the download count reaching 1
        // marks it as done.
        await(() -> PrefsStore.getDownloadCount(app) == 1);
        assertEquals(1, tracker.received("/install.php").size());
        assertEquals("4.1", PrefsStore.getAppVersion(app));
    }
}
