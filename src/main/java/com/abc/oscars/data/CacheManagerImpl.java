/*
 * Fetches, caches and hands out the app's remote data, and manages its Facebook, Twitter and
 * link-shortening actions. Each load method builds a ConnectionManager with this object as its
 * ConnectionListener, tags it with a numeric request id, and fills placeholders in the URL
 * returned by getURL for that id. When the response arrives, dataReceived dispatches on the same
 * id: it parses the bytes with DataParser, stores some results in fields or the LruCache, and
 * passes them to the listener held by the connection. Several loads answer straight from those
 * fields without sending a request, and clearCache resets them. A Timer re-polls the app state at
 * the interval that state supplies.
 */
package com.abc.oscars.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.abc.oscars.data.bean.AEGTickerBean;
import com.abc.oscars.data.bean.AppConfig;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.bean.FriendsBallotBean;
import com.abc.oscars.data.bean.HelpTopicsBean;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.bean.MyPicksBean;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.data.bean.PhotoGalleryBean;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.data.bean.VideoBeanById;
import com.abc.oscars.data.bean.VideoCategoryBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.data.listeners.DataFetchListener;
import com.abc.oscars.data.listeners.IConnectionManager;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.net.ConnectionListener;
import com.abc.oscars.net.ConnectionManager;
import com.abc.oscars.ui.twitter.TwitterApp;
import com.abc.oscars.utils.Hashing;
import com.abc.oscars.utils.Utils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rosaloves.bitlyj.Bitly;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Implements ConnectionListener, so every ConnectionManager created here reports back through
 * dataReceived, connectionError or progress.
 */
public class CacheManagerImpl extends CacheManager implements ConnectionListener {

	private static final String TAG = CacheManagerImpl.class.getName();
	private DataParser parser = DataParser.getInstance();
	/**
	 * Holds the video and photo lists stored by saveInCache, keyed by the playlist id or gallery
	 * id set on the connection.
	 */
	private LruCache<String,Object> cache; 
	/**
	 * LruCache's sizeOf is not overridden, so each entry counts as one and this limit is a number
	 * of entries, not bytes.
	 */
	private static final int CACHE_LIMIT = 1048576;
	/**
	 * Non-null only between startAppStateSync and stopAppStateSync; stopAppStateSync cancels it
	 * and sets it back to null.
	 */
	private Timer timer;
	private BackStageBean backStagePassBean;
	private TwitterApp mTwitter;
	/**
	 * Set by dataReceived for request 13 and reused by loadHomeScreenData until clearCache.
	 */
	private HomeDataBean homeDatabean;
	private PhotoGalleryBean redCarpetCategoriesBean ;
	private PhotoGalleryBean otherCarpetCategoriesBean ;
	private List<VideoCategoryBean> videoCategoriesList;
	private List<HelpTopicsBean> faqCache;
	
	/**
	 * Drops the cached beans and every LruCache entry, so the next loads send new requests.
	 * nomineeList, the Twitter object and the sync timer are left as they are.
	 */
	@Override
	public void clearCache () {
		homeDatabean = null;
		backStagePassBean = null; 
		cache.evictAll();
		videoCategoriesList = null;
		redCarpetCategoriesBean = null;
		otherCarpetCategoriesBean = null;
		faqCache = null;
	}
	
	
	CacheManagerImpl() {
		// Created once with a fixed limit; saveInCache and loadVideoPlaylist read and write it.
		cache = new LruCache<String,Object>(CACHE_LIMIT);
	}

	@Override
	public void loadAppConfig(DataFetchListener listener) {
		// Request id 0: dataReceived passes the parsed AppConfig to fetchedAppConfig, and
		// connectionError passes null.
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(0, getURL(0));
		conn.sendGetRequest();
		Log.v("debug", " loadAppConfig "+getURL(0));
	}

	@Override
	public void loadVideoPlaylist(String playlistID,DataFetchListener listener ,boolean forceRefresh) {
		// Unless a refresh is forced, a list cached under the playlist id is returned
		// synchronously and no request is sent.
		if (!forceRefresh) {
			List<VideoBean> cacheList = (List<VideoBean>) cache.get(playlistID);
			if (cacheList != null) {
				listener.fetchedVideoPlaylist(cacheList);
				return ;
			}
		}
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		String url = getURL(8);
		// If getURL returns null, null goes on to connect unchanged.
		if (url != null) {
			url = url.replace("#PLAYLIST#", playlistID);
		}
		conn.connect(8, url);
		// The playlist id becomes the cache key, so case 8 in dataReceived stores the parsed list
		// under it. For example, a later call with the same id and forceRefresh false gets that
		// list back from cache.
		conn.setCacheKey(playlistID);
		conn.sendGetRequest();
		Log.v("debug", " loadVideoPlaylist "+getURL(3));
	}

