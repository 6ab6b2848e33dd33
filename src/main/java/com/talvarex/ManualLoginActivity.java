/*
 * Runs an email-and-password login screen that checks the two fields, posts a login request, and
 * on success stores the returned user profile before closing with RESULT_OK. It also offers a
 * forgot-password dialog, a show/hide password toggle, a terms page, and a social sign-up entry
 * point inherited from the base activity. Each of the three network calls starts a
 * RestExecAsyncTask with this activity as its callback, and onComplete sorts the replies by their
 * response class. Login and sign-up success share one path: insert the profile through the content
 * provider, copy the database file to external storage, fill the shared-preference session, then
 * finish.
 */
package com.talvarex;

import static com.bridetra.Rest.MethodType.POST;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import app.appstudioz.rcsdk.base.BaseSocialActivity;
import app.appstudioz.rcsdk.models.social_media.ASSocialMediaUserInfoBean;

import com.mimeza.tracking.MimezaTracker;
import com.database.AppContentProvider;
import com.facebook.appevents.AppEventsLogger;
import com.helper.ImageHelper;
import com.logging.Logger;
import com.model.request.ReqForgotPswd;
import com.model.request.ReqLogin;
import com.model.request.ReqSignUp;
import com.model.response.RespForgotPassword;
import com.model.response.RespLogin;
import com.model.response.RespSignUp;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.util.AppHelper;
import com.views.CustomTypefaceEditText;
import com.views.CustomTypefaceTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own click listener for every control on the screen and as the network callback, so a
 * single instance handles both the input and the replies that input triggers.
 */
