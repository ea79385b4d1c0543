package com.abc.oscars.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

public class BlogActivity extends FragmentBaseActivity {
	/**
	 * Intent extra keys; VIDEO_BODY carries the item id passed on as MODULE_BUNDLE_ITEM_ID,
	 * IMAGE_BODY an image URL resized through Utils.updateDimension.
	 */
	public static final String VIDEO_BODY = "VIDEO_BODY";
	public static final String IMAGE_BODY = "IMAGE_BODY";
	public static final String TITLE = "TITLE";
	public static final String TIME = "TIME";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String ARTIST = "ARTIST";
	private String videoBody;
	private String imageUrl;
	private String description;
	private String title;
	private String artist;
	private String time;
	/**
	 * Pixel size of the image box, set in onCreate and read by getHtmlPage, so onCreate must set
	 * them before building the page.
	 */
	private int width;
	private int height;
	private TextView titleView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited isRestartMode flag is set, nothing is built and webView stays null,
		// which onDestroy allows for.
		if (!isRestartMode) {
			setContentView(R.layout.blog_webview_layout);

			webView = (WebView) findViewById(R.id.webView);
			WebSettings settings = webView.getSettings();
			settings.setLoadWithOverviewMode(true); // Load 100% zoomed out
			settings.setUseWideViewPort(false);
			// Needed for the page's playVideo() script.
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);

			// Disable zoom button
			settings.setBuiltInZoomControls(false);
			settings.setLightTouchEnabled(false);
			webView.setFocusable(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(true);
			videoBody = getIntent().getStringExtra(VIDEO_BODY);
			imageUrl = getIntent().getStringExtra(IMAGE_BODY);
			description = getIntent().getStringExtra(DESCRIPTION);
			title = getIntent().getStringExtra(TITLE);
			artist = getIntent().getStringExtra(ARTIST);
			time = getIntent().getStringExtra(TIME);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Landscape uses the display height, so the width comes from the portrait width in
			// either orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = windowManager.getDefaultDisplay().getWidth();
			} else {
				width = windowManager.getDefaultDisplay().getHeight();
			}
			// 20 px margin, then a 1.38:1 box; for example a 720 px width gives 700 × (int)(700 /
			// 1.38) = 700 × 507.
			width = width - 20;
			height = (int) (width / 1.38);
			if (imageUrl != null)
				imageUrl = Utils.updateDimension(imageUrl, width, height);

			webView.setWebViewClient(new WebViewClient() {
				// Every tap is tracked with the same event name onDestroy sends; returning true
				// keeps the WebView from navigating itself, so the post stays shown.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					TrackingHelper
							.trackEvent(
									TrackingHelper.TrackType.TCustom,
									"tile-display-tap:" + title);

					// Matches the location set by the page's playVideo(); without a video id the
					// tap does nothing.
					if (url.equalsIgnoreCase("playVideo://")) {
						// playing the videos in a modal window
						if (videoBody != null && videoBody.length() > 0) {
							Intent intent = new Intent(BlogActivity.this,
									VideoViewHomePopup.class);
							intent.putExtra(
									"MODULE_BUNDLE_ITEM_ID",
									videoBody);
							intent.putExtra(
									"MODULE_BUNDLE_FREE_WHEEL",
									false);
							intent.putExtra(
									"MODULE_BUNDLE_ITEM_VID_NAME",
									title);
							// Brings an existing popup activity to the front instead of stacking
							// another.
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
					} else {
						Intent browserIntent = new Intent();
						browserIntent.setAction(Intent.ACTION_VIEW);
						browserIntent.setData(Uri.parse(url));
						// If no app can open the URL, the tap is ignored.
						try {
							startActivity(browserIntent);
						} catch (ActivityNotFoundException e) {
						}
					}
					return true;
				}
			});

			String data = getHtmlPage();
			webView.loadDataWithBaseURL("file:///android_asset/", data,
					"text/html", "UTF-8", null);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onDestroy() {
		// Sent before title is cleared below; any exception during cleanup is swallowed.
		super.onDestroy();
		try {
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,
					"tile-display-tap:" + title);
			time = null;
			artist = null;
			description = null;
			imageUrl = null;
			videoBody = null;
			title = null;
			if (webView != null) {
				webView.clearFormData();
				webView.clearHistory();
				webView.freeMemory();
				webView = null;
			}
		} catch (Exception e) {

		}
	}

	private String getHtmlPage() {
		// getDimension returns a float such as "1.2", which the page uses directly as an em
		// multiplier.
		String bodytxtsize = String.valueOf(getResources().getDimension(
				R.dimen.blog_layout_body_textsize));
		String titlesize = String.valueOf(getResources().getDimension(
				R.dimen.blog_layout_title_textsize));
		String artistsize = String.valueOf(getResources().getDimension(
				R.dimen.blog_layout_artist_textsize));
		StringBuffer layout = new StringBuffer();
		layout.append("<html>");
		layout.append("<head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width,height=device-height, initial-scale=1.0, user-scalable=no \" />");
		layout.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">");
		layout.append("<LINK REL=StyleSheet HREF=\"style.css\" TYPE=\"text/css\" MEDIA=screen>");
		// The script only changes the location; shouldOverrideUrlLoading does the actual work.
		layout.append("<script>" + "  function playVideo()   { "
				+ "         window.location = \"playVideo://\";"
				+ "  }    " + " </script> " + "</head>");
		layout.append("<body style=\"background-color: black;" + "color: white;"
				+ "font-size:" + bodytxtsize + "em;" + "\" >");

		// Title, artist and time are HTML-encoded, while the description is inserted below as raw
		// HTML.
		if (title != null && title.length() > 0) {
			layout.append("<div style=\"font-size:"
					+ titlesize
					+ "em;text-align: center;color: #f9d362; font-family:'Neutraface2Text_font'\">"
					+ TextUtils.htmlEncode(title) + "</div>");
		}

		if (artist != null && artist.length() > 0) {
			// The time line is appended inside this artist div when both are present.
			layout.append("<div style=\"font-size:" + artistsize
					+ "em;margin: 5px; color: #f9d362; font-family:'Neutraface2Text_font'\">By " + TextUtils.htmlEncode(artist));
		}

		if (time != null && time.length() > 0) {
			layout.append("<br>Posted " + TextUtils.htmlEncode(time));
		}
		layout.append("</div>");

		if (imageUrl != null) {
			// Clickable box whose background image is stretched to width × height; a click calls
			// playVideo().
			layout.append("<div  style=\"text-align: center;"
					+ " width:" + width + "px;" + " margin:auto; " + "height:"
					+ height + "px;" + "background: url('"
					+ imageUrl
					+ "');" + "background-size:" + width + "px " + height
					+ "px;" + "-webkit-tap-highlight-color: rgba(0,0,0,0);"
					+ "outline: 0;" + "\"  onclick=\"playVideo()\">");
		}
		if (videoBody != null && videoBody.length() > 0) {
			// The play icon sits half the box height down, for example 507 / 2 = 253 px.
			layout.append("<img style=\"text-align: center; margin-top:"
					+ (height / 2) + "px;"
					+ "\" src=\"play_icon.png\">");
		}
		layout.append("</div>");
		layout.append("<div style=\"margin: 5px;\">");
		if (description != null && description.length() > 0) {
			// Inserted unescaped so its own markup renders.
			layout.append(description);
		}
		layout.append("</div>");
		layout.append("</body></html>");
		return layout.toString();
	}
}
