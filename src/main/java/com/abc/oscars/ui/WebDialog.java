/*
 * Puts a web page into a title-less dialog, with JavaScript on and a white background. The page
 * starts loading in the constructor, while show sizes the window to the screen less a fixed
 * margin, using the screen size stored in Utils.
 */
package com.abc.oscars.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.abc.oscars.R;
import com.abc.oscars.utils.Utils;

/**
 * A dialog showing a web page, sized to the screen less a margin. Back cancels it.
 */
public class WebDialog extends Dialog {

	public WebDialog(Context cntxt, String url) {
		super(cntxt);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(cntxt);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setBackgroundColor(cntxt.getResources().getColor(R.color.white));	
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setClickable(true);
		webView.setFocusable(false);
		// The load starts here, before the dialog is shown, so the page may already be loaded by
		// the time show runs.
		webView.loadUrl(url);
		setContentView(webView);
	}

	@Override
	public void show() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(getWindow().getAttributes());
	    // Reads the static screen size from Utils. Example: on a 1080 x 1920 screen the dialog is
	    // 1030 x 1820.
	    lp.height = Utils.screenHeight - 100;
	    lp.width = Utils.screenWidth - 50;
		super.show();
		// The size is applied after super.show, which leaves the window with its own layout; set
		// before, it could be replaced.
		getWindow().setAttributes(lp);
	}
}
