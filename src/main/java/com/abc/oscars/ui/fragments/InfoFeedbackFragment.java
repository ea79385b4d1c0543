/*
 * Shows a web feedback page whose URL comes from the app config's feedback feature. onCreateView
 * runs the UIBase steps in order: it finds the WebView and progress bar, reads the URL, then loads
 * it; the bind and request steps do nothing. The WebViewClient shows the progress bar while a page
 * loads and hides it when loading finishes.
 */
package com.abc.oscars.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.abc.oscars.R;
import com.abc.oscars.utils.Utils;

public class InfoFeedbackFragment extends BaseFragment{
	
	WebView webViewFeedback;
	ProgressBar progressBarFeedback;

	String feedBackUrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.info_feedback_fragment, null, false); 
		getUiControls(rootView);
		init();
		bindListeners();
		requestData();
		updateFragment();
		return rootView;
	}

	@Override
	public void getUiControls(View container) {
		webViewFeedback = (WebView) container.findViewById(R.id.feedback_webview);
		progressBarFeedback = (ProgressBar) container.findViewById(R.id.progressBar_feedback);
		
	}

	@Override
	public void init() {
		// A missing siteFeedback key leaves the URL null, and loadFeedbackPage then loads nothing.
		feedBackUrl = (String) Utils.getAppConfig().getFeature("feedback").optJSONObject("params").opt("siteFeedback");
	}

	@Override
	public void bindListeners() {
		
	}

	@Override
	public void requestData() {
	}

	@Override
	public void updateFragment() {
		loadFeedbackPage();		
	}

	@Override
	public void onDestroy() {
		// The null checks in the WebViewClient callbacks keep late page events from touching the
		// views after this.
		webViewFeedback = null;
		progressBarFeedback = null;
		super.onDestroy();
	}

	private void loadFeedbackPage() {
		if (webViewFeedback!=null) {
			webViewFeedback.setBackgroundColor(Color.TRANSPARENT);
			webViewFeedback.getSettings().setJavaScriptEnabled(true);
			webViewFeedback.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					if (progressBarFeedback != null) {
						progressBarFeedback.setVisibility(View.VISIBLE);
					}
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					if (progressBarFeedback != null) {
						progressBarFeedback.setVisibility(View.GONE);
					}
					super.onPageFinished(view, url);
				}
			});
			if (feedBackUrl!=null) {
				webViewFeedback.loadUrl(feedBackUrl);
			}
			
		}
	}	
}