	@Override
	public void loginToTwitter(Activity activity,LoginListener listener) {
		// An existing TwitterApp is reused and told of this login. A new one is built
		// with the application context, so it does not keep the activity.
		if (mTwitter == null) {
			mTwitter = new TwitterApp(activity.getApplicationContext());
		}
		mTwitter.setListener(listener);
		mTwitter.authorize(activity);
	}

	@Override
	public boolean isLoggedInTwitter(Context context) {
		// The first call builds the TwitterApp from the given context; loginToTwitter reuses it
		// afterwards.
		if (mTwitter == null) {
			mTwitter = new TwitterApp(context);
		}
		if (mTwitter != null) {
			return mTwitter.hasAccessToken();
		}
		return false ;
	}

	@Override
	public void loginToFacebook(final Activity activity, final LoginListener listener) {
		Utils.logger("SHARE", "loginToFacebook");
		// The stored token is reused only if it is present, its expiry is not -1, the session is
		// valid and Utils.loadFBMe returns true. Success is then reported synchronously. In every
		// other case, including an exception from loadFBMe, the code falls through to the
		// authorization dialog.
		access_token = Utils.prefs.getString("access_token", null);

		// -1 is the value logoutFromFacebook writes, so a logged-out user always gets the dialog.
		Long expires = Utils.prefs.getLong("access_expires", -1);
		if (access_token != null && expires != -1) {
			Utils.logger("SHARE", "acess not null");
			facebook.setAccessToken(access_token);
			facebook.setAccessExpires(expires);
			if (facebook.isSessionValid()) {
				Utils.logger("SHARE", "is session valid");
				Log.d(TAG,"access_token present");
				try {
					Utils.logger("SHARE", "befor load FB me");
					if(Utils.loadFBMe()) { 
						Utils.logger("SHARE", "loadFBMe");
						listener.loginSucess();
						return ;
					}
				} catch (Exception e) {
					Utils.logger("SHARE", "exceptin in loadFBMe");
					e.printStackTrace();
				}
			}
		}
		Utils.logger("SHARE", "runnalbe");
		// The dialog is started inside a Runnable passed to runOnUiThread, so it opens on the
		// activity's UI thread.
		Runnable runnable = new Runnable() {

			public void run() {
				facebook.authorize(activity, Utils.FB_PERMISSIONS, new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						Utils.logger("SHARE", "onComplete");
						Log.d("oscar","sucess");
						String token = facebook.getAccessToken();
						long token_expires = facebook.getAccessExpires();

						// The new token and expiry are stored so that the next loginToFacebook
						// call can skip the dialog.
						Utils.prefs.edit().putLong("access_expires", token_expires).commit();
						Utils.prefs.edit().putString("access_token", token).commit();
						
						Utils.showProgressDialog(activity, "Logging in...");
						
						// Fetches the user's profile. loginSucess is called only after
						// Utils.saveFBMe has stored the response, and the spinner is dismissed in
						// both outcomes.
						new AsyncFacebookRunner(facebook).request("me",
								new FBRequestAdapter() {
									@Override
									public void onFacebookError(final FacebookError e,Object state) {
										// Reported on the main thread, like onComplete.
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												Utils.dismissSpinnerDialog();
												listener.loginEror(e.getErrorCode());
											}
										});
									}
									@Override
									public void onComplete(final String response, Object state) {
										// The result is posted to the main looper before the
										// dialog is dismissed and the listener is called.
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {
											@Override
											public void run() {
												Utils.dismissSpinnerDialog();
												try {
													Utils.saveFBMe(response);
													listener.loginSucess();
												} catch (Exception e) {
													e.printStackTrace();
													// -1 marks a failure to save the profile, which
													// keeps it apart from the dialog codes -1002 and
													// -1003 below.
													listener.loginEror(-1);
												}
											}
										});
									}
								});
					}


					@Override
					public void onFacebookError(FacebookError e) {
						Utils.logger("SHARE", "onFacebookError");
						Log.d("oscar","e"+e.getMessage());
						listener.loginEror(-1002);
					}

					@Override
					public void onError(DialogError e) {
						Utils.logger("SHARE", "onError");
						Log.d("oscar","1e"+e.getMessage());
						listener.loginEror(-1003);
					}

					@Override
					public void onCancel() {
						Utils.logger("SHARE", "onCancel");
						Log.d("oscar","onCancel");
						// A cancelled dialog is reported as dismissed, not as a login error.
						listener.dialogDismissed();
					}
				});
			}
		} ;
		activity.runOnUiThread(runnable);
	}

	@Override
	public void loadSupportedFeatures(DataFetchAdapter listener) {
		String url = getURL(2);
		// Puts the current app state number into the URL. If getURL(2) returns null, this line
		// throws.
		url = url.replace("#SHOWSTATE#", String.valueOf(Utils.getAppState().getAppState()));
		
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(2, url);
		conn.sendGetRequest();
	}

	@Override
	public void loadFriendsPlaylist(DataFetchListener listener) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		// Request id 12 is parsed like id 8 in dataReceived. No cache key is set, so saveInCache
		// skips storing the result.
		conn.connect(12, "http://media.example/vp2/ws/s/oscar/2000/videomrss?brand=005&device=002&width=644&height=362&clipId=&start=0&limit=-1&fk=CT55163240&fv=PL55103820&rand=2012.1.0");
		conn.sendGetRequest();
	}

	@Override
	public boolean isLoggedInFB() {
		// True only when the Facebook object exists, holds a token and reports a valid session.
		return facebook != null && facebook.getAccessToken() != null ? facebook.isSessionValid() : false;
	}

	@Override
	public void loadFBFriendsList(final DataFetchListener listener) {
		// Each callback of this request only prints to standard output; the listener passed in is
		// not called.
		new AsyncFacebookRunner(facebook).request("me/friends",
				new AsyncFacebookRunner.RequestListener() {
					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state) {
						System.out.println(e);
					}

					@Override
					public void onIOException(IOException e, Object state) {
						System.out.println(e);
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state) {
						System.out.println(e);
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						System.out.println(e);
					}

					@Override
					public void onComplete(String response, Object state) {
						System.out.println(response);
					}
				});
	}

	@Override
	public void loadNominationList(DataFetchListener listener) {

		// On the first call the list is read from the NOMINATIONS file, which dataReceived writes
		// for request 1. Its md5 can then go into the URL below.
		if (nomineeList== null) {
			// Load from file.
			StringBuffer stringBuffer = new StringBuffer();
			FileInputStream fileInputStream = null;
			try {
				fileInputStream =Utils.context.openFileInput("NOMINATIONS");
				// The file is read in 4 KB chunks and decoded once with the platform default charset.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] bytes = new byte[4 * 1024];
				for (int n; (n = fileInputStream.read(bytes)) != -1;) {
					out.write(bytes, 0, n);
				}
				// A missing file is caught above and leaves the buffer empty, so parsing gets zero
				// bytes.
				stringBuffer.append(out.toString());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			String data = stringBuffer.toString();
			if (data != null) {
				 nomineeList = parser.parseBallotNomineesResponse(data.getBytes());
			}

		}
		String url = getURL(1);
		// Sends the md5 of the last saved list, or an empty value when there is none. dataReceived
		// then replaces the list only if the parsed response is marked updated.
		if (nomineeList!= null) {
			url = url.replace("#LASTRETRIEVEDMD5#", nomineeList.getMd5());
		} else {
			url = url.replace("#LASTRETRIEVEDMD5#", "");
		}
		// Blank limit and offset ask for the whole list in one response.
		url = url.replace("#LIMIT#", "").replace("#OFFSET#", "");
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(1, url);

		conn.sendGetRequest();
	}

	@Override
	public void loadAppState(DataFetchListener listener) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(3, getURL(3));
		conn.sendGetRequest();
		Log.v("debug", " loadAppState "+getURL(3));
	}

	@Override
	public void dataReceived(int requestId, ConnectionManager conn) {
		switch (requestId) {
		case 102:
		case 101:
		{
			byte[] userBallot = conn.getResponseData();
			FriendsBallotBean myballot = parser.parseFriendsBallot(userBallot);
			// A lookup by alternate key (102) that returns no ballot is repeated by swid through
			// loadUserBallot with tempFlag true. That repeat uses id 101, so it is never retried
			// again. The early return also skips clearing this connection's listener.
			if (requestId == 102 && (myballot.getResponse()==null ||
					myballot.getResponse().size() == 0)) {
				// Bad  case :  LOAD Ballot with swid.
				loadUserBallot(Utils.myFacebookId, Utils.me.optString("name"), conn.getDataFetchListener(), true);
				return ;
			}
			// Only a ballot found by alternate key is marked public.
			if (requestId == 102) {
				myballot.setPublic(true);
			}
			conn.getDataFetchListener().fetchedUserBallot(myballot);
			break ;
		}
		case 0: {
			AppConfig appConfig = parser.parseAppConfig(conn.getResponseData());
			conn.getDataFetchListener().fetchedAppConfig(appConfig);
			break;
		}
		case 1: {

			byte[] nominationData = conn.getResponseData();	
			BallotNomineeList list = parser.parseBallotNomineesResponse(nominationData);
			// Only an updated list replaces nomineeList and overwrites the NOMINATIONS file with
			// the raw response bytes. Otherwise the list already held, for example the one loaded
			// from the file, is what the listener gets.
			if (list != null && list.isUpdated() ) {
				// Updated. Lets cache it for future use
				nomineeList = list;
				FileOutputStream fos = null;
				try {
					fos = Utils.context.openFileOutput(
							"NOMINATIONS", Context.MODE_PRIVATE);
					fos.write(nominationData);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			conn.getDataFetchListener().fetchedNominationList(nomineeList);
			break;
		}
		case 2: {
			// Supported features are parsed into the current AppConfig from Utils, not into a new
			// one.
			AppConfig appConfig = Utils.getAppConfig().parseSupportedFeatures(conn.getResponseData());
			conn.getDataFetchListener().fetchedSupportedFeatures(appConfig);
			break;
		}
		case 3: {
			byte[] appStateData = conn.getResponseData();
			AppStateBean appStateBean = parser.parseAppStateResponse(appStateData);
			conn.getDataFetchListener().fetchedAppState(appStateBean);
			break;
		}
		case 4 :{
			byte[] friendsBallot = conn.getResponseData();
			FriendsBallotBean ballot = parser.parseFriendsBallot(friendsBallot);
			conn.getDataFetchListener().fetchedFriendsBallot(ballot);
			break;
		}
		case 7 :{
			// Kept so loadVideoCategories can answer later calls without a request.
			videoCategoriesList = parser.parseVideoCategoriesResponse(conn.getResponseData());
			conn.getDataFetchListener().fetchedVideoCategories(videoCategoriesList);
			break;
		}	
		case 12:
		case 8:{
			List<VideoBean> videoList = parser.parseVideoListResponse(conn.getResponseData());
			conn.getDataFetchListener().fetchedVideoPlaylist(videoList);
			// Ids 8 and 12 share this path, but only id 8 sets a cache key, so only playlists are
			// stored.
			saveInCache (conn.getCacheKey(), videoList);
			break;
		}
		case 19:
		// Id 19 is the alternate ticker URL, which connectionError tries after id 9 fails; both
		// parse the same way.
		case 9: {
			AEGTickerBean aegTickerBean = parser.parseAEGTickerData(conn.getResponseData());
			conn.getDataFetchListener().fetchedAEGTickerBean(aegTickerBean);
			break;
		}
		case 10:{
			byte [] videoByIdResponse = conn.getResponseData();
			VideoBeanById bean = parser.parseVideoByIdResponse(videoByIdResponse);
			conn.getDataFetchListener().fetchedVideoById(bean);
			break;
		}
		case 6:{
			byte [] winnerListResponse = conn.getResponseData();
			WinnerList winnerList = parser.parseWinnerResponse(winnerListResponse);
			conn.getDataFetchListener().fetchedWinnerList(winnerList);
			// The broadcast goes out after the listener has its list, so receivers can reload the
			// new winners.
			broadcast("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED");
			break ;
		}
		case 21:{
			byte [] twitterDataResponse = conn.getResponseData();
			List<Status> tweetLList = parser.parseTwitterResponse(twitterDataResponse);
			conn.getDataFetchListener().fetchedTwitterFeeds(tweetLList);
			break;
		}
		
		case 11: {
			List<MyPicksBean> myPicksList = parser.parseMyPicksData(conn.getResponseData());
			conn.getDataFetchListener().fetchedMyPicks(myPicksList);
			break;
		}

		case 5: {
			// Checked for null because saveUserPicks may be given no listener.
			if (conn.getDataFetchListener() != null) {
				conn.getDataFetchListener().savedUserPicks();
			}
			break;
		}
		case 16: {
			PhotoGalleryBean  tempRedCarpetCategoriesBean  = parser.parseRedCarpetGallery(conn.getResponseData());
			if(tempRedCarpetCategoriesBean!=null){
				// The tag is the offset from loadRedCarpetGallery. Offset 0 replaces the whole
				// bean, and any other offset appends the page to the bean already held: offset 0,
				// then offset 20, gives both pages. A null parse leaves the old bean, which is
				// passed on.
				if(redCarpetCategoriesBean!=null && ((Integer)conn.getTag())!=0){
					redCarpetCategoriesBean.add(tempRedCarpetCategoriesBean);
				}else{
					redCarpetCategoriesBean = tempRedCarpetCategoriesBean;
				}
			}
			conn.getDataFetchListener().fetchRedCarpetList(redCarpetCategoriesBean);
			break;
		}
		case 17: {
			PhotoGalleryBean tempOtherCarpetCategoriesBean = parser.parseOtherCarpetGallery(conn.getResponseData());
			if(tempOtherCarpetCategoriesBean!=null){
				// Same paging rule as the red carpet case, using the offset from
				// loadOtherGalleries.
				if(otherCarpetCategoriesBean!=null && ((Integer)conn.getTag())!=0){
					otherCarpetCategoriesBean.add(tempOtherCarpetCategoriesBean);
				}else{
					otherCarpetCategoriesBean = tempOtherCarpetCategoriesBean;
				}
			}
			conn.getDataFetchListener().fetchOtherCarpetList(otherCarpetCategoriesBean);
			break;
		}
		case 18:{
			 List<PhotoDetailsBean> imageCategoriesListItems = parser.parsePhotoItemsList(conn.getResponseData());
			 conn.getDataFetchListener().fetchedPhotoListCategories(imageCategoriesListItems);
			 // Stored under the gallery id that loadPhotoList sets as the cache key.
			 saveInCache(conn.getCacheKey(), imageCategoriesListItems);
			 break;
		}
		case 20: {
			faqCache = parser.parseFrequentlyAskedQuestions(conn.getResponseData());
			conn.getDataFetchListener().fetchedFrequentlyAskedQuestions(faqCache);
			break;
		}

		case 14: {
			JSONObject geoObj = parser.parseGeoLocation(conn.getResponseData());
			conn.getDataFetchListener().fetchedGeoLocation(geoObj);
			break;
		}
		case 13: {
			byte [] homeDataResponse = conn.getResponseData();
			homeDatabean = parser.parseHomeScreenResponse(homeDataResponse);
			conn.getDataFetchListener().fetchedHomeScreenData(homeDatabean);
			break;
		}
		case 15:{
			// Kept so loadBackStageData can reuse it until isExpired reports true.
			backStagePassBean = parser.parseBackStageResponse(conn.getResponseData());
			conn.getDataFetchListener().fetchedBackStage(backStagePassBean);
			break;
		}
		}

		// Dropping the listener means the finished connection no longer refers to the caller.
		conn.setDataFetchListener(null);
	}

	/**
	 * Null keys and values are skipped, because LruCache.put throws NullPointerException for
	 * either.
	 */
	private void saveInCache(String cacheKey, Object value) {
		if (value != null && cacheKey != null) {
			cache.put(cacheKey, value);
		}
	}
	

	@Override
	public void broadcast(String action) {
		// An implicit broadcast with only an action and no extras, sent through Utils.context.
		Intent intent = new Intent();
		intent.setAction(action);
		Utils.context.sendBroadcast(intent);
	}


	@Override
	public void saveUserPicks(String id,String name,Map<String,String> ballotData, Boolean userform,DataFetchListener listener) {
		try {
			String url = getURL(5);
			Hashing hashing = new Hashing(id, name);
			url =url.replace("#USERNAME#", hashing.getUserName());
			url =url.replace("#KEY#", hashing.genPrivateKey());
			JSONObject data = new JSONObject();
			JSONObject user = new JSONObject();
			user.put("alternatekey", hashing.genAlternateKey());
			JSONArray votes = new JSONArray();
			// Each map entry becomes one vote. For example, {"q1":"a3"} gives
			// [{"questionid":"q1","answerid":"a3"}], ordered as the map iterates.
			Iterator<Map.Entry<String, String>> iter = ballotData.entrySet().iterator();
			while (iter.hasNext()) {

				Map.Entry<String, String> itemEntry = iter.next();
				String qid = itemEntry.getKey();
				String aid = itemEntry.getValue();
				JSONObject item = new JSONObject();
				item.put("questionid", qid);
				item.put("answerid", aid);
				votes.put(item);
			}
			if (userform != null) {
				JSONObject userformObj = new JSONObject();
				// The public flag is sent as the string "true" or "false", not as a JSON boolean.
				userformObj.put("public", String.valueOf(userform));
				data.put("userform", userformObj);
			}
			data.put("user", user);
			data.put("votes", votes);
			url = url.replace("#USERVOTEDATA#", encode(data.toString()));
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			conn.connect(5, url.toString());
			conn.sendGetRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * URL-encodes as UTF-8, then turns the codes for braces and square brackets back into the
	 * literal characters. For example, {"a":1} becomes {%22a%22%3A1}. If encoding throws, the
	 * input is returned unchanged.
	 */
	private String encode (String input) {
		try {
			input = URLEncoder.encode(input, "UTF-8");
			input = input.replace("%7B", "{");
			input = input.replace("%5B", "[");
			input = input.replace("%7D", "}");
			input = input.replace("%5D", "]");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return input ;
	}

	@Override
	public void loadFriendsBallot(List<FriendBean> friendList, DataFetchListener listener) {
		try {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			String url = getURL(4);
			JSONObject obj = new JSONObject();
			JSONArray userList = new JSONArray();
			Iterator<FriendBean> iter = friendList.iterator();
			Hashing hashing = new Hashing();
			while (iter.hasNext()) {
				FriendBean bean = iter.next();
				String id = bean.getId();
				String name = bean.getName();
				JSONObject user = new JSONObject();
				String altKey = hashing.genAlternateKey(id, name);
				bean.setAlternateKey(altKey);
				user.put("alternatekey",altKey);
				userList.put(user);
			}
			obj.put("users", userList);
			conn.connect(4, url.replace("#USERVOTEKEYDATA#", obj.toString()).toString());
			conn.sendGetRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void loadUserBallot(String id,String name,DataFetchListener listener) {
		loadUserBallot(id, name, listener, false);
	}

	/**
	 * tempFlag false looks up by alternate key under id 102; tempFlag true looks up by swid under
	 * id 101. dataReceived uses the id to decide whether to retry and whether to mark the ballot
	 * public.
	 */
	public void loadUserBallot(String id,String name,DataFetchListener listener,boolean tempFlag) {
		try {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			String url = getURL(4);
			JSONObject obj = new JSONObject();
			JSONArray userList = new JSONArray();
			Hashing hashing = new Hashing();
			JSONObject user = new JSONObject();
			int requestId = 102;
			if (tempFlag) {
				requestId = 101;
				user.put("id",hashing.swidGen(id));
			} else {
				user.put("alternatekey",hashing.genAlternateKey(id, name));
			}
			userList.put(user);
			obj.put("users", userList);
			conn.connect(requestId, url.replace("#USERVOTEKEYDATA#", obj.toString()).toString());
			conn.sendGetRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}


	@Override
	public void loadFriendsList(final DataFetchListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString("fields","id,name,installed");
		new AsyncFacebookRunner(facebook).request("me/friends", bundle, new FBRequestAdapter() {
			@Override
			public void onComplete(final String response, Object state) {
				List<FriendBean> friendList = parser.parseFriendList(response);
				listener.fetchedFriendsList(friendList);
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				System.out.println(e);
				listener.fetchedFriendsList(null);
			}
		});
	}

	@Override
	public void connectionError(final int requestId, int errorCode,final ConnectionManager conn) {
		try {
			switch (requestId) {
			case 102:
			case 101:

				conn.getDataFetchListener().fetchedUserBallot(null);
				break;
			case 0:
				conn.getDataFetchListener().fetchedAppConfig(null);
				break;
			case 1:
				conn.getDataFetchListener().fetchedNominationList(nomineeList);
				break;
			case 2:
				conn.getDataFetchListener().fetchedSupportedFeatures(null);
				break;
			case 3:
				conn.getDataFetchListener().fetchedAppState(null);
				break;
			case 4:
				conn.getDataFetchListener().fetchedFriendsBallot(null);
				break;
			case 7:
				conn.getDataFetchListener().fetchedVideoCategories(null);
				break;
			case 12:
			case 8:
				conn.getDataFetchListener().fetchedVideoPlaylist(null);
				break;
			case 9 : 
				// Primary ticker feed failed; try the alternate URL.
				loadAEGTickerData(conn.getDataFetchListener(), true);
				break;
			case 10 : 
				conn.getDataFetchListener().fetchedVideoById(null);
				break;
			case 6:
				conn.getDataFetchListener().fetchedWinnerList(null);
				break;
			case 21 :
				conn.getDataFetchListener().fetchedTwitterFeeds(null);
				break;
			case 11: 
				conn.getDataFetchListener().fetchedMyPicks(null);
				break;
			case 20: 
				conn.getDataFetchListener().fetchedFrequentlyAskedQuestions(null);
				break;    
			case 14 : {
				// The first failure re-sends on the same connection. The return keeps its
				// listener, which the retried request still needs.
				if (!conn.isRetry()) {
					conn.retry();
					return ;
				}
				conn.getDataFetchListener().fetchedGeoLocation(null);
				break;
			}    
			case 13: 
				conn.getDataFetchListener().fetchedHomeScreenData(null);
				break;
			case 15: {
				// Null-checked unlike the other cases, so a listener already cleared does not
				// throw.
				if (conn.getDataFetchListener() != null) { 
					conn.getDataFetchListener().fetchedBackStage(null);
				}
				break;
			}
			case 16: 
				conn.getDataFetchListener().fetchRedCarpetList(null);
				break;
			case 17: 
				conn.getDataFetchListener().fetchOtherCarpetList(null);
				break;
			case 18:
				conn.getDataFetchListener().fetchedPhotoListCategories(null);
				break;
			}
			
			conn.setDataFetchListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void progress(int percentage, ConnectionManager conn) {

	}

	@Override
	public Facebook getFacebook() {
		return facebook ;
	}

	@Override
	public void logoutFromTwitter() {
		// mTwitter must already exist, created by loginToTwitter or isLoggedInTwitter, or this
		// call throws.
		mTwitter.resetAccessToken();
	}

	@Override
	public void logoutFromFacebook(final LoginListener listener) {
		// Runs on a new thread, so logoutSuccess is called on that thread. It is called even when
		// logout throws.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					facebook.logout(Utils.context);
					SharedPreferences.Editor editor = Utils.prefs.edit();
					// A null token and -1 expiry match the checks in loginToFacebook, so the next
					// login shows the dialog.
					editor.putString("access_token", null);
					editor.putLong("access_expires", -1);
					editor.putString("me", null);
					editor.commit();
					// Clears the in-memory picks of the logged-out user.
					Utils.picks = new HashMap<String, String>();
					broadcast(FACEBOOK_LOGGED_OUT);
					if (listener != null) {
						listener.logoutSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.logoutSuccess();
					}
				}
			}
		}).start();
	}
	@Override
	public String tweet(String tweet) {
		try {
			mTwitter.updateStatus(tweet);
			return null;
		} catch (TwitterException e) {
			e.printStackTrace();
			return e.getErrorMessage() == null ? "" : e.getErrorMessage();
		}
	}

	@Override
	public boolean replyToTweet(long inreplyToStatusId, String tweet) {
		try {
			mTwitter.replyToTweet(inreplyToStatusId, tweet);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	public TwitterApp getTwitter() {
		return mTwitter ;
	}

	@Override
	public String shorten(String url) {

		if (url != null && url.length() > 0 ) {
			Utils.logger(TAG,url);
		}
		if (bitly != null)  {
			try {
				url = bitly.call(Bitly.shorten(url)).getShortUrl();
			} catch (Exception e) {
				// Keep the original URL if shortening fails.
			}

		}
		return url;
	}

	@Override
	public void doAppStateSync(boolean forceSync) {
		if (forceSync || ((System.currentTimeMillis() - Utils.getAppState().getLastSyncTime()) >= (Utils.getAppState().getRefreshInterval() * 1000L))) {
			loadAppState(new DataFetchAdapter(){
				@Override
				public void fetchedAppState(AppStateBean bean) {
					if (bean != null) {
						try {
							AppStateBean oldBean = Utils.getAppState();
							// The new state is stored before the comparisons, so the old bean is
							// kept to compare against.
							Utils.setAppState(bean);
							// On any change, state 9 stops the timer and supported features are
							// reloaded. This same adapter receives them and broadcasts the
							// state-changed action.
							if (bean!= null && !bean.equals(oldBean)){
								if (bean.getAppState() == 9) {
									stopAppStateSync();
								}
								loadSupportedFeatures(this);
							}
							// A changed logo URL clears the cached logo so it is loaded again.
							if (!bean.getTuneUpLogoUrl().equals(oldBean.getTuneUpLogoUrl())) {
								Utils.tuneUpLogo = null;
							}
							// Restarting picks up the new interval, since startAppStateSync reads
							// the state stored above.
							if (bean.getRefreshInterval() != oldBean.getRefreshInterval()) {
								stopAppStateSync();
								startAppStateSync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void fetchedSupportedFeatures(AppConfig appConfig) {
					broadcast("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
				}
			});
		}	}

	@Override
	public void startAppStateSync() {
		// Converts seconds to milliseconds. Any earlier timer is cancelled first, so at most one
		// runs. The first sync comes one interval after the start, and an interval of zero or less
		// makes Timer.schedule throw IllegalArgumentException.
		long interval = Utils.getAppState().getRefreshInterval() * 1000L;
		stopAppStateSync();
		timer = new Timer();
		timer.schedule(new TimerTask(){

			public void run() {
				// Runs on the Timer's own thread, not the main thread.
				doAppStateSync(true);
			}
		}, interval,interval);
	}

	@Override
	public void stopAppStateSync() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	@Override
	public void loadWinnerList(DataFetchListener listener) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(6, getURL(6));
		conn.sendGetRequest();
	}

	@Override
	public void loadVideoCategories(DataFetchListener listener, boolean forceRefresh) {
		// Categories from an earlier response are reused unless a refresh is forced.
		if (forceRefresh || videoCategoriesList == null) {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			conn.connect(7, getURL(7));
			conn.sendGetRequest();
		} else {
			listener.fetchedVideoCategories(videoCategoriesList);
		}
	}

	@Override
	public void loadFrequentlyAskedQuestions(DataFetchListener listener) {
		// Once loaded, the questions are fetched again only after clearCache resets faqCache.
		if (faqCache == null) {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			conn.connect(20, getURL(20));
			conn.sendGetRequest();
		} else {
			listener.fetchedFrequentlyAskedQuestions(faqCache);
		}
	}

	@Override
	public void loadAEGTickerData(DataFetchListener listener) {
		loadAEGTickerData(listener, false);
	}
	
	/**
	 * Id 9 uses the primary ticker URL and id 19 the alternate one; connectionError calls this
	 * with true after id 9 fails.
	 */
	private void loadAEGTickerData(DataFetchListener listener, boolean shouldUseAltURL) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		int i = shouldUseAltURL ? 19 : 9;
		conn.connect(i, getURL(i));
		conn.sendGetRequest();
	}

	@Override
	public void loadVideoById(String videoId,DataFetchListener listener) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		// Puts the video id into the URL. A null videoId makes replace throw.
		String url = (getURL(10).replace("#VIDEO#", videoId));
		conn.connect(10, url);
		conn.sendGetRequest();
	}

	@Override
	public void loadMyPicks(DataFetchListener listener) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(11, getURL(11));
		conn.sendGetRequest();
	}

	@Override
	public void loadGeoLocation(DataFetchListener listener) {
		String url = getURL(14);
		// The current time in the URL makes every request URL distinct.
		url = url.replace("#UNIQUEDEVICEID#", Utils.getDeviceUniqueId());
		url = url.replace("#TIMESTAMP#", String.valueOf(System.currentTimeMillis()));
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(14, url);
		Log.v("debug", " loadGeoLocation "+url);
		conn.sendGetRequest();
	}

	@Override
	public void loadHomeScreenData(DataFetchListener listener) {
		// The home data is reused until clearCache resets it.
		if (homeDatabean != null) {
			listener.fetchedHomeScreenData(homeDatabean);
		} else {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			conn.connect(13, getURL(13));
			conn.sendGetRequest();
		}
	}

	@Override
	public void loadTwitterTweets(String handle,DataFetchListener listener) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		conn.connect(21, getURL(21));
		conn.sendGetRequest();
	}

	@Override
	public void loadBackStageData(DataFetchListener listener) {
		// Reused only while the held bean exists and is not expired; otherwise it is fetched again
		// for the current app state.
		if (backStagePassBean != null && !backStagePassBean.isExpired()) {
			listener.fetchedBackStage(backStagePassBean);
		} else {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			String url =getURL(15);
			url = url.replace("#SHOWSTATE#", String.valueOf(Utils.getAppState().getAppState()));
			conn.connect(15, url);
			conn.sendGetRequest();
		}
	}

	@Override
	public void retweet(long inreplyToStatusId) {
		// Does nothing when no TwitterApp has been created yet.
		if (mTwitter != null) {
			mTwitter.retweet(inreplyToStatusId);
		}
	}

	@Override
	public void sendFreewheelBeacon(String url, DataFetchListener listener) {
		try {
			ConnectionManager conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			conn.connect(103, url);
			conn.sendPostRequest("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IConnectionManager loadRedCarpetGallery(DataFetchListener listener,boolean forceRefresh,int offset,int limit) {
		ConnectionManager conn = null ;
		if(!forceRefresh && redCarpetCategoriesBean != null){
			listener.fetchRedCarpetList(redCarpetCategoriesBean);
		}else{
			conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			conn.setTag(offset);
			String temp = getURL(16);
			String temp1 = temp.replaceFirst("#LIMIT#", String.valueOf(limit));
			String temp2 = temp1.replaceFirst("#OFFSET#", String.valueOf(offset));
			conn.connect(16, temp2);
			conn.sendGetRequest();
		}
		return conn ;
	}

	@Override
	public IConnectionManager loadOtherGalleries(
			DataFetchListener listener,
			boolean forceRefresh, int offset, int limit) {
		ConnectionManager conn = null ;
		if(!forceRefresh && otherCarpetCategoriesBean != null){
			listener.fetchOtherCarpetList(otherCarpetCategoriesBean);
		}else{
			conn = new ConnectionManager(this);
			conn.setDataFetchListener(listener);
			String temp = getURL(17);
			conn.setTag(offset);
			String temp1 = temp.replaceFirst("#LIMIT#", String.valueOf(limit));
			String temp2 = temp1.replaceFirst("#OFFSET#", String.valueOf(offset));
			conn.connect(17, temp2);
			conn.sendGetRequest();
		}
		return conn;
	}

	@Override
	public void loadPhotoList(String galleryId,DataFetchListener listener,boolean forceRefresh) {
		ConnectionManager conn = new ConnectionManager(this);
		conn.setDataFetchListener(listener);
		String temp1 = (getURL(18).replaceFirst("#GALLERY#", galleryId));
		conn.connect(18, temp1);
		// The gallery id becomes the cache key, so dataReceived case 18 stores the parsed list
		// under it.
		conn.setCacheKey(galleryId);
		conn.sendGetRequest();
	}

}
