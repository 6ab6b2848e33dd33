/*
 * Entry screen offering email login, email signup and a social-media signup. onCreate wires both
 * buttons, reports the view to analytics, starts DeviceTokenTask when Google Play Services is
 * present and no token is stored, and requests any missing runtime permissions. The email flows
 * run ManualLoginActivity or SignUpActivity for a result and move to HomeActivity on RESULT_OK.
 * The override a posts a social signup built from an ASSocialMediaUserInfoBean. Its
 * RestExecAsyncTask reports back through onComplete, which copies the first user record into the
 * login-user content provider and AppSharedPreference before opening HomeActivity.
 */
package com.talvarex;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import app.appstudioz.rcsdk.models.social_media.ASSocialMediaUserInfoBean;

import com.database.AppContentProvider;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.logging.Logger;
import com.model.request.ReqSignUp;
import com.model.response.RespSignUp;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.util.AppHelper;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoginActivity extends app.appstudioz.rcsdk.a.a_2 implements
        View.OnClickListener, CallbackInterface {

    private CustomTypefaceTextView signupButton,loginButton;

    /**
     * Package-private so DeviceTokenTask can read and assign it; onCreate sets it only when Play
     * Services is available.
     */
    GoogleCloudMessaging gcmClient;
    /**
     * Created in onCreate and used to log Facebook app events in onClick and onComplete.
     */
    private AppEventsLogger facebookEvents;

    /**
     * Request codes that tell onActivityResult which child is returning: 1 for SignUpActivity, 2
     * for ManualLoginActivity.
     */
    private  int  signupRequestCode=1,loginRequestCode=2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not inspected here; they are only forwarded to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        signupButton = (CustomTypefaceTextView)findViewById(R.id.btn_signup);
        loginButton = (CustomTypefaceTextView)findViewById(R.id.btn_login);
        // Both buttons route to this activity's onClick, which switches on the view id.
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        facebookEvents= AppEventsLogger.newLogger(getApplicationContext());
        // onResume reports the same Login view, so a fresh launch records it twice, once here and
        // once in onResume.
        com.mimeza.tracking.MimezaTracker.trackViewName(this,"Login","","",new Hashtable<String, Object>());

        int googlePlayServicesAvaialablity = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS skips GCM registration entirely, including results the
        // user could resolve by updating Play Services.
        boolean googlePlayServicesAvailable = googlePlayServicesAvaialablity == ConnectionResult.SUCCESS;

        // If Google Play Services is Available then get GCM Token
        if (googlePlayServicesAvailable) {
            gcmClient = GoogleCloudMessaging.getInstance(LoginActivity.this);
            final String gcmToken = AppSharedPreference.getInstance(getApplicationContext()).getDeviceToken();
            // Registration runs only while no token is stored; once DeviceTokenTask saves one,
            // later launches skip it. THREAD_POOL_EXECUTOR lets the task run alongside other
            // AsyncTasks instead of queuing behind them on the serial default executor.
            if (gcmToken.isEmpty()) {
                // Run DeviceTokenTask in AsyncTask so it can execute in the
                // background
                new DeviceTokenTask(LoginActivity.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }


        ArrayList<String> permissionArray = new ArrayList<>();
        PermissionHelper permissionHandler = new PermissionHelper(this);
        boolean camerapermission, storagepermission, locationpermission, phonepermission,
                recordaudio, internet;
        camerapermission = permissionHandler.hasCameraPermission();
        storagepermission = permissionHandler.hasStoragePermission();
        locationpermission = permissionHandler.hasLocationPermission();
        phonepermission = permissionHandler.hasPhoneStatePermission();
        recordaudio = permissionHandler.hasRecordAudioPermission();
        internet = permissionHandler.hasInternetPermission();

        // Missing permissions are appended in a fixed order of camera, storage write, fine
        // location and phone state. For example, with only camera and location missing the request
        // is [CAMERA, ACCESS_FINE_LOCATION].
        if (!camerapermission)
            permissionArray.add(Manifest.permission.CAMERA);
        if (!storagepermission)
            permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!locationpermission)
            permissionArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!phonepermission)
            permissionArray.add(Manifest.permission.READ_PHONE_STATE);

        String[] permissionList = new String[permissionArray.size()];
        // toArray fills the pre-sized array; when nothing is missing the array is empty and is
        // still passed to requestPermissions.
        permissionList = permissionArray.toArray(permissionList);

        permissionHandler.requestPermissions(permissionList);

    }

    @Override
    public final void a(Object models) {
        // The cast assumes models is an ASSocialMediaUserInfoBean; any other type throws
        // ClassCastException.
        ASSocialMediaUserInfoBean user = (ASSocialMediaUserInfoBean) models;


        ReqSignUp mReqSignUp=new ReqSignUp(MethodFactory.SOCIAL_SIGNUP.getMethod());

        // The constructor takes the SOCIAL_SIGNUP method from MethodFactory, and setMethodName
        // then sets saveuser on the same request object.
        mReqSignUp.setMethodName("saveuser");
        mReqSignUp.setDeviceName(AppHelper.getDeviceName());
        mReqSignUp.setDevice_udid(AppConfig.deviceUdid);
        mReqSignUp.setDeviceType(AppConfig.platform);
        mReqSignUp.setDeviceOS(AppConfig.deviceOs);
        mReqSignUp.setBirthday(user.getBirthday());
        mReqSignUp.setLocation(user.getLocation());
        mReqSignUp.setEmail(user.getEmail());
        // First and last name are joined with one space; a null part appears as the text null
        // because of string concatenation.
        mReqSignUp.setName(user.getFirstName()+" "+user.getLastName());
        // The signup type goes as the string 0, and the social id travels in the FacebookID field.
        mReqSignUp.setSignupType(0 + "");
        mReqSignUp.setFacebookID(user.getSocialId());

        mReqSignUp.setFirst_name(user.getFirstName());
        mReqSignUp.setLast_name(user.getLastName());
        mReqSignUp.setGender(user.getGender());
        // The token is read from preferences at send time, so if DeviceTokenTask has not finished,
        // whatever is stored at that moment is sent.
        mReqSignUp.setDeviceToken(AppSharedPreference.getInstance(this).getDeviceToken());
        mReqSignUp.setApp_version(AppConfig.appVersion);
        mReqSignUp.setImage_url(user.getImageUrl());
        // This activity is passed as the CallbackInterface, so the parsed RespSignUp arrives in
        // onComplete and failures arrive in onError.
        new RestExecAsyncTask<>(LoginActivity.this,
                this, URLFactory.SOCIAL_SIGNUP.getURL(), Rest.MethodType.POST, mReqSignUp,
                RespSignUp.class, false, getString(R.string.app_name),
                getString(R.string.please_wait), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activateApp and deactivateApp are paired in onResume and onPause so the Facebook SDK can
        // measure app sessions.
        AppEventsLogger.activateApp(this);
        com.mimeza.tracking.MimezaTracker.trackViewName(this,"Login","","",new Hashtable<String, Object>());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // Each button logs a Facebook event and a tracker event named after it, then
                // starts its child screen for a result that onActivityResult handles.
                facebookEvents.logEvent("Email_Login");
                Hashtable loginParams=new Hashtable<>();
                com.mimeza.tracking.MimezaTracker.trackViewName(this, getLocalClassName(), getPackageName(), "Email_Login", loginParams);
                startActivityForResult(new Intent(LoginActivity.this,ManualLoginActivity.class),loginRequestCode);
                break;
            case R.id.btn_signup:
                facebookEvents.logEvent("Email_Signup");
                Hashtable signupParams=new Hashtable<>();
                com.mimeza.tracking.MimezaTracker.trackViewName(this, getLocalClassName(), getPackageName(), "Email_Signup", signupParams);
                startActivityForResult(new Intent(LoginActivity.this,SignUpActivity.class),signupRequestCode);
                break;
        }
    }

    @Override
    public void onComplete(Object result) {

        Logger.log("Network onComplete");
        Logger.log("response...."+result.toString());
        // Only RespSignUp results are handled; any other result type is just logged.
        if (result instanceof RespSignUp) {
            Logger.log("Network onResult");
            RespSignUp mResp = (RespSignUp) result;
            // error is a string flag: "false" means success, "true" is a failure that is only
            // logged, and any other value does nothing.
            if (mResp.getError().equalsIgnoreCase("false")) {

                // An existing user gets the overlay marked as shown; is_new_user further down sets
                // the flag again.
                if(mResp.getMessage().equalsIgnoreCase("User already existing")){
                    AppSharedPreference.getInstance(LoginActivity.this).setOverLayScreenShowed(true);
                }

                // Every value comes from the first element of getResponse, so a successful
                // response must carry at least one record or IndexOutOfBoundsException is thrown
                // before anything is stored.
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("user_id", mResp.getResponse()
                        .get(0).getUserId());
                mContentValues.put("user_name", mResp.getResponse()
                        .get(0).getName());
                mContentValues.put("email_id", mResp.getResponse()
                        .get(0).getEmail());
                mContentValues.put("facebook_id", mResp.getResponse()
                        .get(0).getFacebookId());
                mContentValues
                        .put("photo_path", mResp.getResponse().get(0)
                                .getImage());
                mContentValues.put("age", mResp.getResponse()
                        .get(0).getAge());
                mContentValues.put("gender", mResp.getResponse()
                        .get(0).getGender());
                mContentValues.put("contact", mResp.getResponse()
                        .get(0).getContact());
                mContentValues.put("paytm", mResp.getResponse()
                        .get(0).getPaytm_account());
                mContentValues.put("height", mResp
                        .getResponse().get(0).getHeight());
                mContentValues.put("weight", mResp
                        .getResponse().get(0).getWeight());
                mContentValues.put("location", mResp
                        .getResponse().get(0).getLocation());
                mContentValues.put("birthday", mResp.getResponse()
                        .get(0).getBirthday());
                mContentValues.put("unigue_id", mResp
                        .getResponse().get(0).getUid());

                mContentValues.put("validic_id", mResp
                        .getResponse().get(0).getValidicId());
                mContentValues.put("validic_token", mResp
                        .getResponse().get(0).getValidicToken());
                mContentValues.put("status", mResp
                        .getResponse().get(0).getStatus());
                mContentValues.put("created_time", mResp
                        .getResponse().get(0).getCreatedTime());
                mContentValues.put("user_first_name",mResp
                        .getResponse().get(0).getFname());
                mContentValues.put("user_last_name",mResp
                        .getResponse().get(0).getLname());
                mContentValues.put("device_type",mResp
                        .getResponse().get(0).getDeviceType());
                mContentValues.put("device_os",mResp
                        .getResponse().get(0).getDeviceOs());
                mContentValues.put("device_ID",mResp
                        .getResponse().get(0).getDeviceId());
                mContentValues.put("app_version",mResp
                        .getResponse().get(0).getAppVersion());
                mContentValues.put("health_kit_history",mResp
                        .getResponse().get(0).getHealthkitHistory());
                mContentValues.put("is_new_user",mResp
                        .getResponse().get(0).getIsNewUser());
                mContentValues.put("device_udid",mResp
                        .getResponse().get(0).getDeviceUdid());
                mContentValues.put("connected_app",mResp
                        .getResponse().get(0).getConnectedApp());
                // is_sign_up is stored as text through string concatenation, whatever type
                // getIsSignup returns.
                mContentValues.put("is_sign_up", mResp.getResponse()
                        .get(0).getIsSignup() + "");
                // The provider row is inserted before the preferences are written, and both hold
                // the same record's values.
                getContentResolver().insert(AppContentProvider.LOGIN_USER_URI,
                        mContentValues);

                // The connected-app url and value are also kept in AppSharedPreference.
                AppSharedPreference.getInstance(LoginActivity.this)
                        .setConnAppUrl(mResp.getResponse()
                                .get(0).getAppUrl());
                AppSharedPreference.getInstance(LoginActivity.this)
                        .setConnectedApp(mResp.getResponse()
                                .get(0).getConnectedApp());

                AppSharedPreference.getInstance(LoginActivity.this)
                        .setConnectAppValue(mResp.getResponse()
                                .get(0).getConnectedApp());
                AppSharedPreference.getInstance(LoginActivity.this)
                        .setConnAppUrl(mResp.getResponse()
                                .get(0).getAppUrl());

                // createLoginSession takes the first record's fields by position; the argument
                // order must match its parameter list exactly, because most values are strings and
                // a swap would still compile.
                AppSharedPreference.getInstance(LoginActivity.this)
                        .createLoginSession(mResp.getResponse()
                                        .get(0).getUserId(),
                                mResp.getResponse().get(0).getName(),
                                mResp.getResponse().get(0).getEmail(),
                                mResp.getResponse()
                                        .get(0).getFacebookId(),
                                mResp.getResponse()
                                        .get(0).getImage(),
                                mResp.getResponse()
                                        .get(0).getAge(),
                                mResp.getResponse()
                                        .get(0).getGender(),
                                mResp.getResponse()
                                        .get(0).getContact(),
                                mResp.getResponse()
                                        .get(0).getPaytm_account(),
                                mResp.getResponse()
                                        .get(0).getHeight(),
                                mResp.getResponse()
                                        .get(0).getWeight(),
                                mResp.getResponse()
                                        .get(0).getLocation(),
                                mResp.getResponse().get(0).getBirthday(),
                                mResp.getResponse()
                                        .get(0).getUid(),
                                mResp.getResponse()
                                        .get(0).getValidicId(),
                                mResp.getResponse()
                                        .get(0).getValidicToken(),
                                mResp.getResponse()
                                        .get(0).getStatus(),
                                mResp.getResponse()
                                        .get(0).getCreatedTime(),
                                mResp.getResponse()
                                        .get(0).getFname(),
                                mResp.getResponse()
                                        .get(0).getLname(),
                                mResp.getResponse()
                                        .get(0).getDeviceType(),
                                mResp.getResponse()
                                        .get(0).getDeviceOs(),
                                mResp.getResponse()
                                        .get(0).getDeviceId(),
                                mResp.getResponse()
                                        .get(0).getDeviceUdid(),
                                mResp.getResponse()
                                        .get(0).getAppVersion(),
                                mResp.getResponse()
                                        .get(0).getHealthkitHistory(),
                                mResp.getResponse()
                                        .get(0).getIsNewUser(),
                                mResp.getResponse()
                                        .get(0).getIsSignup(),
                                mResp.getResponse()
                                        .get(0).getConnectedApp());

                // is_new_user "0" marks a returning user, whose overlay flag is set to shown; any
                // other value, for example "1", sets it to false. This overrides the flag set from
                // the User already existing message.
                if(mResp.getResponse().get(0).getIsNewUser().equalsIgnoreCase("0")){
                    AppSharedPreference.getInstance(LoginActivity.this).setOverLayScreenShowed(true);
                }else{
                    AppSharedPreference.getInstance(LoginActivity.this).setOverLayScreenShowed(false);
                }

                // Pedometer registration is flagged for every successful social login.
                AppSharedPreference.getInstance(LoginActivity.this).setRegisterPedometer(true);

                AppSharedPreference.getInstance(LoginActivity.this).setConnectedApp(mResp.getResponse().get(0).getConnectedApp());

                facebookEvents.logEvent("fb_Login");
                Hashtable mParams=new Hashtable<>();
                com.mimeza.tracking.MimezaTracker.trackViewName(this,getLocalClassName(),getPackageName(),"fb_Login_sucess",mParams);
                startActivity(new Intent(LoginActivity.this,HomeActivity.class));
                // finish removes LoginActivity from the back stack, so Back from HomeActivity does
                // not return here.
                finish();

            }else if (mResp.getError().equalsIgnoreCase("true")) {
                // A failed signup logs the same fb_Login Facebook event as a successful one; only
                // the tracker event name tells the two apart.
                facebookEvents.logEvent("fb_Login");
                Hashtable mParams=new Hashtable<>();
                com.mimeza.tracking.MimezaTracker.trackViewName(this,getLocalClassName(),getPackageName(),"fb_Login_failure",mParams);
            }
        }
    }

    @Override
    public void onError(int methodCode, String error, Object errorModel) {
        // Network errors are only logged and the screen stays as it is.
        Logger.log("onError..." + methodCode + "...." + error);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful email login marks the overlay as shown; a successful signup goes to
        // HomeActivity without touching that flag, and any other result code leaves the user on
        // this screen.
        if(requestCode==loginRequestCode){
            if(resultCode==RESULT_OK){
                AppSharedPreference.getInstance(LoginActivity.this).setOverLayScreenShowed(true);
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }
        }
        else if(requestCode==signupRequestCode){
            if(resultCode==RESULT_OK){
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }
        }
    }

}
