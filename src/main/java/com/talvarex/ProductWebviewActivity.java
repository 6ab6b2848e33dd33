/*
 * Shows one web page in a WebView and also runs a two-step server flow that links an app to the
 * user. The page URL and the optional heading come from intent extras read in onCreate.
 * checkAppStatus posts a status request. A successful RespAppStatus reply in onComplete then posts
 * a save-settings request built from appName and appUrl. A successful RespConnectSettings reply
 * stores the connected app and its URL in shared preferences, hands webUrl back to the caller with
 * RESULT_OK and closes. A status error of "true" shows a one-button dialog whose OK closes the
 * activity.
 */
package com.talvarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.logging.Logger;
import com.model.request.ReqAppStatus;
import com.model.request.ReqConnectSettings;
import com.model.response.RespAppStatus;
import com.model.response.RespConnectSettings;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest.MethodType;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceTextView;

public class ProductWebviewActivity extends Activity implements OnClickListener, CallbackInterface {

	private WebView webView;
	private ImageView backButton;
	private ImageView homeButton;
	/**
	 * URL from the "WebUrl" extra; it is loaded in onCreate and returned as the "URL" result when
	 * the connect flow succeeds.
	 */
	private String webUrl;
	private CustomTypefaceTextView headingText;
	private String pageTitle;
	/**
	 * App name and URL from the "appname" and "appurl" extras; they only travel in the status and
	 * save-settings requests.
	 */
	String appName;
	private String appUrl;
	/**
	 * Kept as a field so the OK listener created inside onComplete can dismiss the same dialog.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inflate_product_webview);

		webView = (WebView) findViewById(R.id.webPage);
		headingText = (CustomTypefaceTextView) findViewById(R.id.heading_webview);
		headingText = (CustomTypefaceTextView) findViewById(R.id.heading_webview);
		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		homeButton = (ImageView) findViewById(R.id.iv_home);
		homeButton.setOnClickListener(this);
		// JavaScript is switched on and the client is attached before loadUrl, so the first page
		// load already runs with both.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new ProductWebViewClient(this));
		webUrl = getIntent().getStringExtra("WebUrl");
		appName = getIntent().getStringExtra("appname");
		appUrl =  getIntent().getStringExtra("appurl");
		pageTitle = getIntent().getStringExtra("Title");

		// The title is optional; a missing or empty extra leaves the heading as the layout defines
		// it.
		if (!TextUtils.isEmpty(pageTitle)) {
			headingText.setText(pageTitle);
		}
		// The caller must pass "WebUrl", since it is compared directly. An empty value skips
		// loading and leaves a blank view.
		if (!webUrl.equalsIgnoreCase("")) {
			webView.loadUrl(webUrl);

		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.iv_home:
			Intent intent = new Intent(ProductWebviewActivity.this,
					HomeActivity.class);
			intent.putExtra("FROMWHERE", "StyleSecretActivty");
			// With CLEAR_TOP, an existing HomeActivity in the task has every activity above it
			// removed, and finish then drops this one as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}
	@Override
	public void onComplete(Object result) {
		// Replies must be non-null, because toString is called on every result before its type is
		// checked.
		Logger.log("response...." + result.toString());
		if (result instanceof RespConnectSettings) {
			RespConnectSettings response=(RespConnectSettings)result;
			// The error flag is a string. Only "false" (any case) counts as success; any other
			// value is ignored and the activity stays open.
			if(response.getError().equalsIgnoreCase("false")){
				// Only the first element of the response list is read, so a success reply must
				// carry at least one entry.
				AppSharedPreference.getInstance(this).setConnectAppValue(response.getResponse().get(0).getConnectedApp());
				AppSharedPreference.getInstance(this).setConnAppUrl(response.getResponse().get(0).getConnectedAppUrl());
				Intent intent = new Intent();
				intent.putExtra("URL", webUrl);
				// The caller receives RESULT_OK with the page URL under "URL"; this needs the
				// caller to have started this activity for a result.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		if (result instanceof RespAppStatus) {
			RespAppStatus response=(RespAppStatus)result;
			if(response.getError().equalsIgnoreCase("false")){
				// Second step of the chain: a confirmed status leads to saving the app name and
				// URL for this user.
				ReqConnectSettings reqSettings=new ReqConnectSettings(MethodFactory.SAVE_SETTING.getMethod());
				reqSettings.setMethodName("savesettings");
				reqSettings.setDevice_type(AppConfig.platform);
				reqSettings.setUser_id(AppSharedPreference.getInstance(getApplicationContext()).getUSER_ID());
				reqSettings.setApp(appName);
				reqSettings.setApp_url(appUrl);
				// The reply comes back to onComplete as RespConnectSettings, which ends the chain
				// in the branch above.
				new RestExecAsyncTask<Object>(ProductWebviewActivity.this,this, URLFactory.SAVE_SETTING.getURL(), MethodType.POST, reqSettings, RespConnectSettings.class, false, getString(R.string.app_name), getString(R.string.please_wait), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			}else	if(response.getError().equalsIgnoreCase("true")){
				String message=getResources().getString(R.string.app_not_connected);
				dialog = new Dialog(ProductWebviewActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cutom_dialog);
				CustomTypefaceTextView tvHead = (CustomTypefaceTextView) dialog
						.findViewById(R.id.tv_he_bold);
				tvHead.setVisibility(View.VISIBLE);
				tvHead.setText(getResources().getString(
						R.string.app_name));

				CustomTypefaceTextView tvAlert = (CustomTypefaceTextView) dialog
						.findViewById(R.id.tv_alert01);
				tvAlert.setText(message);

				CustomTypefaceTextView btnOk = (CustomTypefaceTextView) dialog
						.findViewById(R.id.btnOk);
				// OK dismisses the dialog and then finishes. setResult is never called on this
				// path, so the caller gets RESULT_CANCELED.
				btnOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			}

		}
	}

	@Override
	public void onError(int errorCode, String message, Object object) {
		// Failures are only logged; no message is shown and the activity stays on the current
		// page.
		Logger.log("errorCOde" + errorCode);

	}

	// asks the server for the connection status of the app; the answer arrives in onComplete
	void checkAppStatus() {
		// The request carries the user id, app name, platform and a token, all read from shared
		// preferences or intent extras. The reply is parsed as RespAppStatus.
		ReqAppStatus reqAppStatus = new ReqAppStatus(MethodFactory.APP_STATUS.getMethod());
		reqAppStatus.setMethodName("getappstatus");
		reqAppStatus.setUser_id(AppSharedPreference.getInstance(getApplicationContext()).getUSER_ID());
		reqAppStatus.setApp_name(appName);
		reqAppStatus.setDevice_type(AppConfig.platform);
		reqAppStatus.setValidic_token(AppSharedPreference.getInstance(getApplicationContext()).getUSER_VALIDIC_TOKEN());
		new RestExecAsyncTask<Object>(ProductWebviewActivity.this, this, URLFactory.SAVE_SETTING.getURL(), MethodType.POST, reqAppStatus, RespAppStatus.class, false, getString(R.string.app_name), getString(R.string.please_wait), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
