/*
 * Shows a fixed help page in a WebView with JavaScript enabled. A progress bar is visible from the
 * moment each page starts loading until it finishes.
 */
package com.zalnevan;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talvarex.R;

@SuppressLint({ "SetJavaScriptEnabled", "ValidFragment" })
public final class FaqFragment extends Fragment {

	private View rootView;
	private WebView webView;
	ProgressBar progressBar;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.faq_fragment, container, false);
		webView = (WebView) rootView.findViewById(R.id.wv_faq);
		webView.loadUrl("http://www.fitnessapp.example/faq/");
		webView.getSettings().setJavaScriptEnabled(true);

		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_bar);
		webView.setWebViewClient(new WebViewClient() {

			// Returning false keeps link navigation inside this WebView instead of handing it to
			// another app.
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view,
					String url) {

				return false;
			}

			@Override
			public final void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				progressBar.setVisibility(View.VISIBLE);
			}

			// The bar is hidden on every finished load, including pages reached through links.
			@Override
			public final void onPageFinished(WebView view, String url) {

				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		return rootView;
	}

}
