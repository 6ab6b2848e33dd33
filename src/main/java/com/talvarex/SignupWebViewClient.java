/*
 * Keeps signup navigation inside the web view and shows a progress dialog that cannot be cancelled
 * from the first resource load until a page finishes.
 */
package com.talvarex;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SignupWebViewClient extends WebViewClient {

	private SignupWebviewActivity activity;
	SignupWebViewClient(SignupWebviewActivity activity) {
		super();
		this.activity=activity;
	}

	private ProgressDialog loadingDialog=null;
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the web view load every URL itself instead of handing it to another
		// app.
		return false;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// The dialog is created only once; the field stays set after dismissal, so later loads
		// show no dialog.
		if(loadingDialog==null){
			loadingDialog=ProgressDialog.show(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.please_wait), true);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The dialog is null when no resource loaded before the page finished.
		if(loadingDialog!=null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
