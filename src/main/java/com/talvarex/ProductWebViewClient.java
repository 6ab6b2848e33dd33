/*
 * Drives the product web view. A visit to the return URL is reported to the activity. A blocking
 * progress dialog appears on the first resource load and is dismissed when a page finishes.
 */
package com.talvarex;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.logging.Logger;

final class ProductWebViewClient extends WebViewClient {
	
	private ProductWebviewActivity activity;
	ProductWebViewClient(ProductWebviewActivity activity) {
		super();
		this.activity=activity;
	}
	
	private ProgressDialog loadingDialog=null;
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// The match ignores case, so differently cased forms of this exact URL also trigger the
		// status check.
		if(url.equalsIgnoreCase("http://app.example/return.php")){
			activity.checkAppStatus();
		}
		Logger.log("loading web view"+url);
		view.loadUrl(url);
		
		return false;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// The field is never cleared after dismissal, so the dialog appears at most once for each
		// client.
		if(loadingDialog==null){
			loadingDialog=ProgressDialog.show(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.please_wait), true);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.log("on page finish"+url);
		// No dialog exists when no resource callback ran before the page finished.
		if(loadingDialog!=null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
