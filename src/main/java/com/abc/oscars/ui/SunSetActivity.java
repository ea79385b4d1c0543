/*
 * Shows a full-screen web page whose address comes from the intent's String extra "url", with
 * JavaScript on and a progress view that is hidden once the page finishes loading. When the base
 * activity is in restart mode no layout is set up at all, and onDestroy releases the WebView only
 * if one was created.
 */
package com.abc.oscars.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.oscars.R;

/**
 * Full-screen page for the sunset, maintenance and pre-nomination marketing states: shows the
 * web page given by the String extra "url".
 */
public class SunSetActivity extends FragmentBaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In restart mode the whole setup is skipped, so webView stays null and onDestroy has to
		// check for it.
		if (!isRestartMode) {
			setContentView(R.layout.activity_sunset_marketing);
			final View progress = findViewById(R.id.webprogress);
			webView = (WebView) findViewById(R.id.welcomewebview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Hidden on every page finish, including the pages that redirects lead to.
					progress.setVisibility(View.GONE);
					super.onPageFinished(view, url);
				}
			});
			// A missing "url" extra passes null to loadUrl.
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Destroying the WebView frees its resources; the field is then cleared so it cannot
			// be used again.
			webView.destroy();
			webView = null;
		}
	}
}
