/*
 * Shows the web page passed in the WebUrl extra, with a heading and a copy-code banner driven by
 * the coupon_code extra. A non-empty coupon becomes the heading, is copied to the clipboard and is
 * announced by the banner. The banner hides itself after 20 seconds or when cancel is tapped. A
 * coupon that is empty or missing shows the redeemed text with no banner, and the nested client
 * keeps the WebView hidden from the start to the end of each page load.
 */
package com.talvarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.views.CustomTypefaceTextView;

public class SignupWebviewActivity extends Activity implements OnClickListener {

	private WebView webView;
	private String webUrl;
	private CustomTypefaceTextView headingText;
	private ImageView backButton, homeButton,
			cancelButton;
	RelativeLayout copyCodeLayout;
	private String couponCode;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inflate_webview);
		webView = (WebView) findViewById(R.id.webPage);
		headingText = (CustomTypefaceTextView) findViewById(R.id.heading_webview);
		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		homeButton = (ImageView) findViewById(R.id.iv_home);
		homeButton.setOnClickListener(this);
		copyCodeLayout = (RelativeLayout) findViewById(R.id.rl_copy_code);
		cancelButton = (ImageView) findViewById(R.id.iv_cancel);
		cancelButton.setOnClickListener(this);
		couponCode=getIntent().getStringExtra("coupon_code");
		// Visibility and heading text are set by two separate checks. An empty string hides the
		// heading and home button, as sign-up passes. A missing extra (null) keeps both visible
		// but shows the redeemed text. A code such as "SAVE10" becomes the heading and is copied.
		if(couponCode!=null && couponCode.equalsIgnoreCase("")){
			headingText.setVisibility(View.GONE);
			homeButton.setVisibility(View.GONE);
		}else
		{
			headingText.setVisibility(View.VISIBLE);
			homeButton.setVisibility(View.VISIBLE);
		}

		headingText = (CustomTypefaceTextView) findViewById(R.id.heading_webview);
		if (couponCode != null && !couponCode.equalsIgnoreCase("")) {

			headingText.setText(couponCode);
			int sdk = android.os.Build.VERSION.SDK_INT;
			if(couponCode!=""){
				// Below Honeycomb only the older text ClipboardManager is available; later
				// versions take a plain-text ClipData labelled "Clip".
				if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {

					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

					clipboard.setText(couponCode);
				} else {

					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

					android.content.ClipData clip = android.content.ClipData
							.newPlainText("Clip", couponCode);

					clipboard.setPrimaryClip(clip);

				}
			}
			copyCodeLayout.setVisibility(View.VISIBLE);
		}else{
			headingText.setText(R.string.tv_reedemed);
			copyCodeLayout.setVisibility(View.GONE);
		}
		

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		webView.setWebViewClient(new SignupWebViewClient());
		webUrl = getIntent().getStringExtra("WebUrl");
		// getStringExtra gives null when WebUrl is absent, so callers must supply it. An empty
		// string loads nothing.
		if(!webUrl.equalsIgnoreCase("")){
			webView.loadUrl(webUrl);
		}
		// hide the copied-code banner after 20 seconds
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				copyCodeLayout.setVisibility(View.GONE);
			}

		}, 20000);

	}

	/**
	 * Hiding the view in onPageStarted and showing it again in onPageFinished keeps partly loaded
	 * pages off screen. Every new load, including following a link, hides it again.
	 */
	class SignupWebViewClient extends WebViewClient {

		SignupWebViewClient() {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.iv_cancel:
			copyCodeLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_home:
			Intent homeIntent = new Intent(SignupWebviewActivity.this,
					HomeActivity.class);
			homeIntent.putExtra("FROMWHERE", "StyleSecretActivty");
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing home screen, and
			// finish removes this screen as well.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
			break;
		}

	}
}
