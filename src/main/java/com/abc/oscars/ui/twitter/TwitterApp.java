package com.abc.oscars.ui.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.oscars.data.listeners.LoginListener;

import org.json.JSONObject;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter account of the app user: OAuth login with the token kept in SharedPreferences, and the
 * calls made with it. Endpoints come from twitter4j's own settings.
 */
public class TwitterApp {

	private static final String PREFS = "twitter";
	private static final String TOKEN = "access_token";
	private static final String SECRET = "access_token_secret";
	private static final String USER_NAME = "user_name";
	private static final String PROFILE_IMAGE = "profile_image";

	private static String consumerKey;
	private static String consumerSecret;
	private static String callbackUrl;

	private final SharedPreferences prefs;
	private Twitter twitter;
	private LoginListener listener;

	/**
	 * @param config features.init.param.twitter: consumerKey, consumerSecret, callbackUrl; may be
	 *            null
	 */
	public static void init(JSONObject config) {
		if (config != null) {
			consumerKey = config.optString("consumerKey", null);
			consumerSecret = config.optString("consumerSecret", null);
			callbackUrl = config.optString("callbackUrl", null);
		}
	}

	public TwitterApp(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public LoginListener getListener() {
		return listener;
	}

	/**
	 * Told once, on the UI thread, how the next authorize ends.
	 */
	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	private static Twitter newTwitter() {
		return new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).build()).getInstance();
	}

	private synchronized Twitter getTwitter() {
		if (twitter == null) {
			twitter = newTwitter();
			if (hasAccessToken()) {
				twitter.setOAuthAccessToken(new AccessToken(prefs.getString(TOKEN, null), prefs.getString(SECRET, null)));
			}
		}
		return twitter;
	}

	/**
	 * Gets a request token and shows its authorization page, where the user signs in. The page's
	 * redirect to the callback carries oauth_verifier, which is traded for the access token; that
	 * is stored with the user's screen name and picture.
	 */
	public void authorize(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Twitter tw = newTwitter();
					final RequestToken requestToken = tw.getOAuthRequestToken(callbackUrl);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAuthorizationPage(activity, tw, requestToken);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					tell(false);
				}
			}
		}).start();
	}

	private void showAuthorizationPage(Activity activity, final Twitter tw, final RequestToken requestToken) {
		final Dialog dialog = new Dialog(activity);
		WebView page = new WebView(activity);
		page.getSettings().setJavaScriptEnabled(true);
		page.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				if (callbackUrl == null || !url.startsWith(callbackUrl)) {
					return false;
				}
				dialog.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						tell(logIn(tw, requestToken, Uri.parse(url).getQueryParameter("oauth_verifier")));
					}
				}).start();
				return true;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				tell(null);
			}
		});
		dialog.setContentView(page);
		dialog.show();
		page.loadUrl(requestToken.getAuthorizationURL());
	}

	private boolean logIn(Twitter tw, RequestToken requestToken, String verifier) {
		try {
			AccessToken accessToken = tw.getOAuthAccessToken(requestToken, verifier);
			User user = tw.verifyCredentials();
			prefs.edit().putString(TOKEN, accessToken.getToken())
					.putString(SECRET, accessToken.getTokenSecret())
					.putString(USER_NAME, user.getScreenName())
					.putString(PROFILE_IMAGE, user.getProfileImageURL()).commit();
			synchronized (this) {
				twitter = tw;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Tells the listener, on the UI thread, how the login ended: true signed in, false failed,
	 * null the page was closed.
	 */
	private void tell(final Boolean success) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LoginListener l = listener;
				listener = null;
				if (l != null) {
					if (success == null) {
						l.dialogDismissed();
					} else if (success) {
						l.loginSucess();
					} else {
						l.loginEror(-1);
					}
				}
			}
		});
	}

	public boolean hasAccessToken() {
		return prefs.getString(TOKEN, null) != null;
	}

	/**
	 * Logs out: forgets the stored token and user.
	 */
	public synchronized void resetAccessToken() {
		prefs.edit().clear().commit();
		twitter = null;
	}

	public void updateStatus(String status) throws TwitterException {
		getTwitter().updateStatus(status);
	}

	public void replyToTweet(long inReplyToStatusId, String status) throws TwitterException {
		getTwitter().updateStatus(new StatusUpdate(status).inReplyToStatusId(inReplyToStatusId));
	}

	public boolean retweet(long statusId) {
		try {
			getTwitter().retweetStatus(statusId);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return the favourited tweet, null on failure
	 */
	public Status markAsFavorite(long statusId) {
		try {
			return getTwitter().createFavorite(statusId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Status markAsUnFavorite(long statusId) {
		try {
			return getTwitter().destroyFavorite(statusId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getUsername() {
		return prefs.getString(USER_NAME, null);
	}

	public String getUserprofileImage() {
		return prefs.getString(PROFILE_IMAGE, null);
	}
}