public class ManualLoginActivity extends BaseSocialActivity implements
		OnClickListener, CallbackInterface {

	private ImageView backButton;
	
	/**
	 * Email and password are read on submit; the password field's input type is switched by the
	 * show/hide toggle.
	 */
	private CustomTypefaceEditText emailField, passwordField;
	
	private CustomTypefaceTextView showPasswordView, submitView, forgotPasswordView, termsView;
	
	private ImageHelper imageHelper;
	
	/**
	 * Shared by the forgot-password dialog and the reset-link confirmation dialog. The anonymous
	 * listeners read this field when they are clicked, not when they are created, so they dismiss
	 * whichever dialog it holds at that moment.
	 */
	Dialog dialog;
	
	/**
	 * Assigned each time the forgot-password dialog is built, and read by that dialog's send
	 * button.
	 */
	CustomTypefaceEditText forgotEmailField;
	
	/**
	 * Created in onCreate and used again in onComplete to log login events. onComplete therefore
	 * depends on onCreate having run first.
	 */
	private AppEventsLogger analyticsTracker;

	/**
	 * Tracks the toggle state. false pairs with the masked input type and the Show label, true
	 * with the visible-password type and the Hide label.
	 */
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every view lookup below needs the layout set on this line first, or findViewById returns
		// nothing to cast.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_login);
		backButton = (ImageView) findViewById(R.id.btnBack);
		emailField = (CustomTypefaceEditText) findViewById(R.id.edtemail);
		passwordField = (CustomTypefaceEditText) findViewById(R.id.edtpaswd);
		showPasswordView = (CustomTypefaceTextView) findViewById(R.id.tv_show);
		submitView = (CustomTypefaceTextView) findViewById(R.id.tv_submit);
		forgotPasswordView = (CustomTypefaceTextView) findViewById(R.id.tv_forgot_pswd);
		termsView = (CustomTypefaceTextView) findViewById(R.id.tv_term_service);

		termsView.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		showPasswordView.setOnClickListener(this);
		showPasswordView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitView.setOnClickListener(this);
		imageHelper = new ImageHelper(this);

		analyticsTracker = AppEventsLogger.newLogger(getApplicationContext());
		// Logs a Login event once per creation of the activity, before any login is attempted.
		analyticsTracker.logEvent("Login");

		// Start - #Mimeza tracker code
		Hashtable<String, Object> properties = new Hashtable<>();
		// Reports the screen as a viewed page, passing the package name and an empty property
		// table.
		MimezaTracker.trackViewName(this, "Login", getPackageName(), "", properties);
		// End - #Mimeza tracker code
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activateApp here is paired with deactivateApp in onPause, so the event logger sees each
		// foreground period of this screen.
		AppEventsLogger.activateApp(this);


		// Start - #Mimeza tracker code
		Hashtable<String, Object> properties = new Hashtable<>();
		// onResume also runs right after onCreate on a first launch, so this view report fires
		// then as well, this time with an empty package argument.
		MimezaTracker.trackViewName(this, "Login", "", "", properties);
		// End - #Mimeza tracker code
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id. Ids without a case, such as the email and password
		// fields, fall through without doing anything.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
			
		case R.id.tv_forgot_pswd:

			// Builds a new dialog on every tap and stores it in the shared field, replacing any
			// earlier one.
			dialog = new Dialog(ManualLoginActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent window background lets the custom layout draw its own shape instead
			// of the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.cutom_dialog_forgot_password);
			forgotEmailField = (CustomTypefaceEditText) dialog.findViewById(R.id.cte_email);
			CustomTypefaceTextView cancelButton = (CustomTypefaceTextView) dialog.findViewById(R.id.btnCancel);
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			CustomTypefaceTextView okButton = (CustomTypefaceTextView) dialog.findViewById(R.id.btnsend);
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.log("inside dialog");
					// The emptiness check uses the untrimmed text, while the address that is sent
					// is trimmed.
					if (!forgotEmailField.getText().toString()
							.equalsIgnoreCase("")) {

						// The request uses the LOGIN method value and is told which server action
						// to run through the method name forgotpassword.
						ReqForgotPswd mReqForgotPswd = new ReqForgotPswd(
								MethodFactory.LOGIN.getMethod());
						mReqForgotPswd.setMethodName("forgotpassword");
						mReqForgotPswd
						.setUser_email(forgotEmailField.getText()
								.toString().trim());

						// Runs the request on the thread-pool executor so it is not queued behind
						// other AsyncTasks. The reply comes back to onComplete as a
						// RespForgotPassword.
						new RestExecAsyncTask<ReqForgotPswd>(
								ManualLoginActivity.this,
								ManualLoginActivity.this,
								URLFactory.FORGOT_PSWD.getURL(), POST,
								mReqForgotPswd, RespForgotPassword.class, false,
								getString(R.string.app_name),
								getString(R.string.please_wait), true)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[0]);
						// The dialog closes as soon as the request has started. The result is
						// shown later by onComplete, not in this dialog.
						dialog.dismiss();
					} else
						Toast.makeText(getApplication(),
								getResources().getString(R.string.enter_email),
								Toast.LENGTH_SHORT).show();
				}
			});

			dialog.show();

			break;
			
			case R.id.tv_show: {
            // Flips the state. Example: the first tap sets passwordVisible to true, shows Hide,
            // and switches to the visible-password type. The second tap restores the masked type
            // and the Show label.
            if (!passwordVisible) {
                passwordVisible = true;
                showPasswordView.setText(R.string.hide);
                // TYPE_CLASS_TEXT must be combined with the variation, because a variation alone
                // does not select a text keyboard.
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordVisible = false;
                showPasswordView.setText(R.string.Show);
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
			}
			break;

			case R.id.tv_submit: {

            // The checks run in order (empty email, badly formed email, empty password) and the
            // first failure stops the chain, so only one toast appears per tap.
            if (emailField.getText().toString()
                    .equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.enter_email),
                        Toast.LENGTH_LONG).show();

            } else if (!ImageHelper
                    .isValidEmail(emailField.getText()
                            .toString())) {

                // Puts focus back on the email field so the user can correct the address that
                // failed ImageHelper.isValidEmail.
                findViewById(R.id.edtemail).requestFocus();
                Toast.makeText(getApplicationContext(),
                        getResources()
                                .getString(R.string.invalid_email),
                        Toast.LENGTH_LONG).show();
            } else if (passwordField.getText().toString()
                    .equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(),
                        getResources()
                                .getString(R.string.enter_Password),
                        Toast.LENGTH_LONG).show();

            } else {

                // Checks connectivity before building the request. With no connection, only a
                // toast is shown and nothing is sent.
                if (CheckConnection
                        .isConnection(ManualLoginActivity.this)) {

                    // Assembles the login body from the trimmed credentials, device details from
                    // AppConfig, and the device token kept in shared preferences.
                    ReqLogin mLoginRequest = new ReqLogin(
                            MethodFactory.LOGIN.getMethod());
                    mLoginRequest.setMethodName("login");

                    mLoginRequest
                            .setDeviceName(AppHelper.getDeviceName());
                    mLoginRequest.setApp_version(AppConfig.appVersion);
                    mLoginRequest.setPassword(passwordField.getText()
                            .toString().trim());

                    mLoginRequest.setEmail(emailField.getText()
                            .toString().trim());

                    mLoginRequest.setDevice_udid(AppConfig.deviceUdid);
                    mLoginRequest.setDeviceOS(AppConfig.deviceOs);
                    mLoginRequest.setDeviceType(AppConfig.platform);

                    mLoginRequest
                            .setDeviceToken(AppSharedPreference
                                    .getInstance(ManualLoginActivity.this)
                                    .getDeviceToken());
                    // This activity is passed as both context and callback. The parsed RespLogin
                    // reaches onComplete, and failures reach onError.
                    new RestExecAsyncTask<ReqLogin>(
                            ManualLoginActivity.this,
                            ManualLoginActivity.this,
                            URLFactory.LOGIN.getURL(), POST,
                            mLoginRequest, RespLogin.class, false,
                            getString(R.string.app_name),
                            getString(R.string.please_wait), true)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(
                                    R.string.connection_error),
                            Toast.LENGTH_LONG).show();
                }
            }
		}
			break;
			
		case R.id.tv_term_service:
			// Opens the shared web-view activity on the terms page. The empty coupon_code extra is
			// passed so that key is present for the receiving activity.
			final Intent termsPage = new Intent(this, SignupWebviewActivity.class);
			termsPage.putExtra("WebUrl", "http://app.example/terms/");
			termsPage.putExtra("coupon_code", "");
			startActivity(termsPage);
			break;

		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Object result) {

		Logger.log("Network onComplete");
		// Logs the whole response through its toString before any type check, for every kind of
		// reply.
		Logger.log("response...." + result.toString());

		if (result instanceof RespLogin) {

			Logger.log("Network onResult");
			// Stays 0 for the whole success path, so only the first entry of getResponse() is
			// read. The code expects that list to hold at least one user.
			int i = 0;
			RespLogin mRespLogin = (RespLogin) result;

			// The error flag is a string compared without regard to case. A value other than
			// "false" or "true" matches neither branch, and the reply is dropped silently.
			if (mRespLogin.getError().equalsIgnoreCase("false")) {
				// Only the exact message "User exist!" (any letter case) marks the overlay screen
				// as already shown.
				if (mRespLogin.getMessage().equalsIgnoreCase("User exist!")) {
                    AppSharedPreference.getInstance(this).setOverLayScreenShowed(true);
				}

                	analyticsTracker.logEvent("fb_Login");
                    // Start - #Mimeza tracker code
                    Hashtable<String, Object> properties = new Hashtable<>();
                    MimezaTracker.trackViewName(this, "Login Screen", getPackageName(), "login_sucess", properties);
                    // End - #Mimeza tracker code
                    ContentValues values = new ContentValues();
                    values.put("user_id", (mRespLogin
                            .getResponse().get(i).getUserId()));
                    values.put("user_name", (mRespLogin
                            .getResponse().get(i).getName()));
                    values.put("email_id", (mRespLogin
                            .getResponse().get(i).getEmail()));
                    values.put("facebook_id", (mRespLogin
                            .getResponse().get(i).getFacebookId()));
                    values.put("photo_path",
                            (mRespLogin.getResponse().get(i).getImage()));
                    values.put("age", (mRespLogin
                            .getResponse().get(i).getAge()));
                    values.put("gender", (mRespLogin
                            .getResponse().get(i).getGender()));
                    values.put("contact", (mRespLogin
                            .getResponse().get(i).getContact()));
                    values.put("paytm", (mRespLogin
                            .getResponse().get(i).getPaytm_account()));
                    values.put("height", (mRespLogin
                            .getResponse().get(i).getHeight()));
                    values.put("weight", (mRespLogin
                            .getResponse().get(i).getWeight()));
                    values.put("location", (mRespLogin
                            .getResponse().get(i).getLocation()));
                    values.put("birthday", (mRespLogin
                            .getResponse().get(i).getBirthday()));
                    values.put("unigue_id", (mRespLogin
                            .getResponse().get(i).getUid()));
                    values.put("validic_id", (mRespLogin
                            .getResponse().get(i).getValidicId()));
                    values.put("validic_token",
                            (mRespLogin.getResponse().get(i)
                                    .getValidicToken()));
                    values.put("status", (mRespLogin
                            .getResponse().get(i).getStatus()));
                    values.put("created_time",
                            (mRespLogin.getResponse().get(i)
                                    .getCreatedTime()));
                    values.put("user_first_name",
                            (mRespLogin.getResponse().get(i).getFname()));

                    values.put("user_last_name",
                            (mRespLogin.getResponse().get(i).getLname()));

                    values.put("device_type", (mRespLogin
                            .getResponse().get(i).getDeviceType()));

                    values.put("device_os", (mRespLogin
                            .getResponse().get(i).getDeviceOs()));

                    values.put("device_ID", (mRespLogin
                            .getResponse().get(i).getDeviceId()));

                    values.put("app_version", (mRespLogin
                            .getResponse().get(i).getAppVersion()));

                    values.put("health_kit_history",
                            (mRespLogin.getResponse().get(i)
                                    .getHealthkitHistory()));

                    values.put("is_new_user", (mRespLogin
                            .getResponse().get(i).getIsNewUser()));

                    values.put("device_udid", (mRespLogin
                            .getResponse().get(i).getDeviceUdid()));

                    values.put("connected_app", (mRespLogin
                            .getResponse().get(i).getConnectedApp()));
                    // Concatenating with "" turns the sign-up value into a string whatever type
                    // the getter returns, including "null" for a null object.
                    values.put("is_sign_up", ""
                            + mRespLogin.getResponse().get(i)
                            .getIsSignup());
                    // The row is inserted before copyDatabase runs, so the copied file already
                    // includes this login.
                    getContentResolver().insert(
                            AppContentProvider.LOGIN_USER_URI, values);
                    copyDatabase();

                    // The connected-app value is saved under two preference setters, and the app
                    // URL is saved next to them.
                    AppSharedPreference.getInstance(this).setConnectedApp(mRespLogin.getResponse().get(i).getConnectedApp());
                    AppSharedPreference.getInstance(this).setConnectAppValue(mRespLogin.getResponse().get(i).getConnectedApp());
                    AppSharedPreference.getInstance(this).setConnAppUrl(mRespLogin.getResponse().get(i).getAppUrl());
                    // Writes the same profile into the shared-preference session. The positional
                    // arguments must stay in the order createLoginSession declares, since most of
                    // them are strings and a swap would still compile.
                    AppSharedPreference.getInstance(this).createLoginSession(
                            (mRespLogin.getResponse().get(i).getUserId()),
                            (mRespLogin.getResponse().get(i).getName()),
                            (mRespLogin.getResponse().get(i).getEmail()),
                            (mRespLogin.getResponse().get(i).getFacebookId()),
                            (mRespLogin.getResponse().get(i).getImage()),
                            (mRespLogin.getResponse().get(i).getAge()),
                            (mRespLogin.getResponse().get(i).getGender()),
                            (mRespLogin.getResponse().get(i).getContact()),
                            (mRespLogin.getResponse().get(i).getPaytm_account()),
                            (mRespLogin.getResponse().get(i).getHeight()),
                            (mRespLogin.getResponse().get(i).getWeight()),
                            (mRespLogin.getResponse().get(i).getLocation()),
                            (mRespLogin.getResponse().get(i).getBirthday()),
                            mRespLogin.getResponse().get(i).getUid(),
                            mRespLogin.getResponse().get(i).getValidicId(),
                            mRespLogin.getResponse().get(i)
                                    .getValidicToken(), mRespLogin
                            .getResponse().get(i).getStatus(),
                            mRespLogin.getResponse().get(i)
                                    .getCreatedTime(),
                            mRespLogin.getResponse().get(i).getFname(),
                            mRespLogin.getResponse().get(i).getLname(),
                            mRespLogin.getResponse().get(i)
                                    .getDeviceType(), mRespLogin
                            .getResponse().get(i).getDeviceOs(),
                            mRespLogin.getResponse().get(i).getDeviceId(),
                            mRespLogin.getResponse().get(i)
                                    .getDeviceUdid(), mRespLogin
                            .getResponse().get(i).getAppVersion(),
                            mRespLogin.getResponse().get(i)
                                    .getHealthkitHistory(), mRespLogin
                            .getResponse().get(i).getIsNewUser(),
                            mRespLogin.getResponse().get(i)
                                    .getIsSignup(), mRespLogin
                            .getResponse().get(i).getConnectedApp());

                    analyticsTracker.logEvent("Login");
                    // Returns RESULT_OK with an empty intent, so the caller learns only that login
                    // succeeded and reads the details from the stored session.
                    setResult(RESULT_OK, new Intent());
                    finish();

            } else if (mRespLogin.getError().equalsIgnoreCase("true")) {
				// A failed login logs the same fb_Login event as a successful one. Only the
				// tracker label login_failure tells the two apart.
				analyticsTracker
						.logEvent("fb_Login");

				// Start - #Mimeza tracker code
				final Hashtable<String, Object> forgotProperties = new Hashtable<>();
				MimezaTracker.trackViewName(this, "Login Screen", getPackageName(), "login_failure", forgotProperties);
				// End - #Mimeza tracker code

				List<String> errors = mRespLogin.getErrors();


				// Each error gets its own dialog, because message is reset inside the loop.
				// Example: errors ["a","b"] open two dialogs reading "a," and "b,", while a single
				// error ["a"] opens one dialog reading "a". An empty list shows nothing.
				if (errors.size() > 0) {
					for (i = 0; i <= errors.size() - 1; i++) {
						String message = "";
						if (errors.size() == 1) {
							message = message + errors.get(i);
						} else {
							message = message + (errors.get(i)) + ",";
						}
						// This local dialog hides the shared field, so its OK button dismisses
						// only this dialog.
						final Dialog dialog = new Dialog(ManualLoginActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						dialog.setContentView(R.layout.cutom_dialog);
						CustomTypefaceTextView alertTextView = (CustomTypefaceTextView) dialog
								.findViewById(R.id.tv_alert01);

						alertTextView
								.setText(message);
						CustomTypefaceTextView okButton = (CustomTypefaceTextView) dialog
								.findViewById(R.id.btnOk);
						okButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}

				}

			}

		} else if (result instanceof RespSignUp) {

			Logger.log("Network onResult");
			// As in the login path, only index 0 of the response list is used.
			int i = 0;
			RespSignUp mRespSignUp = (RespSignUp) result;

			if (mRespSignUp.getError().equalsIgnoreCase("false")) {
								// Repeats the login row mapping except for the paytm column, which
								// is not written here.
								ContentValues values = new ContentValues();
				values.put("user_id", (mRespSignUp
						.getResponse().get(i).getUserId()));
				values.put("user_name", (mRespSignUp
						.getResponse().get(i).getName()));
				values.put("email_id", (mRespSignUp
						.getResponse().get(i).getEmail()));
				values.put("facebook_id", (mRespSignUp
						.getResponse().get(i).getFacebookId()));
				values.put("photo_path",
						(mRespSignUp.getResponse().get(i).getImage()));
				values.put("age", (mRespSignUp
						.getResponse().get(i).getAge()));
				values.put("gender", (mRespSignUp
						.getResponse().get(i).getGender()));
				values.put("contact", (mRespSignUp
						.getResponse().get(i).getContact()));

                values.put("height", (mRespSignUp
                        .getResponse().get(i).getHeight()));
                values.put("weight", (mRespSignUp
                        .getResponse().get(i).getWeight()));
                values.put("location", (mRespSignUp
                        .getResponse().get(i).getLocation()));
                values.put("birthday", (mRespSignUp
                        .getResponse().get(i).getBirthday()));
                values.put("unigue_id", (mRespSignUp
                        .getResponse().get(i).getUid()));
                values.put("validic_id", (mRespSignUp
                        .getResponse().get(i).getValidicId()));
                values.put("validic_token",
                        (mRespSignUp.getResponse().get(i).getValidicToken()));
                values.put("status", (mRespSignUp
                        .getResponse().get(i).getStatus()));
                values.put("created_time", (mRespSignUp
                        .getResponse().get(i).getCreatedTime()));
                values.put("user_first_name",
                        (mRespSignUp.getResponse().get(i).getFname()));
                values.put("user_last_name", (mRespSignUp
                        .getResponse().get(i).getLname()));
                values.put("device_type", (mRespSignUp
                        .getResponse().get(i).getDeviceType()));
                values.put("device_os", (mRespSignUp
                        .getResponse().get(i).getDeviceOs()));
                values.put("device_ID", (mRespSignUp
                        .getResponse().get(i).getDeviceId()));
                values.put("app_version", (mRespSignUp
                        .getResponse().get(i).getAppVersion()));


                values.put("health_kit_history",
                        (mRespSignUp.getResponse().get(i)
                                .getHealthkitHistory()));

                values.put("is_new_user", (mRespSignUp.getResponse().get(i).getIsNewUser()));
                values.put("device_udid", (mRespSignUp
                        .getResponse().get(i).getDeviceUdid()));
                values.put("connected_app", (mRespSignUp
                        .getResponse().get(i).getConnectedApp()));
                values.put("is_sign_up", ""
                        + mRespSignUp.getResponse().get(i).getIsSignup());
                getContentResolver().insert(AppContentProvider.LOGIN_USER_URI, values);
                copyDatabase();
                AppSharedPreference.getInstance(this).setConnAppUrl(mRespSignUp.getResponse().get(i).getAppUrl());
                AppSharedPreference.getInstance(this).setConnectedApp(mRespSignUp.getResponse().get(i).getConnectedApp());
                AppSharedPreference.getInstance(this).setConnectAppValue(mRespSignUp.getResponse().get(i).getConnectedApp());

                // The sign-up session passes "" in the ninth position, where the login path passes
                // the paytm account.
                AppSharedPreference.getInstance(ManualLoginActivity.this).createLoginSession(
                        mRespSignUp.getResponse().get(i).getUserId(),
                        mRespSignUp.getResponse().get(i).getName(),
                        mRespSignUp.getResponse().get(i).getEmail(),
                        mRespSignUp.getResponse().get(i).getFacebookId(),
                        mRespSignUp.getResponse().get(i).getImage(),
                        mRespSignUp.getResponse().get(i).getAge(),
                        mRespSignUp.getResponse().get(i).getGender(),
                        mRespSignUp.getResponse().get(i).getContact(),
                        "",
                        mRespSignUp.getResponse().get(i).getHeight(),
                        mRespSignUp.getResponse().get(i).getWeight(),
                        mRespSignUp.getResponse().get(i).getLocation(),
                        mRespSignUp.getResponse().get(i).getBirthday(),
                       mRespSignUp.getResponse().get(i).getUid(),
                        mRespSignUp.getResponse().get(i).getValidicId(),
                        mRespSignUp.getResponse().get(i).getValidicToken(),
                        mRespSignUp.getResponse().get(i).getStatus(),
                        mRespSignUp.getResponse().get(i).getCreatedTime(),
                        mRespSignUp.getResponse().get(i).getFname(),
                        mRespSignUp.getResponse().get(i).getLname(),
                        mRespSignUp.getResponse().get(i).getDeviceType(),
                        mRespSignUp.getResponse().get(i).getDeviceOs(),
                        mRespSignUp.getResponse().get(i).getDeviceId(),
                        mRespSignUp.getResponse().get(i).getDeviceUdid(),
                        mRespSignUp.getResponse().get(i).getAppVersion(),
                        mRespSignUp.getResponse().get(i).getHealthkitHistory(),
                        mRespSignUp.getResponse().get(i).getIsNewUser(),
                        mRespSignUp.getResponse().get(i).getIsSignup(),
                        mRespSignUp.getResponse().get(i).getConnectedApp());

                // Set only after a sign-up, never after a plain login.
                AppSharedPreference.getInstance(this).setRegisterPedometer(true);
                AppSharedPreference.getInstance(this).setConnectedApp(mRespSignUp.getResponse().get(i).getConnectedApp());
				// Finishes with RESULT_OK in the same way as a successful login, so callers cannot
				// tell the two paths apart.
				setResult(RESULT_OK, new Intent());
				finish();

			} else if (mRespSignUp.getError().equalsIgnoreCase("true")) {
				// sign-up errors are not shown to the user
			}
		}
		else if (result instanceof RespForgotPassword) {

			final RespForgotPassword mRespForgotPswd = (RespForgotPassword) result;
			// On "false", a confirmation dialog is built in the shared dialog field, which the
			// send tap has already dismissed. Any other flag value is handled as an error.
			if (mRespForgotPswd.getError().equalsIgnoreCase("false")) {

				dialog = new Dialog(ManualLoginActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cutom_dialog);
				((CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01)).setText(R.string.reset_link_sent);

				CustomTypefaceTextView okButton = (CustomTypefaceTextView) dialog
						.findViewById(R.id.btnOk);
				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			} else {
				// Forgot-password errors go to the log only, with no dialog or toast. A user who
				// enters an unknown address sees nothing after the request finishes.
				List<String> errors = mRespForgotPswd.getErrors();

				if (errors.size() > 0) {
					for (int i = 0; i <= errors.size() - 1; i++) {
						Logger.log("error message...."
								+ errors.get(i));
					}
				}
			}

		}
	}

	@Override
	public void onError(int requestType, String error, Object data) {
		// Network failures from all three requests end here and are only logged. The screen stays
		// as it was, with no message to the user.
		Logger.log("onError..." + requestType + "...." + error);
	}

	/**
	 * Static and independent of any instance state. It copies the app database file from the data
	 * directory to a fixed path under the external storage root.
	 */
	private static void copyDatabase() {
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		FileChannel source = null;
		FileChannel destination = null;
		// Creates the folder named by AppConfig.appName only when it is missing. mkdir makes just
		// this one level.
		File appFolder = new File(Environment.getExternalStorageDirectory(),
				AppConfig.appName);
		if (!appFolder.exists()) {
			appFolder.mkdir();
		}

		String currentDBPath = "/data/com.jogo/databases/newu";
		String backupDBPath = "/NewU/newu.db";
		// The source and target are built from fixed relative paths joined to the data directory
		// and the external storage root.
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);

		try {
			source = new FileInputStream(currentDB).getChannel();
			destination = new FileOutputStream(backupDB).getChannel();
			// transferFrom starts at position 0 and asks for the full source size, so a complete
			// copy replaces an older backup at the same path.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();

		} catch (IOException e) {
			// Failures, including a missing source file, are printed and swallowed, so a failed
			// copy never stops the login or sign-up flow that called it.
			e.printStackTrace();
		}
	}

	@Override
	public final void socialSignUp(Object result) {
		// The result is cast without a check. Anything other than an ASSocialMediaUserInfoBean
		// throws ClassCastException here.
		ASSocialMediaUserInfoBean mASSocialMediaUserInfoBean = (ASSocialMediaUserInfoBean) result;

		// Uses the SOCIAL_SIGNUP method and URL. The server action is selected by the method name
		// saveuser.
		ReqSignUp mSocialSignUpReq = new ReqSignUp(MethodFactory.SOCIAL_SIGNUP.getMethod());
		mSocialSignUpReq.setMethodName("saveuser");
		mSocialSignUpReq.setDeviceName(AppHelper.getDeviceName());
		mSocialSignUpReq.setDevice_udid(AppConfig.deviceUdid);
		mSocialSignUpReq.setDeviceOS(AppConfig.deviceOs);
		mSocialSignUpReq.setDeviceToken(AppConfig.userId);
		mSocialSignUpReq.setDeviceType(AppConfig.platform);

		mSocialSignUpReq.setBirthday(mASSocialMediaUserInfoBean.getBirthday());
		mSocialSignUpReq.setLocation(mASSocialMediaUserInfoBean.getLocation());
		mSocialSignUpReq.setEmail(mASSocialMediaUserInfoBean.getEmail());
		// The display name joins first and last name with one space. By Java string concatenation,
		// missing parts become "null", for example "null Smith".
		mSocialSignUpReq.setName(mASSocialMediaUserInfoBean.getFirstName() + " " + mASSocialMediaUserInfoBean.getLastName());
		// The signup type is sent as the string "0", built by concatenation.
		mSocialSignUpReq.setSignupType(0+"");
		mSocialSignUpReq.setFacebookID(mASSocialMediaUserInfoBean.getSocialId());
		mSocialSignUpReq.setFirst_name(mASSocialMediaUserInfoBean.getFirstName());
		mSocialSignUpReq.setLast_name(mASSocialMediaUserInfoBean.getLastName());
		mSocialSignUpReq.setGender(mASSocialMediaUserInfoBean.getGender());
		mSocialSignUpReq.setApp_version(AppConfig.appVersion);
		mSocialSignUpReq.setImage_url(mASSocialMediaUserInfoBean.getImageUrl());
		// setDeviceToken is called a second time here, now with the token kept in shared
		// preferences.
		mSocialSignUpReq.setDeviceToken(AppSharedPreference.getInstance(this).getDeviceToken());
		// The RespSignUp reply goes to onComplete, where success stores the profile and finishes
		// this activity, and failure is ignored.
		new RestExecAsyncTask<ReqSignUp>(this, this,
				URLFactory.SOCIAL_SIGNUP.getURL(), POST,
				mSocialSignUpReq, RespSignUp.class, false,
				getString(R.string.app_name),
				getString(R.string.please_wait), true)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
}
