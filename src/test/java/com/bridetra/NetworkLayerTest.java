/*
 * Runs the app's asynchronous network tasks under Robolectric against a local test backend, whose
 * base URL replaces ServerConfig.baseUrl before each test. A shared callback records each result
 * in completed or failed and checks that it arrives on the main looper. The tasks run on the
 * thread pool while awaitCallbacks idles the main looper so their results get delivered. The tests
 * cover a login reply with its progress dialog, failures from an unknown service and from a
 * stopped server, and a photo upload whose served copy is fetched back.
 */
package com.bridetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.model.request.ReqLogin;
import com.model.response.RespLogin;
import com.model.response.RespUpdateImage;
import com.util.ServerConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens' network calls, started as the screens start them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {

    /**
     * Only the callback adds to these lists, on the main thread, and awaitCallbacks waits on their
     * combined size.
     */
    private final List<Object> completed = new ArrayList<>();
    private final List<Object> failed = new ArrayList<>();
    private final CallbackInterface callback = new CallbackInterface() {
        @Override
        public void onComplete(Object object) {
            // Fails if a task reports from its worker thread instead of posting to the main
            // thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            completed.add(object);
        }

        @Override
        public void onError(int code, String errMsg, Object object) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            failed.add(object);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // start() returns the backend's base URL, which replaces the app's configured server for
        // this test.
        ServerConfig.baseUrl = stub.backend.BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the backend after each test, so the next setUp starts a fresh one.
        stub.backend.BackendServer.stop();
    }

    @Test
    public void loginReplyReachesOnCompleteAndClosesTheDialog() {
        ReqLogin login = new ReqLogin(MethodFactory.LOGIN.getMethod());
        login.setMethodName("login");
        login.setEmail("asha@example.com");
        login.setPassword("asha123");
        // Started on the thread pool so the main looper stays free, which is why the progress
        // dialog can be checked before any reply is handled.
        new RestExecAsyncTask<ReqLogin>(activity, callback, URLFactory.LOGIN.getURL(), Rest.MethodType.POST, login,
                RespLogin.class, false, "TalvaRex", "Please wait", true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        awaitCallbacks(1);

        RespLogin reply = (RespLogin) completed.get(0);
        assertEquals("false", reply.getError());
        assertEquals("Asha Rao", reply.getResponse().get(0).getName());
        // The task must close its dialog when it delivers the reply.
        assertFalse(progress.isShowing());
    }

    @Test
    public void failuresReachOnErrorWithTheRequest() {
        // A service name the backend does not know must produce an error, not a completed reply.
        ReqLogin unknownService = new ReqLogin("nosuchservice");
        new RestExecAsyncTask<ReqLogin>(activity, callback, URLFactory.LOGIN.getURL(), Rest.MethodType.POST,
                unknownService, RespLogin.class, false, "", "", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        awaitCallbacks(1);

        // The URL is read before the backend stops, so the second request targets an address with
        // nothing listening.
        String url = URLFactory.LOGIN.getURL();
        stub.backend.BackendServer.stop();
        ReqLogin noServer = new ReqLogin("login");
        new RestExecAsyncTask<ReqLogin>(activity, callback, url, Rest.MethodType.POST, noServer, RespLogin.class,
                false, "", "", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        awaitCallbacks(2);

        // Both failures reach onError in order, each handing back the very request object it was
        // given.
        assertTrue(completed.isEmpty());
        assertSame(unknownService, failed.get(0));
        assertSame(noServer, failed.get(1));
    }

    @Test
    public void photoUploadSendsTheFileAndParsesTheReply() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 7, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        Map<String, Object> map = new HashMap<>();
        map.put("user_name", "Asha Rao");
        map.put("user_id", "1");
        map.put("service", MethodFactory.UPDATE_IMAGE.getMethod());
        // Unlike the other entries, user_image holds a file path. The check below shows that the
        // file's contents are what gets uploaded.
        map.put("user_image", photo.getPath());
        new ASFileUploadAsync<RespUpdateImage>(activity, callback, URLFactory.BASE_URL.getURL(),
                Rest.MethodType.POST.toString(), map, RespUpdateImage.class, false, "please wait!!!", "Account",
                false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        awaitCallbacks(1);

        RespUpdateImage reply = (RespUpdateImage) completed.get(0);
        assertEquals("false", reply.getError());
        String served = reply.getResponse().getUserImage();
        assertNotNull(served);
        // The reply names a URL for the stored image, and the bytes fetched from it must equal
        // those written above.
        try (InputStream in = new URL(served).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Runs the main looper until the background calls have reported back. */
    private void awaitCallbacks(int count) {
        // The deadline is 20 s away, and the loop ends sooner once enough callbacks have arrived.
        long end = System.currentTimeMillis() + 20000;
        while (completed.size() + failed.size() < count && System.currentTimeMillis() < end) {
            // idle() runs the work posted to the main looper, which is where results reach the
            // callback. The short sleep gives the worker threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails on a timeout, and also when more callbacks arrived than expected.
        assertEquals(count, completed.size() + failed.size());
    }
}
