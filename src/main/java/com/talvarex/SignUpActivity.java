/*
 * Runs the sign-up screen. It validates the form fields, or takes a social-media profile handed to
 * signUpWithSocialInfo, and posts a sign-up request on a background executor. The network task
 * reports back through onComplete or onError, because this activity is passed to it as the
 * callback. On success, onComplete copies the first returned user into the login-user content
 * provider and the shared preference session, sets the pedometer and Google Fit flags, and
 * finishes with RESULT_OK. On a reported error it shows each server message in its own dialog,
 * while onResume and onPause pair the app events logger's activate and deactivate calls.
 */
package com.talvarex;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import app.appstudioz.rcsdk.models.social_media.ASSocialMediaUserInfoBean;
import app.appstudioz.rcsdk.ui.SocialLoginActivity;

import com.mimeza.tracking.MimezaTracker;
import com.database.AppContentProvider;
import com.facebook.appevents.AppEventsLogger;
import com.helper.ImageHelper;
import com.logging.Logger;
import com.model.request.ReqSignUp;
import com.model.response.RespSignUp;
import com.model.response.ResultSignUp;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.util.AppHelper;
import com.views.CustomTypefaceEditText;
import com.views.CustomTypefaceTextView;

import java.util.Hashtable;
import java.util.List;

