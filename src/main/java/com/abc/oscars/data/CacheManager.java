/*
 * Serves as the single entry point for app data fetching and social logins. getInstance lazily
 * builds one CacheManagerImpl and seeds the app-config URL. initAPIUrls then fills a static URL
 * table from a config JSON. Subclasses read that table through getURL when running the abstract
 * load methods, which report results through DataFetchListener callbacks. initFacebook and
 * initBitly set up the Facebook and Bitly clients and keep them in protected fields for the
 * subclass. The URL table is static, so every caller sees the same endpoints.
 */
package com.abc.oscars.data;

import android.app.Activity;
import android.content.Context;

import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.listeners.DataFetchListener;
import com.abc.oscars.data.listeners.IConnectionManager;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.ui.MainApplication;
import com.abc.oscars.ui.twitter.TwitterApp;
import com.abc.oscars.utils.Utils;
import com.facebook.android.Facebook;
import com.rosaloves.bitlyj.Bitly;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CacheManager {

	/**
	 * Request identifiers; the ones from 0 to 21 also index the 22-slot URLS table read by getURL.
	 */
	protected static final int REQ_APP_CONFIG = 0;
	protected static final int REQ_NOMINATION_LIST = 1;
	protected static final int REQ_SUPPORTED_FEATURES = 2;
	protected static final int REQ_APP_STATE = 3;
	protected static final int REQ_FRIENDS_BALLOT = 4;
	protected static final int REQ_SAVE_USER_PICKS = 5;
	protected static final int REQ_WINNER_LIST = 6;
	protected static final int REQ_VIDEO_CATEGORIES = 7;
	protected static final int REQ_VIDEO_PLAYLIST = 8;
	protected static final int REQ_AEG_TICKER_DATA = 9;
	protected static final int REQ_VIDEO_BY_ID = 10;
	protected static final int REQ_MY_PICKS = 11;
	protected static final int REQ_FRIENDS_LIST = 12;
	protected static final int REQ_HOME_SCREEN = 13;
	protected static final int REQ_GEO_LOCATION = 14;
	protected static final int REQ_BACKSTAGE = 15;
	protected static final int REQ_PHOTO_REDCARPET = 16;
	protected static final int REQ_PHOTO_OTHERGALLERIES = 17;
	protected static final int REQ_PHOTO_LIST = 18;
	protected static final int REQ_ALT_AEG_TICKER_DATA = 19;
	protected static final int REQ_FREQUENTLY_ASKED_QUESTIONS = 20;
	protected static final int REQ_TWITTER = 21;

	protected static final int REQ_FREEWHEEL_BEACON = 103;

	// All ballot view options
	protected static final int REQ_USER_BALLOT = 101;
	protected static final int REQ_USER_BALLOT_TEMP = 102;

	public static final String STORE_NOMINATIONS = "NOMINATIONS";
	public static final String STORE_MY_PICS = "MY_PICKS";

	/**
	 * Action names for app-wide events: a state change, updated winner data, or shutdown.
	 */
	public static final String ACTION_APP_STATE_CHANGED = "com.example.oscars.data.ACTION.APP.STATE.CHANGED";
	public static final String ACTION_WINNER_DATA_UPDATED = "com.example.oscars.data.ACTION.WINNER.DATA.UPDATED";
	public static final String ACTION_APP_SHUTDOWN = "com.example.oscars.data.ACTION.APP_SHUTDOWN";

	/**
	 * Unlike the constants above, these two strings are not final, so any code can reassign them.
	 */
	public static String FACEBOOK_LOGGED_IN = "com.example.oscars.facebook.loggedin";
	public static String FACEBOOK_LOGGED_OUT = "com.example.oscars.facebook.loggedout";

	/**
	 * Endpoint table indexed by the REQ_ identifiers. Slot 0 is set by getInstance and the rest by
	 * initAPIUrls. Slots that are never filled stay null.
	 */
	private static String[] URLS;

	/**
	 * Lazily created shared instance; null until the first getInstance call.
	 */
	private static CacheManager instance = null;

	/**
	 * Facebook client and saved access token, filled in by initFacebook.
	 */
	protected Facebook facebook;
	protected String access_token;
	protected BallotNomineeList nomineeList;
	/**
	 * Bitly client built by initBitly; null until that runs.
	 */
	protected Bitly.Provider bitly;

	static {
		// Sized 22 to hold indices 0 through 21, from REQ_APP_CONFIG to REQ_TWITTER.
		URLS = new String[22];
	}

	/**
	 * Returns the shared instance, creating a CacheManagerImpl on the first call. Utils.context
	 * must already be set, because its application context is cast to MainApplication to read the
	 * init URL.
	 */
	public static CacheManager getInstance() {

		if (instance == null) {
			instance = new CacheManagerImpl();
			MainApplication mainAppliation= (MainApplication) Utils.context.getApplicationContext();
			String defaultURL = mainAppliation.getPointToServerObj().getAppInitUrl();

			// Slot 0 is REQ_APP_CONFIG. Seeding it here gives the config request a URL before
			// initAPIUrls has filled any other slot.
			URLS[0]=defaultURL;
		}
		return instance;
	}

	public abstract void loadHomeScreenData(DataFetchListener drListener);

	public abstract void loadAppConfig(DataFetchListener drListener);

	public abstract void loadNominationList(DataFetchListener drListener);

	public abstract void loadAppState(DataFetchListener drListener);

	public abstract void loadFriendsBallot(List<FriendBean> data,
			DataFetchListener drl);

	public abstract void sendFreewheelBeacon(String url,
			DataFetchListener drListener);

	public abstract void saveUserPicks(String ballotURL, String shareText,
			Map<String, String> picks, Boolean isAnyone,
			DataFetchListener drListener);

	public abstract void startAppStateSync();

	public abstract void stopAppStateSync();

	/**
	 * Takes a DataFetchAdapter instead of a DataFetchListener, so callers pass the adapter or one
	 * of its subclasses.
	 */
	public abstract void loadSupportedFeatures(DataFetchAdapter drListener);

	public abstract void doAppStateSync(boolean broadcast);

	public abstract void loadWinnerList(DataFetchListener drl);

	public abstract void loadVideoCategories(DataFetchListener drl,
			boolean flushCache);

	public abstract void loadAEGTickerData(DataFetchListener drl);

	public abstract void loadVideoPlaylist(String catId,
			DataFetchListener drListener, boolean flushCache);

	public abstract void loadVideoById(String id, DataFetchListener drl);

	public abstract void clearCache();

	public abstract void loadMyPicks(DataFetchListener drl);

	public abstract void loadFriendsList(DataFetchListener drl);

	public abstract void loadFrequentlyAskedQuestions(DataFetchListener drl);

	public abstract void loadUserBallot(String ballotURL, String shortenUrl,
			DataFetchListener dfl);

	public abstract void loadGeoLocation(DataFetchListener drl);

	public abstract void loadBackStageData(DataFetchListener drl);

	/**
	 * Unlike most loaders, the two gallery loaders take an async flag plus page and limit, and
	 * return an IConnectionManager.
	 */
	public abstract IConnectionManager loadRedCarpetGallery(
			DataFetchListener drl, boolean async, int page, int limit);

	public abstract IConnectionManager loadOtherGalleries(DataFetchListener drl,
			boolean async, int page, int limit);

	public abstract void loadPhotoList(String aListURL, DataFetchListener drl,
			boolean async);

	public abstract void loadFriendsPlaylist(DataFetchListener drl);

	/**
	 * Maps each top-level config key to a REQ_ slot by substring match and stores its "url" there.
	 * The first matching branch wins, so order matters: "supported-features" is tested before the
	 * "support" skip, and "ads-video" before "video". The "url" is read before the key is
	 * classified, so even skipped keys must be objects with a "url" field.
	 */
	public void initAPIUrls(JSONObject configObj) {
		try {
			Iterator iter = configObj.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				JSONObject obj = configObj.getJSONObject(key);
				String url = obj.getString("url");
				// -1 marks a key that matches no branch; such keys are dropped below.
				int index = -1;
				if (key.contains("supported-features"))
					index = REQ_SUPPORTED_FEATURES;
				else if (key.contains("home"))
					index = REQ_HOME_SCREEN;
				else if (key.contains("app-state"))
					index = REQ_APP_STATE;
				else if (key.contains("nominees"))
					index = REQ_NOMINATION_LIST;
				else if (key.equals("redcarpet-photo-galleries")) {
					// Reached only on an exact key match. "non-redcarpet-photo-galleries" also
					// contains "redcarpet-photo-galleries", so a contains test here would catch
					// it; the exact match lets it fall through to the next branch.
					index = REQ_PHOTO_REDCARPET;
				} else if (key.contains("non-redcarpet-photo-galleries")) {
					index = REQ_PHOTO_OTHERGALLERIES;
				} else if (key.contains("photos")) {
					index = REQ_PHOTO_LIST;
				} else if (key.contains("twitter-updates")) {
					index = REQ_TWITTER;
				} else if (key.contains("playlists"))
					index = REQ_VIDEO_CATEGORIES;
				else if (key.contains("playlist-videos"))
					index = REQ_VIDEO_PLAYLIST;
				else if (key.contains("cameras"))
					index = REQ_BACKSTAGE;
				else if (key.contains("ticker")) {
					index = REQ_AEG_TICKER_DATA;
					// The ticker entry also carries a fallback URL, stored in slot 19. optString
					// does not throw when "backupUrl" is missing.
					URLS[REQ_ALT_AEG_TICKER_DATA] = obj.optString("backupUrl");
				} else if (key.contains("support"))
					continue;
				else if (key.contains("winners"))
					index = REQ_WINNER_LIST;
				else if (key.contains("getBallot"))
					index = REQ_FRIENDS_BALLOT;
				else if (key.contains("saveBallot"))
					index = REQ_SAVE_USER_PICKS;
				else if (key.contains("ads-app"))
					continue;
				else if (key.contains("ads-video"))
					continue;
				else if (key.contains("myPicks"))
					index = REQ_MY_PICKS;
				else if (key.contains("geo"))
					index = REQ_GEO_LOCATION;
				else if (key.contains("video"))
					index = REQ_VIDEO_BY_ID;
				else if (key.contains("faq"))
					index = REQ_FREQUENTLY_ASKED_QUESTIONS;
				// A later key that matches the same branch overwrites the URL stored by an earlier
				// one.
				if (index != -1) {
					URLS[index] = url;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a value that is not an object or has no "url", ends the loop.
			// Slots written before it stay set and later ones stay null; the caller sees no error.
			e.printStackTrace();
		}
	}

	/**
	 * Creates the Facebook client and, if Utils.loadFBMe() returns true, restores the saved
	 * session from preferences. The token is applied only when both it and its expiry were stored;
	 * -1 marks an unset expiry.
	 */
	public void initFacebook(String app_id) {

		try {
			this.facebook = new Facebook(app_id);

			if (Utils.loadFBMe()) {
				this.access_token = Utils.prefs.getString("access_token",
						null);
				Long expires = Utils.prefs.getLong("access_expires", -1L);
				if (this.access_token != null && expires != -1L) {
					this.facebook.setAccessToken(access_token);
					this.facebook.setAccessExpires(expires);
				}
			}
		} catch (Exception e) {
			// Failures are printed and swallowed; if the constructor threw, facebook stays null.
			e.printStackTrace();
		}
	}

	public abstract void loginToFacebook(Activity activity,
			LoginListener listener);

	public abstract Facebook getFacebook();

	public abstract void broadcast(String action);

	public abstract void loadFBFriendsList(DataFetchListener drl);

	/**
	 * Returns the endpoint for a REQ_ slot, or null if none was configured. block must lie between
	 * 0 and 21.
	 */
	protected String getURL(int block) {
		return URLS[block];
	}

	public abstract void logoutFromFacebook(LoginListener listener);

	public abstract boolean isLoggedInFB();

	// Twitter functions
	public abstract void loginToTwitter(Activity activity,
			LoginListener listener);

	public abstract boolean isLoggedInTwitter(Context context);

	public abstract void logoutFromTwitter();

	public abstract TwitterApp getTwitter();

	public abstract void loadTwitterTweets(String assetUrl,
			DataFetchListener drl);

	/**
	 * tweet and shorten return their result directly instead of through a listener.
	 */
	public abstract String tweet(String text);

	public abstract boolean replyToTweet(long tweetId, String reply);

	public abstract void retweet(long tweetId);

	/**
	 * Builds the Bitly client from "userName" and "apiKey". optString means a missing field yields
	 * a default value instead of an exception.
	 */
	public void initBitly(JSONObject obj) {

		bitly = Bitly.as(obj.optString("userName"), obj.optString("apiKey"));

	}

	public abstract String shorten(String url);	
}
