// Stand-in for the legacy Facebook Android SDK's com.facebook.android.Facebook: a session that signs in without a real login; Graph requests go to GRAPH_BASE_URL (System property "facebook.graph.url").
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {
	public static String GRAPH_BASE_URL = System.getProperty("facebook.graph.url", "http://localhost:18080/graph/");

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Signs in at once with a stand-in token valid for 60 days; the listener is called on the main looper. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		accessToken = "standin-" + appId;
		accessExpires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		complete(values, listener);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/** Completes the dialog ("feed", "apprequests") at once, on the main looper. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		complete(new Bundle(), listener);
	}

	private void complete(final Bundle values, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