public class SignUpActivity extends SocialLoginActivity implements
		OnClickListener, CallbackInterface {

	private CustomTypefaceEditText nameField, emailField, passwordField;
	private CustomTypefaceTextView submitButton, loginButton,
			showPasswordButton, termsButton;

	private ImageView backButton;
	/**
	 * Starts false, so the first tap on the show button makes the password readable.
	 */
	private boolean passwordVisible;

	private ImageHelper imageHelper;
	private AppEventsLogger analytics;
	Dialog errorDialog;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		nameField = (CustomTypefaceEditText) findViewById(R.id.edtName);
		showPasswordButton = (CustomTypefaceTextView) findViewById(R.id.tv_show);
		emailField = (CustomTypefaceEditText) findViewById(R.id.edtemail);
		passwordField = (CustomTypefaceEditText) findViewById(R.id.edtpaswd);
		submitButton = (CustomTypefaceTextView) findViewById(R.id.tv_submit);
		backButton = (ImageView) findViewById(R.id.btnBack);
		loginButton = (CustomTypefaceTextView) findViewById(R.id.btn_login);

		termsButton = (CustomTypefaceTextView) findViewById(R.id.tv_term_service);
		termsButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		showPasswordButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		imageHelper = new ImageHelper(this);

		analytics = AppEventsLogger
				.newLogger(getApplicationContext());
		// Logged once per creation of the screen. The tracker call below and the one in onResume
		// both run on first display, with different fourth arguments.
		analytics.logEvent("Signup");

		MimezaTracker.trackViewName(this, "Signup", "", "",
				new Hashtable());

	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// activateApp here and deactivateApp in onPause bracket each period the screen is in the
		// foreground.
		AppEventsLogger.activateApp(this);

		MimezaTracker.trackViewName(this, "Signup", "", "Signup",
				new Hashtable());
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onComplete(final Object object) {
		Logger.log("Network onComplete");
		Logger.log("response...." + object.toString());

		// Only sign-up responses are handled; any other result is just logged. The error field is
		// compared as text: "false" means success, "true" means failure, and any other value
		// leaves the screen unchanged.
		if (object instanceof RespSignUp) {
			Logger.log("Network onResult");
			Logger.log("Network onResult");
			RespSignUp model = (RespSignUp) object;
			if (model.getError().equalsIgnoreCase("false")) {

						MimezaTracker.trackViewName(SignUpActivity.this,
								"Signup",
								"for sucess sign up", "signup_sucess", new Hashtable());
						
				// Every value comes from the first element of the response list, so a success
				// response must carry at least one user. The keys are handed as they are to the
				// provider insert below.
				ContentValues values = new ContentValues();
				values.put("user_id", model.getResponse()
						.get(0).getUserId());
				values.put("user_name", model.getResponse()
						.get(0).getName());
				values.put("email_id", model
						.getResponse().get(0).getEmail());
				values.put("facebook_id", model
						.getResponse().get(0).getFacebookId());
				values.put("photo_path", model
						.getResponse().get(0).getImage());
				values.put("age", model
						.getResponse().get(0).getAge());
				values.put("gender", model
						.getResponse().get(0).getGender());
				values.put("contact", model
						.getResponse().get(0).getContact());
				values.put("paytm", model.getResponse().get(0).getPaytm_account());
				values.put("paytm", model
						.getResponse().get(0).getPaytm_account());
				values.put("height", model
						.getResponse().get(0).getHeight());
				values.put("weight", model
						.getResponse().get(0).getWeight());
				values.put("location", model
						.getResponse().get(0).getLocation());
				values.put("birthday", model
						.getResponse().get(0).getBirthday());
				values.put("unigue_id", model
						.getResponse().get(0).getUid());
				values.put("validic_id", model
						.getResponse().get(0).getValidicId());
				values.put("validic_token", model
						.getResponse().get(0).getValidicToken());
				values.put("status", model
						.getResponse().get(0).getStatus());
				values.put("created_time",
						model.getResponse().get(0).getCreatedTime());
				values.put("user_first_name", model
						.getResponse().get(0).getFname());
				values.put("user_last_name", model
						.getResponse().get(0).getLname());
				values.put("device_type", model
						.getResponse().get(0).getDeviceType());
				values.put("device_os", model
						.getResponse().get(0).getDeviceOs());
				values.put("device_ID", model
						.getResponse().get(0).getDeviceId());
				values.put("app_version",
						model.getResponse().get(0).getAppVersion());
				values.put("health_kit_history", model
						.getResponse().get(0).getHealthkitHistory());
				values.put("is_new_user",
						model.getResponse().get(0).getIsNewUser());
				values.put("device_udid", model
						.getResponse().get(0).getDeviceUdid());
				values.put("connected_app", model
						.getResponse().get(0).getConnectedApp());
				// Concatenating with an empty string stores the string form of the sign-up flag.
				values.put("is_sign_up", model
						.getResponse().get(0).getIsSignup()
						+ "");

				getContentResolver().insert(
						AppContentProvider.LOGIN_USER_URI, values);
				
				// The app URL is saved before the check below, because that check reads it back
				// from the preferences to choose the step source.
				AppSharedPreference.getInstance(this).setConnAppUrl(model.getResponse().get(0).getAppUrl());

				// Stores the same user fields a second time, this time through the shared
				// preference login session.
				AppSharedPreference.getInstance(this).createLoginSession(
						model.getResponse().get(0).getUserId(),
						model.getResponse().get(0).getName(),
						model.getResponse().get(0).getEmail(),
						model.getResponse().get(0).getFacebookId(),
						model.getResponse().get(0).getImage(),
						model.getResponse().get(0).getAge(),
						model.getResponse().get(0).getGender(),
						model.getResponse().get(0).getContact(),
						model.getResponse().get(0).getPaytm_account(),
						model.getResponse().get(0).getHeight(),
						model.getResponse().get(0).getWeight(),
						model.getResponse().get(0).getLocation(),
						model.getResponse().get(0).getBirthday(),
						model.getResponse().get(0).getUid(),
						model.getResponse().get(0).getValidicId(),
						model.getResponse().get(0).getValidicToken(),
						model.getResponse().get(0).getStatus(),
						model.getResponse().get(0).getCreatedTime(),
						model.getResponse().get(0).getFname(),
						model.getResponse().get(0).getLname(),
						model.getResponse().get(0).getDeviceType(),
						model.getResponse().get(0).getDeviceOs(),
						model.getResponse().get(0).getDeviceId(),
						model.getResponse().get(0).getDeviceUdid(),
						model.getResponse().get(0).getAppVersion(),
						model.getResponse().get(0).getHealthkitHistory(),
						model.getResponse().get(0).getIsNewUser(),
						model.getResponse().get(0).getIsSignup(),
						model.getResponse().get(0).getConnectedApp()
						);

				// The comparison ignores case. If the stored URL equals this app's own store
				// listing, the pedometer is registered and Google Fit is not. Any other URL sets
				// AppConfig.hasUpdate, turns the pedometer off and stops it, and registers Google
				// Fit. Both branches store the connected app.
				if (AppSharedPreference.getInstance(this).getConnAppUrl().equalsIgnoreCase("https://play.google.com/store/apps/details?id=com.talvarex")) {
					AppSharedPreference.getInstance(this).setRegisterPedometer(true);
					AppSharedPreference.getInstance(this).setRegisterGoogleFit(false);
					AppSharedPreference.getInstance(this).setConnectedApp(model.getResponse().get(0).getConnectedApp());
				} else {
					AppConfig.hasUpdate = true;
					AppSharedPreference.getInstance(this).setRegisterPedometer(false);
					AppSharedPreference.getInstance(this).setStopPedometer(true);
					AppSharedPreference.getInstance(this).setRegisterGoogleFit(true);
					AppSharedPreference.getInstance(this).setConnectedApp(model.getResponse().get(0).getConnectedApp());
				}

				// The caller receives RESULT_OK with an empty intent, and finish closes the
				// sign-up screen.
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				if (model.getError().equalsIgnoreCase("true")) {

					MimezaTracker.trackViewName(SignUpActivity.this, "Signup",
							"for sign up failure", "signup_failure", new Hashtable());

					// One dialog is built and shown per message, so several errors stack up as
					// several dialogs. For example, errors ["Email taken"] give one dialog reading
					// "Email taken", and errors ["A", "B"] give two dialogs reading "A," and "B,".
					// An empty list shows nothing.
					List<String> errormessage = model.getErrors();

					if (errormessage.size() > 0) {
						for (int i = 0; i <= errormessage.size() - 1; i++) {
							String error = "";
							if (errormessage.size() == 1) {
								error = errormessage.get(i) + "";
							} else {
								error += errormessage.get(i) + ",";
							}
							// The OK listener captures this local dialog, not the errorDialog
							// field, so each OK button dismisses only its own dialog.
							final Dialog errorDialog = new Dialog(this);
							errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							errorDialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(
											android.graphics.Color.TRANSPARENT));

							errorDialog.setContentView(R.layout.cutom_dialog);

							CustomTypefaceTextView alertText = (CustomTypefaceTextView) errorDialog
									.findViewById(R.id.tv_alert01);
							alertText.setText(error);

							CustomTypefaceTextView btnOk = (CustomTypefaceTextView) errorDialog
									.findViewById(R.id.btnOk);
							btnOk.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									errorDialog.dismiss();

								}
							});
							errorDialog.show();
						}

					}

				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onError(final int tag, final String msg, final Object object) {
		// Failures are only logged here: no message reaches the user and the screen stays open.
		Logger.log("onError..." + tag + "...." + msg);
	}

	/** {@inheritDoc} */
	@Override
	public final void signUpWithSocialInfo(final Object object) {
		// The object is cast without a type check, so callers must pass an
		// ASSocialMediaUserInfoBean.
		ASSocialMediaUserInfoBean user = (ASSocialMediaUserInfoBean) object;

		ReqSignUp model = new ReqSignUp(MethodFactory.SOCIAL_SIGNUP.getMethod());

		model.setMethodName("saveuser");
		model.setDeviceName(AppHelper.getDeviceName());
		// SplashActivity sets AppConfig.deviceUdid to ANDROID_ID, deviceOs to the OS release and
		// appVersion to the versionName. They are sent here as device_udid, deviceOS and
		// app_version.
		model.setDevice_udid(AppConfig.deviceUdid);
		model.setDeviceOS(AppConfig.deviceOs);
		model.setEmail(user.getEmail());
		model.setDeviceType(AppConfig.platform);
		model.setBirthday(user.getBirthday());
		model.setLocation(user.getLocation());
		// Joins first and last name with one space, so "Ana" and "Lee" give "Ana Lee".
		model.setName(user.getFirstName() + " " + user.getLastName());
		// Social sign-up sends type "0" and the social id as the Facebook ID. The form path in
		// onClick instead sends AppConfig.stepGoal as the type, plus a password.
		model.setSignupType("0");
		model.setFacebookID(user.getSocialId());
		model.setFirst_name(user.getFirstName());
		model.setLast_name(user.getLastName());
		model.setGender(user.getGender());
		model.setApp_version(AppConfig.appVersion);
		model.setImage_url(user.getImageUrl());
		model.setDeviceToken(AppSharedPreference.getInstance(this).getDeviceToken());

		// Uses the same sign-up URL and response type as the form path. The task runs on the
		// shared thread pool, and its reply lands in onComplete or onError.
		new RestExecAsyncTask<>(this, this,
				URLFactory.SOCIAL_SIGNUP.getURL(), Rest.MethodType.POST, model,
				RespSignUp.class, false, this.getString(R.string.app_name),
				this.getString(R.string.please_wait), true).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// Finishing after starting the login screen takes sign-up off the back stack, so pressing
		// back on login does not return here.
		case R.id.btn_login:
			startActivity(new Intent(SignUpActivity.this,
					ManualLoginActivity.class));
			finish();
			break;
		case R.id.tv_show:
			// passwordVisible tracks which input type is set. Both states set TYPE_CLASS_TEXT
			// together with the password variation, visible or masked.
			if (!passwordVisible) {
				passwordVisible = true;
				showPasswordButton.setText(R.string.hide); // change to HIDE //
															// if password
															// visible
				passwordField
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				passwordVisible = false;
				showPasswordButton.setText(R.string.Show); // change to SHOW //
															// if password not
															// visible
				passwordField
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;

		case R.id.tv_term_service:

			// An empty coupon code makes SignupWebviewActivity hide its heading, home button and
			// copy-code banner, so the terms page appears without any coupon interface.
			Intent termsIntent = new Intent(SignUpActivity.this,
					SignupWebviewActivity.class);
			termsIntent.putExtra("WebUrl",
					"http://terms.example/terms/");
			termsIntent.putExtra("coupon_code", "");
			startActivity(termsIntent);

			break;
		case R.id.tv_submit:

			// The checks run in order, and only the first failure is shown, as a centered long
			// toast. The order is: name blank after trimming, email empty, email rejected by
			// ImageHelper.isValidEmail (which also focuses the email field), password empty, then
			// password length.
			if (nameField.getText().toString().trim()
					.equalsIgnoreCase("")) {
				Toast t = Toast.makeText(getApplicationContext(), getResources().getString(
						R.string.enter_name), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

				
			} else if (emailField.getText().toString()
					.equalsIgnoreCase("")) {
				Toast t = Toast.makeText(getApplicationContext(), getResources().getString(
						R.string.enter_email), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

			} else if (!ImageHelper.isValidEmail(
					emailField.getText().toString())) {
				findViewById(R.id.edtemail).requestFocus();
				Toast t = Toast.makeText(getApplicationContext(), getResources().getString(
						R.string.invalid_email), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

			} else if (passwordField.getText().toString()
					.equalsIgnoreCase("")) {
				Toast t = Toast.makeText(getApplicationContext(), getResources().getString(
						R.string.enter_Password), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

			} else if (passwordField.getText().toString()
					.length() < 8
					|| passwordField.getText().toString()
							.length() > 15) {

				// Reached when the untrimmed password is shorter than 8 or longer than 15
				// characters. For example, 7 characters fails, 8 through 15 pass, and 16 fails.
				Toast t = Toast.makeText(this.getApplicationContext(),
						getResources().getString(R.string.validate_passs),
						Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

			} else {
				// The request is built only when a connection is present. Otherwise the
				// connection-error toast is shown and nothing is sent.
				if (CheckConnection.isConnection(this)) {
					ReqSignUp model = new ReqSignUp(
							MethodFactory.SOCIAL_SIGNUP.getMethod());

					model.setMethodName("saveuser");
					model.setDeviceName(AppHelper.getDeviceName());
					model.setDevice_udid(AppConfig.deviceUdid);
					model.setDeviceOS(AppConfig.deviceOs);
					model.setDeviceType(AppConfig.platform);
					// Email, name and password are trimmed before they go into the request.
					model.setEmail(emailField.getText().toString().trim());
					model.setName(nameField.getText().toString().trim());
					model.setPassword(passwordField.getText().toString().trim());
					model.setSignupType(AppConfig.stepGoal + "");
					model.setDeviceToken(AppSharedPreference.getInstance(this).getDeviceToken());
					model.setApp_version(AppConfig.appVersion);

					new RestExecAsyncTask<>(this, this,
							URLFactory.SOCIAL_SIGNUP.getURL(),
							Rest.MethodType.POST, model, RespSignUp.class,
							false, this.getString(R.string.app_name),
							this.getString(R.string.please_wait), true)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[0]);
				} else {
					Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}

			}

			break;
		}
	}
}
