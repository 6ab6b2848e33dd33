/*
 * Stores the app's user session, profile fields, device details, connection settings and pedometer
 * counters in one private SharedPreferences file, and reads them back with fixed defaults.
 * getInstance opens that file once and keeps it, its single Editor and the first Context in static
 * fields. Every other method, static or not, therefore relies on getInstance having run at least
 * once. Each setter writes through the shared Editor and commits at once. createLoginSession fills
 * the profile keys in one commit, checkLogin sends a logged-out user to the splash screen, and
 * logoutUser wipes the file before routing to the login screen.
 */
package com.zennenex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvarex.LoginActivity;
import com.talvarex.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class AppSharedPreference {

    /**
     * Public key names for profile and session entries. Each value is the actual SharedPreferences
     * key, so changing a string makes data already saved under the old key unreachable through
     * these accessors.
     */
    public static String USER_NAME = "user_name";
    public static String USER_ID = "user_id";
    public static String EMAIL_ID = "email_id";
    public static String CONNECTED_APP = "connected_app";
    public static String USER_UID = "unigue_id";
    public static String IS_SIGN_UP = "is_sign_up";
    public static String AGE = "age";
    public static String USER_GENDER = "gender";
    public static String USER_CONTACT = "contact";
    public static String PAYTM_CONTACT = "paytm";
    public static String USER_HEIGHT = "height";
    public static String USER_WEIGHT = "weight";
    public static String USER_LOCATION = "location";
    public static String USER_BIRTHDAY = "birthday";
    public static String USER_VALIDIC_ID = "validic_id";
    public static String USER_VALIDIC_TOKEN = "validic_token";
    public static String USER_STATUS = "status";
    public static String USER_CREATED_TIME = "created_time";
    public static String USER_FIRST_NAME = "user_first_name";
    public static String USER_LAST_NAME = "user_last_name";

    public static String FACEBOOK_ID = "facebook_id";
    public static String PHOTO_PATH = "photo_path";
    public static String RECOMMEND_LIST = "recommend_list";
    public static String DEVICE_TYPE = "device_type";
    public static String DEVICE_OS = "device_os";
    public static String DEVICE_ID = "device_ID";
    public static String DEVICE_UDID = "device_udid";
    public static String APP_VERSION = "app_version";
    /**
     * Holds the same key string as APP_VERSION, so reading or writing through either name touches
     * one stored entry.
     */
    public static String APP_VERSION_NAME = "app_version";
    public static String IS_NEW_USER = "is_new_user";
    public static String HEALTH_KIT_HISTORY = "health_kit_history";
    public static String CONNECTED_DIALOG = "connected_dialog";
    public static String LAST_SYNC_TIME = "last_sync";

    private static String IS_NEW_SIGN_UP = "is_new_sign_up";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String OVERLAY_DONE = "Overlay_Done";
    private static final String TUTORIAL_DONE = "Tutorial_Done";
    private static final String RECOMMEND_LIST_ID = "recommend_list_id";
    /**
     * Name of the preferences file opened in getInstance. Every key in this class lives in this
     * one file, which logoutUser clears as a whole.
     */
    private static final String PREF_NAME = "LooptopAppPreference";
    private static final String SIGNUP_STEPS = "signupsteps";
    private static final String DEVICETOKEN = "devicetoken";
    private static final String CONNECTED_APP_URL = "connected_app_url";
    private static final String POPUP_MESSAGE = "popup_message";
    private static final String CONNECT_APP_VALUE = "connectyed_app_name";
    private static final String CALORIE = "calories";
    private static final String DISTANCE_NEW = "distance_new";
    private static final String DISTANCE_UNIT = "distance_unit";
    private static final String SSC = "ssc";
    private static final String CAMARA_PHOTO = "camera_photo";
    private static final String OVERLAYSCREENSHOW = "OverScreenshow";

    /**
     * Assigned only inside getInstance. The static accessors read these fields directly, so
     * getInstance must run before any of them is used.
     */
    private static SharedPreferences sSharedPreferences;
    private static AppSharedPreference uniqInstance;
    private String connectAppValue;
    private String connAppUrl;
    /**
     * One Editor shared by every setter. Each commit writes everything pending on it, including
     * puts made by another method before this commit.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Context from the first getInstance call only; later calls with other contexts do not replace
     * it. checkLogin and logoutUser start activities with it.
     */
    private static Context _context;
    private static int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Pedometer preference
    private static final String STOP_PEDOMETER = "stop_pedometer";
    private static final String SHOW_AGAIN = "show_again";
    private static final String REGISTER_PEDOMETER = "reg_pedometer";
    private static final String STOP_GOOGLE_FIT = "stop_google_fit";
    private static final String REGISTER_GOOGLE_FIT = "reg_google_fit";
    private static final String IS_PEDOMETER_CONNECTED = "is_pedometer_connected";
    private static final String STEPS_COUNT = "steps_count";
    private static final String SERVER_STEPS_COUNT = "server_steps_count";
    private static final String ISSIGNUPPEDO = "first_Signup_pedo";
    /**
     * Keys for integer pedometer counters. These are plain static strings used only as keys, and
     * each counter reads as 0 until written.
     */
    private static String mCurrent = "mCurrent";
    private static String mDiff = "mDiff";
    private static String mLast = "mlast";

    private static String mTotal = "mTotal";

    // Pedometer server & device step difference
    private static final String PEDO_SERVER_DIFF = "pedo_server_differnce";

    /**
     * Private so the only instance comes from getInstance.
     */
    private AppSharedPreference() {
    }

    /**
     * Lazily builds the single instance on the first call, opening the preference file and its
     * editor from the given context. It is synchronized so two threads racing on first use cannot
     * both build it. Any later call ignores its argument and returns the existing instance.
     */
    public static synchronized AppSharedPreference getInstance(Context context) {

        if (uniqInstance == null) {
            _context = context;
            sSharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = sSharedPreferences.edit();
            uniqInstance = new AppSharedPreference();
        }

        return uniqInstance;
    }

    /**
     * Create login session This method will create shared preference for login.
     */
    public void createLoginSession(String userId, String userName, String emailId, String facebookId,
                                   String photoPath, String age, String gender, String contact,
                                   String paytmContact, String height, String weight, String location,
                                   String birthday, String uid, String validicId, String validicToken,
                                   String status, String createdTime, String firstName, String lastName,
                                   String deviceType, String deviceOs, String deviceId, String deviceUdid,
                                   String appVersion, String healthKitHistory, String isNewUser, int isSignUp, String connectedApp) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // All these puts go to the shared editor and are written together by the one commit at the
        // end, instead of one commit per field.
        editor.putString(USER_ID, userId);
        editor.putString(USER_NAME, userName);
        editor.putString(EMAIL_ID, emailId);
        editor.putString(FACEBOOK_ID, facebookId);
        editor.putString(PHOTO_PATH, photoPath);
        editor.putString(AGE, age);
        editor.putString(USER_GENDER, gender);
        editor.putString(USER_CONTACT, contact);
        editor.putString(PAYTM_CONTACT, paytmContact);
        editor.putString(USER_HEIGHT, height);
        editor.putString(USER_WEIGHT, weight);
        editor.putString(USER_LOCATION, location);
        editor.putString(USER_BIRTHDAY, birthday);
        editor.putString(USER_UID, uid);
        editor.putString(USER_VALIDIC_ID, validicId);
        editor.putString(USER_VALIDIC_TOKEN, validicToken);
        editor.putString(USER_STATUS, status);
        editor.putString(USER_CREATED_TIME, createdTime);
        editor.putString(USER_FIRST_NAME, firstName);
        editor.putString(USER_LAST_NAME, lastName);
        editor.putString(DEVICE_TYPE, deviceType);
        editor.putString(DEVICE_OS, deviceOs);
        editor.putString(DEVICE_ID, deviceId);
        editor.putString(DEVICE_UDID, deviceUdid);
        editor.putString(APP_VERSION, appVersion);
        editor.putString(HEALTH_KIT_HISTORY, healthKitHistory);
        editor.putString(IS_NEW_USER, isNewUser);
        // The int is stored as its decimal string, for example 1 becomes "1", so readers must
        // fetch IS_SIGN_UP with getString; getInt on this key would throw a ClassCastException.
        editor.putString(IS_SIGN_UP, "" + isSignUp);
        editor.putString(CONNECTED_APP, connectedApp);
        // commit changes
        editor.commit();
    }


    /**
     * Boolean flags in this class read as false when absent, such as after logoutUser clears the
     * file; getShowAgain is the only one that defaults to true.
     */
    public static boolean isOverLayScreenShowed() {
        return sSharedPreferences.getBoolean(OVERLAYSCREENSHOW, false);
    }

    public static void setOverLayScreenShowed(boolean shown) {
        editor.putBoolean(OVERLAYSCREENSHOW, shown);
        editor.commit();
    }


    public static boolean isNewSignUp() {
        return sSharedPreferences.getBoolean(IS_NEW_SIGN_UP, false);
    }

    public static void setNewSignUp(boolean newSignUp) {
        editor.putBoolean(IS_NEW_SIGN_UP, newSignUp);
        editor.commit();
    }


    public static boolean getStopPedometer() {
        return sSharedPreferences.getBoolean(STOP_PEDOMETER, false);
    }

    public static void setStopPedometer(boolean stopPedometer) {
        editor.putBoolean(STOP_PEDOMETER, stopPedometer);
        editor.commit();
    }

    public static void setShowAgain(boolean showAgain) {
        editor.putBoolean(SHOW_AGAIN, showAgain);
        editor.commit();
    }

    /**
     * Defaults to true, so it reads true until setShowAgain(false) is stored, including right
     * after a logout clears the file.
     */
    public static boolean getShowAgain() {
        return sSharedPreferences.getBoolean(SHOW_AGAIN, true);
    }

    public static boolean getRegisterPedometer() {
        return sSharedPreferences.getBoolean(REGISTER_PEDOMETER, false);
    }

    public static void setRegisterPedometer(boolean registerPedometer) {
        editor.putBoolean(REGISTER_PEDOMETER, registerPedometer);
        editor.commit();
    }

    public static boolean getRegisterGoogleFit() {
        return sSharedPreferences.getBoolean(REGISTER_GOOGLE_FIT, false);
    }

    public static void setRegisterGoogleFit(boolean registerGoogleFit) {
        editor.putBoolean(REGISTER_GOOGLE_FIT, registerGoogleFit);
        editor.commit();
    }

    public static boolean getStopGoogleFit() {
        return sSharedPreferences.getBoolean(STOP_GOOGLE_FIT, false);
    }

    public static void setStopGoogleFit(boolean stopGoogleFit) {
        editor.putBoolean(STOP_GOOGLE_FIT, stopGoogleFit);
        editor.commit();
    }

    public static boolean getIsSignupPedo() {
        return sSharedPreferences.getBoolean(ISSIGNUPPEDO, false);
    }

    public static void setIsSignUpPEdo(boolean signupPedo) {
        editor.putBoolean(ISSIGNUPPEDO, signupPedo);
        editor.commit();
    }

    /**
     * The device step count is kept as a string with default "0", while the server count below is
     * an int with default 0. The two keys need getString and getInt respectively.
     */
    public static String getStepsCount() {
        return sSharedPreferences.getString(STEPS_COUNT, "0");
    }

    public static int getServerStepsCount() {
        return sSharedPreferences.getInt(SERVER_STEPS_COUNT, 0);
    }

    public static void setServerStepsCount(int count) {
        editor.putInt(SERVER_STEPS_COUNT, count);
        editor.commit();
    }

    public static void setStepsCount(String stepsCount) {
        editor.putString(STEPS_COUNT, stepsCount);
        editor.commit();
    }


    /**
     * function to check login
     */
    public void checkLogin() {

        // Reads the stored login flag. If it is false, including when the file was never written,
        // the user is sent to SplashActivity; otherwise the method does nothing.
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Splash Activity
            Intent intent = new Intent(_context, SplashActivity.class);
            // CLEAR_TOP closes any activities above an existing SplashActivity in the task rather
            // than stacking a second copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK lets startActivity work when _context is not an Activity, which can happen
            // because it is whatever the first getInstance caller passed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting Splash Activity
            _context.startActivity(intent);
        }

    }

    public boolean isLoggedIn() {
        return sSharedPreferences.getBoolean(IS_LOGIN, false);
    }

    /**
     * Static, unlike isLoggedIn, but both use the same IS_LOGIN key, so either path sees the
     * other's value.
     */
    public static void setLoggedIn(boolean loggedIn) {
        editor.putBoolean(IS_LOGIN, loggedIn);
        editor.commit();
    }

    public boolean isTutorialDone() {
        return sSharedPreferences.getBoolean(TUTORIAL_DONE, false);
    }

    /**
     * Only ever stores true. Outside logoutUser, which restores it right after clearing, nothing
     * here sets it back to false.
     */
    public void setTutorialDone() {
        editor.putBoolean(TUTORIAL_DONE, true);
        editor.commit();
    }

    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Committing the clear removes every key in the file, including profile, tokens, counters
        // and flags alike.
        editor.commit();
        // Runs after the clear commit so the tutorial flag survives logout; if it ran before, the
        // clear would erase it. getInstance returns this same instance here.
        AppSharedPreference.getInstance(_context).setTutorialDone();
        // IS_LOGIN is already absent after the clear and would read false anyway; this stores the
        // false value explicitly.
        setLoggedIn(false);
        // After logout redirect user to Login Activity
        Intent intent = new Intent(_context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Adds an empty string extra under "return_From_Fragment" on the intent that opens
        // LoginActivity.
        intent.putExtra("return_From_Fragment", "");
        // Starting Login Activity
        _context.startActivity(intent);
    }

    /**
     * The signup steps text is stored verbatim and reads as "" when unset or after logout.
     */
    public static void setSignupSteps(String text) {
        editor.putString(SIGNUP_STEPS, text);
        editor.commit();
    }

    public static String getSignupSteps() {
        return sSharedPreferences.getString(SIGNUP_STEPS, "");
    }

    public static void setAPP_VERSION(String version) {
        editor.putString(APP_VERSION, version);
        editor.commit();
    }

    /**
     * Reads the key also written by createLoginSession's appVersion argument and reachable as
     * APP_VERSION_NAME.
     */
    public static String getAPP_VERSION() {
        return sSharedPreferences.getString(APP_VERSION, "");
    }

    /**
     * String getters here return "" when the key is absent, so callers cannot tell a value that
     * was never set from one stored as empty.
     */
    public static String getUSER_VALIDIC_ID() {
        return sSharedPreferences.getString(USER_VALIDIC_ID, "");
    }

    public static void setUSER_VALIDIC_ID(String text) {
        editor.putString(USER_VALIDIC_ID, text);
        editor.commit();
    }

    public static String getUSER_VALIDIC_TOKEN() {
        return sSharedPreferences.getString(USER_VALIDIC_TOKEN, "");
    }

    public static void setUSER_VALIDIC_TOKEN(String text) {
        editor.putString(USER_VALIDIC_TOKEN, text);
        editor.commit();
    }

    public static String getUSER_NAME() {
        return sSharedPreferences.getString(USER_NAME, "");
    }

    public static void setUSER_NAME(String text) {
        editor.putString(USER_NAME, text);
        editor.commit();
    }

    public static String getUSER_BIRTHDAY() {
        return sSharedPreferences.getString(USER_BIRTHDAY, "");
    }

    public static void setUSER_BIRTHDAY(String text) {
        editor.putString(USER_BIRTHDAY, text);
        editor.commit();
    }

    public static String getUSER_LOCATION() {
        return sSharedPreferences.getString(USER_LOCATION, "");
    }

    public static void setUSER_LOCATION(String text) {
        editor.putString(USER_LOCATION, text);
        editor.commit();
    }

    public static String getUSER_GENDER() {
        return sSharedPreferences.getString(USER_GENDER, "");
    }

    public static void setUSER_GENDER(String text) {
        editor.putString(USER_GENDER, text);
        editor.commit();
    }

    public static String getUSER_CONTACT() {
        return sSharedPreferences.getString(USER_CONTACT, "");
    }

    public static void setUSER_CONTACT(String text) {
        editor.putString(USER_CONTACT, text);
        editor.commit();
    }

    public static String getPAYTM_CONTACT() {
        return sSharedPreferences.getString(PAYTM_CONTACT, "");
    }

    public static void setPAYTM_CONTACT(String text) {
        editor.putString(PAYTM_CONTACT, text);
        editor.commit();
    }

    /**
     * Connection state is kept as a free-form string, "" when unset, not as a boolean flag.
     */
    public static String getIsPedometerConnected() {
        return sSharedPreferences.getString(IS_PEDOMETER_CONNECTED, "");
    }

    public static void setIsPedometerConnected(String connected) {
        editor.putString(IS_PEDOMETER_CONNECTED, connected);
        editor.commit();
    }

    public static String getUSER_HEIGHT() {
        return sSharedPreferences.getString(USER_HEIGHT, "");
    }

    public static void setUSER_HEIGHT(String text) {
        editor.putString(USER_HEIGHT, text);
        editor.commit();
    }

    public static String getUSER_WEIGHT() {
        return sSharedPreferences.getString(USER_WEIGHT, "");
    }

    public static void setUSER_WEIGHT(String text) {
        editor.putString(USER_WEIGHT, text);
        editor.commit();
    }

    public static String getEMAIL_ID() {
        return sSharedPreferences.getString(EMAIL_ID, "");
    }

    public static void setEMAIL_ID(String text) {
        editor.putString(EMAIL_ID, text);
        editor.commit();
    }

    public static String getPHOTO_PATH() {
        return sSharedPreferences.getString(PHOTO_PATH, "");
    }

    public static void setPHOTO_PATH(String text) {
        editor.putString(PHOTO_PATH, text);
        editor.commit();
    }

    public static String getUSER_ID() {
        return sSharedPreferences.getString(USER_ID, "");

    }


    public static void setUSER_ID(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    /**
     * Joins items by prefixing each with an underscore. For example, ["a","b"] is stored as
     * "_a_b", and an empty list is stored as "".
     */
    public void setRecommendList(List<String> list) {
        String recommend = "";
        for (int i = 0; i < list.size(); i++) {
            recommend += "_" + list.get(i);
        }
        editor.putString(RECOMMEND_LIST, recommend);
        editor.commit();
    }

    /**
     * Splits on underscores and skips index 0, the empty piece before the leading underscore. For
     * example, "_a_b" gives ["","a","b"] and so [a, b], and "" gives [""] and so an empty list. An
     * item that itself contains an underscore comes back as several items, and split drops
     * trailing empty items, so ["a",""] reads back as [a].
     */
    public List<String> getRecommendList() {
        String value = sSharedPreferences.getString(RECOMMEND_LIST, "");
        String[] nameList = value.split("_");
        List<String> stringList = new ArrayList<>();
        for (int i = 1; i < nameList.length; i++) {
            stringList.add(nameList[i]);
        }
        return stringList;
    }

    public void setOverlayDone() {
        editor.putBoolean(OVERLAY_DONE, true);
        editor.commit();
    }

    public boolean getOverlayDone() {
        return sSharedPreferences.getBoolean(OVERLAY_DONE, false);
    }

    public void setBannerPath(String path) {
        // The literal matches BANNER_PATH declared below, so getBannerPath reads what this writes.
        editor.putString("Banner_Path", path);
        editor.commit();
    }

    private static final String BANNER_PATH = "Banner_Path";

    public String getBannerPath() {
        return sSharedPreferences.getString(BANNER_PATH, "");
    }

    public static String getDeviceToken() {
        return sSharedPreferences.getString(DEVICETOKEN, "");
    }

    public static void setDeviceToken(String token) {
        editor.putString(DEVICETOKEN, token);
        editor.commit();
    }

    /**
     * Same key that createLoginSession fills from its connectedApp argument, so either write
     * replaces the other.
     */
    public void setConnectedApp(String text) {
        editor.putString(CONNECTED_APP, text);
        editor.commit();
    }

    public String getConnectedApp() {
        return sSharedPreferences.getString(CONNECTED_APP, "");
    }

    public void setConnectedDialogShown() {
        editor.putBoolean(CONNECTED_DIALOG, true);
        editor.commit();
    }

    public boolean getConnectedDialogShown() {
        return sSharedPreferences.getBoolean(CONNECTED_DIALOG, false);
    }

    public void setPopupMessager(String text) {
        editor.putString(POPUP_MESSAGE, text);
        editor.commit();
    }

    public String getPopupMessage() {
        return sSharedPreferences.getString(POPUP_MESSAGE, "");
    }

    /**
     * Writes only to the preferences file; getConnectAppValue reads the value back from the
     * CONNECT_APP_VALUE key.
     */
    public void setConnectAppValue(String connectAppValue) {
        editor.putString(CONNECT_APP_VALUE, connectAppValue);
        editor.commit();
    }

    public void setConnAppUrl(String connAppUrl) {
        editor.putString(CONNECTED_APP_URL, connAppUrl);
        editor.commit();
    }

    public String getConnAppUrl() {
        return sSharedPreferences.getString(CONNECTED_APP_URL, "");
    }

    public String getConnectAppValue() {
        return sSharedPreferences.getString(CONNECT_APP_VALUE, "");
    }

    /**
     * The calorie, distance and unit preferences below are plain strings that read as "" when
     * unset.
     */
    public void setCaloriesPrefernce(String text) {
        editor.putString(CALORIE, text);
        editor.commit();

    }

    public void setDistanceNewPrefrence(String text) {
        editor.putString(DISTANCE_NEW, text);
        editor.commit();

    }

    public void setDistanceUnitPrefrence(String text) {
        editor.putString(DISTANCE_UNIT, text);
        editor.commit();

    }

    /**
     * Read back by getSspPrefrence, which uses the same SSC key.
     */
    public void setSweetSeetCountPrefrence(String text) {
        editor.putString(SSC, text);
        editor.commit();

    }

    public String getCaloriesPrefrence() {
        return sSharedPreferences.getString(CALORIE, "");
    }

    public String getDistanceNewPrefrence() {
        return sSharedPreferences.getString(DISTANCE_NEW, "");
    }

    public String getDistanceUnit() {
        return sSharedPreferences.getString(DISTANCE_UNIT, "");
    }

    public String getSspPrefrence() {
        return sSharedPreferences.getString(SSC, "");
    }

    /**
     * Stores whatever string the caller passes under the camera photo key; getPhoto returns it, or
     * "" when unset.
     */
    public void setPhotoBitMap(String text) {
        editor.putString(CAMARA_PHOTO, text);
        editor.commit();
    }

    /**
     * Retrieve preference camera photo
     */
    public String getPhoto() {
        return sSharedPreferences.getString(CAMARA_PHOTO, "");
    }

    /**
     * Integer pedometer values read 0 when absent, so the first read after install or after logout
     * starts from zero.
     */
    public static int getmCurrent() {
        return sSharedPreferences.getInt(mCurrent, 0);
    }

    public static void setmCurrent(int current) {
        editor.putInt(mCurrent, current);
        editor.commit();
    }

    public static int getmDiff() {
        return sSharedPreferences.getInt(mDiff, 0);
    }

    public static void setmDiff(int diff) {
        editor.putInt(mDiff, diff);
        editor.commit();
    }

    public static int getmLast() {
        return sSharedPreferences.getInt(mLast, 0);
    }

    public static void setmLast(int last) {
        editor.putInt(mLast, last);
        editor.commit();
    }

    public static int getmTotal() {
        return sSharedPreferences.getInt(mTotal, 0);
    }

    public static void setmTotal(int total) {
        editor.putInt(mTotal, total);
        editor.commit();
    }

    /**
     * Read with getInt and defaults to 0 until first set or after logout clears the file.
     */
    public static int getPedoServerDifference() {
        return sSharedPreferences.getInt(PEDO_SERVER_DIFF, 0);
    }

    public static void setPedoServerDifference(int pedo_server_diff) {
        editor.putInt(PEDO_SERVER_DIFF, pedo_server_diff);
        editor.commit();
    }

    /**
     * Stored as a long; getLastSyncTime returns 0 when no sync time has been saved.
     */
    public static void setLastSyncTime(long last_sync) {
        editor.putLong(LAST_SYNC_TIME, last_sync);
        editor.commit();
    }

    public static long getLastSyncTime() {
        return sSharedPreferences.getLong(LAST_SYNC_TIME, 0);
    }
}
