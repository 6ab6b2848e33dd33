/*
 * Drives the sign-in flows under Robolectric. Each test builds a real activity, types into its
 * fields and clicks. It then waits on AppHost.await until the reply from the local backend has
 * been handled, and checks toasts, dialogs, the shared session and the content provider's login
 * table. An activity that the screen under test starts is caught as an Intent from the shadow's
 * started-activity queue and built with build(), so a flow moves screen to screen as the app
 * would. A child screen's result is handed back to its parent with receiveResult, which makes the
 * parent take its next step.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.database.AppContentProvider;
import com.zennenex.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/** S2..S7 and T5: the tutorial, sign-up, log-in, forgot password, social sign-up, terms, device token. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {

    /**
     * Stopping first and then starting AppHost means each test begins from the backend's seeded
     * data; the sign-up test relies on this when it expects the new account to get id 4.
     */
    @Before
    public void setUp() throws Exception {
        BackendServer.stop(); // a fresh backend: the users that a test signs up do not stay
        AppHost.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01)).getText().toString();
    }

    /**
     * Reads the given column of the last row of the login-user table. The assertion fails if the
     * table is empty, and getColumnIndexOrThrow throws if the column does not exist; the cursor is
     * closed by try-with-resources.
     */
    private static String row(String column) {
        try (Cursor c = app().getContentResolver().query(AppContentProvider.LOGIN_USER_URI, null, null, null, null)) {
            assertTrue(c.moveToLast());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    /**
     * Finds the activity class from the intent's component name by reflection, so the intent must
     * name an explicit component. The unchecked cast means a wrong target type only fails with a
     * ClassCastException where the result is assigned.
     */
    private static <T extends Activity> T build(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next intent from the activity's started queue, so two calls in a row check two
     * successive starts.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /**
     * Reads the default colour of a dot's background, which must be a GradientDrawable or the cast
     * fails.
     */
    private static int dot(Activity a, int id) {
        return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void tutorialLightsOneDotAPageAndADragOnTheLastPageOpensLogin() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.vp_tutorial);
        // Dot ids in page order, so index d belongs to page d.
        int[] dots = {R.id.firstCircle, R.id.secondCirle, R.id.thirdCircle, R.id.fourthCircle, R.id.fivethCircle, R.id.sixthCircle};
        int green = tutorial.getResources().getColor(R.color.c_green_header);
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            for (int d = 0; d < 6; d++) {
                // On each page exactly one dot, the one with the page's index, has the green fill;
                // on page 2, for example, only dots[2] is green and the other five are not.
                assertEquals("page " + page + " dot " + d, d == page, dot(tutorial, dots[d]) == green);
            }
        }
        assertFalse(tutorial.isFinishing());
        // The user drags the last page towards a seventh.
        long t = SystemClock.uptimeMillis();
        // The finger goes down 10 px from the right edge at mid-height. Five moves 40 px apart
        // then carry it 200 px to the left over 50 ms, dragging past the sixth page.
        float y = pager.getHeight() / 2f, x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 40, y, 0));
        }
        // Only the drag opens login: reaching page 5 through setCurrentItem above left the
        // tutorial open.
        assertStarted(tutorial, LoginActivity.class);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void signUpWithEmailStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_signup);
        // The same request intent is needed later to hand the sign-up result back to the login
        // screen.
        Intent request = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = build(request);
        type(signUp, R.id.edtName, "Kiran Shah");
        type(signUp, R.id.edtemail, "kiran@example.com");
        type(signUp, R.id.edtpaswd, "kiran1234");
        click(signUp, R.id.tv_submit);
        AppHost.await(signUp::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        AppSharedPreference session = AppSharedPreference.getInstance(app());
        assertTrue(session.isLoggedIn());
        assertEquals("4", AppSharedPreference.getUSER_ID()); // after the three seeded users
        assertEquals("kiran@example.com", AppSharedPreference.getEMAIL_ID());
        // The name comes from the last row of the login table, not from the preferences.
        assertEquals("Kiran Shah", row("user_name"));
        // Feeding RESULT_OK back for the original request is what makes the login screen go on to
        // home.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertStarted(login, HomeActivity.class);
    }

    @Test
    public void signUpChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each row holds a name, an email, a password and the expected toast. A blank name, a
        // missing or incomplete email, an empty password and passwords of 7 and 15 characters are
        // all refused.
        String[][] cases = {
                {"  ", "kiran@example.com", "kiran1234", signUp.getString(R.string.enter_name)},
                {"Kiran", "", "kiran1234", signUp.getString(R.string.enter_email)},
                {"Kiran", "kiran@example", "kiran1234", signUp.getString(R.string.invalid_email)},
                {"Kiran", "kiran@example.com", "", signUp.getString(R.string.enter_Password)},
                {"Kiran", "kiran@example.com", "kiran12", signUp.getString(R.string.validate_passs)},
                {"Kiran", "kiran@example.com", "kiran12345678901", signUp.getString(R.string.validate_passs)},
        };
        for (String[] c : cases) {
            type(signUp, R.id.edtName, c[0]);
            type(signUp, R.id.edtemail, c[1]);
            type(signUp, R.id.edtpaswd, c[2]);
            click(signUp, R.id.tv_submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Valid input, but the email belongs to a seeded user.
        type(signUp, R.id.edtemail, "ravi@example.com");
        // The name is still Kiran from the last case, so only the email and password change and
        // the request gets past the screen's checks to the server.
        type(signUp, R.id.edtpaswd, "ravi12345");
        click(signUp, R.id.tv_submit);
        AppHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01) != null);
        assertEquals("User already existing", dialogText());
        assertFalse(signUp.isFinishing());
        // The refusal leaves the screen open and writes no session.
        assertFalse(AppSharedPreference.getInstance(app()).isLoggedIn());

        // Two refusals show two dialogs, and each OK closes its own.
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btnOk).performClick();
        // The padded password has nine characters but only five without its spaces; the expected
        // reply reports both the taken email and the short password.
        type(signUp, R.id.edtpaswd, "  ravi1  ");
        click(signUp, R.id.tv_submit);
        // Waiting for a dialog other than the dismissed first one keeps the check from passing on
        // the old dialog.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01) != null);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The second submit is expected to show two dialogs, one per message, as the last two
        // shown with the refusal first; each of their texts ends with a comma.
        Dialog refusal = shown.get(shown.size() - 2), password = shown.get(shown.size() - 1);
        assertEquals("User already existing,", ((TextView) refusal.findViewById(R.id.tv_alert01)).getText().toString());
        assertEquals("The password needs at least 6 characters,", dialogText());
        // Closing the newer dialog before the older one checks that each OK button dismisses only
        // its own dialog.
        password.findViewById(R.id.btnOk).performClick();
        refusal.findViewById(R.id.btnOk).performClick();
        assertFalse(refusal.isShowing());
        assertFalse(password.isShowing());
    }

    @Test
    public void logInWithEmailOpensHomeAndAWrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        Intent request = shadowOf(login).getNextStartedActivity();
        ManualLoginActivity manual = build(request);
        // Each row holds an email, a password and the toast expected when they are submitted.
        String[][] checks = {
                {"", "x", manual.getString(R.string.enter_email)},
                {"asha@", "x", manual.getString(R.string.invalid_email)},
                {"asha@example.com", "", manual.getString(R.string.enter_Password)},
        };
        for (String[] c : checks) {
            type(manual, R.id.edtemail, c[0]);
            type(manual, R.id.edtpaswd, c[1]);
            click(manual, R.id.tv_submit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The email field still holds the valid address from the last check row, so only the
        // password is replaced.
        type(manual, R.id.edtpaswd, "asha999");
        click(manual, R.id.tv_submit);
        AppHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert01) != null);
        assertEquals("Wrong email or password", dialogText());
        assertFalse(manual.isFinishing());

        // The seeded password for user 1; this time the screen is expected to finish with
        // RESULT_OK.
        type(manual, R.id.edtpaswd, "asha123");
        click(manual, R.id.tv_submit);
        AppHost.await(manual::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
        assertEquals("1", AppSharedPreference.getUSER_ID());
        assertEquals("Asha Rao", AppSharedPreference.getUSER_NAME());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertStarted(login, HomeActivity.class);
        // Reaching home through this flow also sets the overlay-shown flag in the preferences.
        assertTrue(AppSharedPreference.isOverLayScreenShowed());
    }

    @Test
    public void forgotPasswordSendsTheDialogsEmailAndShowsTheSuccessDialog() throws Exception {
        ManualLoginActivity manual = Robolectric.buildActivity(ManualLoginActivity.class).setup().get();
        click(manual, R.id.tv_forgot_pswd);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnsend).performClick();
        // An empty email field gives a toast and leaves the dialog open.
        assertEquals(manual.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        ((TextView) form.findViewById(R.id.cte_email)).setText(" meera@example.com ");
        // The surrounding spaces are dropped: the notification checked below names the address
        // without them.
        form.findViewById(R.id.btnsend).performClick();
        // The form closes at once, before the reply arrives; the success dialog follows later.
        assertFalse(form.isShowing());
        AppHost.await(() -> ShadowDialog.getLatestDialog() != form
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(manual.getString(R.string.reset_link_sent), dialogText());
        // The stand-in records the reset as a notification to the account.
        Map<?, ?> list = (Map<?, ?>) Shop.call("notifications", "user_id", "3").get("notification");
        // The address belongs to seeded user 3. Shop.call posts
        // {"service":"notifications","user_id":"3"}, and the text is looked for in the string form
        // of notificationList.
        assertTrue(String.valueOf(list.get("notificationList")).contains("A link to reset your password was sent to meera@example.com"));
        done.findViewById(R.id.btnOk).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void facebookSignUpSendsASocialSaveuserAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A single tap on this button completes the social sign-in with no further screen: the
        // login screen finishes and home is started.
        click(login, R.id.as_facebook_login);
        AppHost.await(login::isFinishing);
        assertStarted(login, HomeActivity.class);
        assertEquals("Social Tester", AppSharedPreference.getUSER_NAME());
        assertEquals("social.tester@example.com", AppSharedPreference.getEMAIL_ID());
        assertEquals("1", row("is_sign_up")); // the stand-in made a new user, which only signupType 0 does without a password
        // The social account id is stored in the same login-table row.
        assertEquals("100000000000001", row("facebook_id"));
    }

    @Test
    public void theTermsLinkOpensTheWebPageWithoutACouponCode() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        click(signUp, R.id.tv_term_service);
        Intent terms = shadowOf(signUp).getNextStartedActivity();
        SignupWebviewActivity page = build(terms);
        // Only checks that some URL was loaded, not which one.
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.webPage)).getLastLoadedUrl());
        // Opened from sign-up, the page hides both its heading and the coupon-code row.
        assertEquals(View.GONE, page.findViewById(R.id.heading_webview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_copy_code).getVisibility());
    }

    @Test
    public void theDeviceTokenFromGcmIsStoredAndSentWithLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The token is stored some time after the login screen is built, so the test waits until
        // it is non-empty.
        AppHost.await(() -> !AppSharedPreference.getDeviceToken().isEmpty());
        String token = AppSharedPreference.getDeviceToken();
        assertTrue(token.startsWith("gcm-"));
        click(login, R.id.btn_login);
        // Built straight from the intent that the login button started.
        ManualLoginActivity manual = build(shadowOf(login).getNextStartedActivity());
        type(manual, R.id.edtemail, "ravi@example.com");
        type(manual, R.id.edtpaswd, "ravi123");
        click(manual, R.id.tv_submit);
        AppHost.await(manual::isFinishing);
        // The stand-in records the token that the request carried as the user's device.
        assertEquals(token, row("device_ID"));

        // A new launch keeps the stored token, and sign-up sends it too.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Building a second login screen keeps the token that is already stored.
        assertEquals(token, AppSharedPreference.getDeviceToken());
        click(login, R.id.as_facebook_login);
        AppHost.await(login::isFinishing);
        // Since row reads the last row, this checks the row written by the social sign-in rather
        // than the earlier one.
        assertEquals(token, row("device_ID"));
    }
}
