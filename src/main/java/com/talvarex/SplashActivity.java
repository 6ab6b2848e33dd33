/*
 * Starts the app events SDK and records the device id, OS release and app version in AppConfig,
 * where sign-up later reads them. After a one-second delay it routes to the home, tutorial or
 * login screen and closes itself. These assignments all run in onCreate, before the delayed switch
 * to the next screen.
 */
package com.talvarex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.util.Base64;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.logging.Logger;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends Activity {
	Intent nextIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The SDK is initialized before activateApp, which relies on it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(SplashActivity.this, getResources().getString(R.string.as_facebook_app_id));

		// Any app link target carried by the launching intent is only logged.
		Uri appLinkData = AppLinks.getTargetUrlFromInboundIntent(this, this.getIntent());
		if (appLinkData != null) {
			String data = appLinkData.toString();
			Log.i("Activity", "App Link Target URL: " + data);
		}

		logKeyHashes();
		// Sign-up sends deviceUdid as device_udid and deviceOs, the OS release, as deviceOS.
		AppConfig.deviceUdid = Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID);

		int sdkVersion = android.os.Build.VERSION.SDK_INT;

		AppConfig.deviceOs = Build.VERSION.RELEASE;

		PackageManager packageManager = getPackageManager();
		PackageInfo pinfo = null;

		try {
			pinfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// The versionName is kept both in AppConfig and in the shared preferences.
		AppConfig.appVersion = pinfo.versionName;
		AppSharedPreference.getInstance(this).setAPP_VERSION(pinfo.versionName);
		Logger.log("Api.." + AppConfig.appVersion + "....device version.." + AppConfig.deviceOs);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Back during the delay has finished the splash: nothing opens then.
				if (isFinishing()) return;
				AppSharedPreference preference = AppSharedPreference.getInstance(getApplicationContext());
				// A logged-in user goes to HomeActivity. Otherwise the first launch goes to
				// TutorialActivity and marks the tutorial done, so later launches go to
				// LoginActivity.
				if (preference.isLoggedIn()) {
					nextIntent = new Intent(SplashActivity.this, HomeActivity.class);
				} else {
					if (!preference.isTutorialDone()) {
						nextIntent = new Intent(SplashActivity.this, TutorialActivity.class);
						preference.setTutorialDone();
					} else {
						nextIntent = new Intent(SplashActivity.this, LoginActivity.class);
					}
				}
				startActivity(nextIntent);
				// Finishing removes the splash from the back stack, so pressing back on the next
				// screen never returns here.
				finish();

			}
		}, 1000);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();

		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * Computes a SHA digest of each signing certificate of this package and logs it in Base64.
	 * Lookup and algorithm failures are only printed.
	 */
	private void logKeyHashes() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(
					"com.talvarex", 
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Logger.log(""
						+ Base64.encodeToString(md.digest(), Base64.DEFAULT)); // prints
																				// hash
				Log.e("",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

}
