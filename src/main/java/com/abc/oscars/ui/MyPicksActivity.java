/*
 * Runs the ballot screen: a two-page ViewPager with a picks page and a friends or leaderboard
 * page, a Facebook login header, a public "play with friends" switch, share popups and a sponsor
 * ad slot. On create it asks CacheManager for the nomination list, and the dataFetchAdapter
 * callbacks chain the next loads: the user's ballot when logged in to Facebook, then the friends
 * list and friends' ballots when the ballot is public, then the winner list once the app state is
 * 5 or more. Each chain ends on the UI thread by hiding the spinner, removing the placeholder
 * image and refreshing whichever of the two fragments exist. The fragments live in static fields
 * set by the pager adapter. Broadcast receivers, registered in onResume and unregistered in
 * onPause, feed app-state changes, winner updates and Facebook login events into the same refresh
 * path, and only one QuicActionOnLayout popup is held at a time.
 */
package com.abc.oscars.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.DataParser;
import com.abc.oscars.data.SocketClient;
import com.abc.oscars.data.bean.BallotCategoryBean;
import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.bean.FriendsBallotBean;
import com.abc.oscars.data.bean.MyPicksBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.data.listeners.DialogCallBackListener;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.quickaction.QuicActionOnLayout;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.fragments.FriendsPickFragment;
import com.abc.oscars.ui.fragments.MyPicksFragment;
import com.abc.oscars.utils.Hashing;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class MyPicksActivity extends FragmentBaseActivity implements
		View.OnClickListener, IEventListener, ViewPager.OnPageChangeListener,
		LoginListener {
/**
 * Log tag used by the fetch callbacks.
 */
private	final static String ACTIVITY_TAG = MyPicksActivity.class
			.getSimpleName();
	/**
	 * Page count reported by MyPicksPagerAdapter.getCount; page 0 pairs with tab1 and page 1 with
	 * tab2.
	 */
	private static final int NUM_OF_TAB = 2;
	private View loginButton, userInfoLayout;
	private TextView userName;
	private ImageView userProfilePic;
	/**
	 * Null until fetchedNominationList stores the fetched categories. init fetches only while it
	 * is null, and loginAllFragments does nothing until it is set.
	 */
	public List<BallotCategoryBean> nominationCategoryList;
	private CacheManager cacheManager;
	private TextView tab1, tab2;
	private Drawable selectedTabBg, unSelectedTabBg;
	public ViewPager viewPager;
	/**
	 * Static, so it is shared by every instance of the activity. MyPicksPagerAdapter.getItem
	 * assigns it each time the pager builds page 0, and onDestroy nulls it, so callers check it
	 * for null before use.
	 */
	private static MyPicksFragment myPicksfragment;
	private static FriendsPickFragment friendsPicksFragment;
	/**
	 * Both receivers are built in registerReceivers during onCreate, registered in onResume and
	 * unregistered in onPause.
	 */
	private BroadcastReceiver receiver = null;
	private BroadcastReceiver facebookReceiver = null;
	private MyPicksPagerAdapter pagerAdapter;
	private Handler handler = new Handler();
   	/**
   	 * Maps "facebook" and "twitter" to five config strings in a fixed order: 0 shareMessage, 1
   	 * shareTitle, 2 inviteMessage, 3 inviteTitle, 4 shareURLPattern. The share methods read these
   	 * indexes directly, so the order set in init must be kept.
   	 */
   	private HashMap<String, String[]> shareMap;
   	private SetUpTicker ticker;
    /**
     * Current pager page, 0 or 1. Tab clicks flip it and onPageSelected overwrites it with the
     * page the pager reports.
     */
    private int selectedPage = 0;
    /**
     * Token inside shareURLPattern that the share methods replace with the key from
     * Hashing.genPublicKey.
     */
    private static final String USER_PUBLIC_KEY = "#userpublickey#";
    private ImageDownloader imageDownloader;
	private ImageView playWithFrndsLayoutOverlay;
	private View shareBallotImg,playWithFrinedsLayout;
	private ImageView shareBallotImgOverlay;
	private ImageView placeHolderImage;
	/**
	 * Milliseconds left before the ballot locks, set by computeBallotLockTime. A positive value
	 * gives tab2 the friends' picks label; zero or below gives it the leaderboard label.
	 */
	public long ballotLockDiff;
	/**
	 * Set when the user starts a login by hand. If the user's ballot then comes back private or
	 * fails to load, the play-with-friends tooltip is shown once and the flag is reset.
	 */
	public boolean manualLoginRequired = false;
	private RelativeLayout facebookLoginLayout;
	private Switcher publicSwitch; 
	/**
	 * Friends whose ballots are shown. fetchedFriendsList stores it, fetchedFriendsBallot trims it
	 * to friends with a matching ballot, and turning play-with-friends off or logging out nulls
	 * it.
	 */
	public List<FriendBean> friendList;
	/**
	 * Ad context from MPAdManager.fetchAd; run(IEvent) looks up the sponsor slot in it and
	 * onDestroy hands it back to MPAdManager.clear.
	 */
	private IAdContext adContext;
	private ISlot nslot;
	private LinearLayout rootLayout;
	public View separator3;
	public View sponsorLogoLand;
   	private ImageView tuneUpLogo;
	private RelativeLayout tab_ad_layout;
	TextView play_with_frnds_txt;
	
	
/**
 * The one popup currently held. Each show method dismisses the previous popup before replacing
 * this reference, so at most one is on screen.
 */
public QuicActionOnLayout quickAction;
	
	
	/**
	 * Receives the results of every CacheManager load started here. All view work inside is posted
	 * through runOnUiThread, so it runs on the UI thread whichever thread delivers the callback.
	 */
	public DataFetchAdapter dataFetchAdapter = new DataFetchAdapter() {
		
		
		@Override
		public void savedUserPicks() {
			Log.i(ACTIVITY_TAG, "Saved your Pick.");
		}

		@Override
		public void fetchedNominationList(BallotNomineeList ballotNomineeList) {
			// Stores the list only when both the bean and its categories are non-null. It then
			// picks the next step: load the user's ballot if logged in to Facebook, else load
			// winners once the app state is 5 or more, else just refresh the screen.
			if (ballotNomineeList != null
					&& (ballotNomineeList == null || ballotNomineeList
							.getNomineeCategories() != null)) {

				nominationCategoryList = ballotNomineeList.getNomineeCategories();
				if(cacheManager.isLoggedInFB())
					loadUserBallot();
				else if(Utils.getAppState().getAppState() >= 5)
					loadWinnerList();
				else{
					Utils.dismissSpinnerDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removePlaceHolder();
							if(myPicksfragment != null)
								myPicksfragment.updateFragment();
							if(friendsPicksFragment != null)
								friendsPicksFragment.updateFragment();
						}
					});
				}
			} else {
				// With a network the failure is shown as a generic message. Without one a
				// connection-error dialog opens, and its button handler (connectionError) also
				// hides the spinner.
				if (Utils.isNetworkAvailable(MyPicksActivity.this)) {
					Utils.displayMessage(MyPicksActivity.this,
							getString(R.string.unable_to_process));
				} else
					Utils.displayConnectionError(MyPicksActivity.this,
							connectionError);
			}
		}
		
		@Override
		public void fetchedWinnerList(final WinnerList winnerList) {
			// A non-null list goes to both fragments through setWinnersAnnounced. A null list
			// still refreshes the fragments so the placeholder and spinner do not stay up.
			if (winnerList != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removePlaceHolder();
						Utils.dismissSpinnerDialog();
						setWinnersAnnounced(winnerList);
					}
				});

			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						removePlaceHolder();
						if(myPicksfragment != null)
							myPicksfragment.updateFragment();
						if(friendsPicksFragment != null)
							friendsPicksFragment.updateFragment();
						Utils.dismissSpinnerDialog();
						Utils.toastMessage("Connection Error...");						
					}
				});
			}
		}

		@Override
		public void fetchedMyPicks(
				List<MyPicksBean> myPicksBeans) {}

		// Pairs friends with their ballots by walking both lists in step, so it expects ballotList
		// in the same order as friendList and holding only friends who have a ballot. Example:
		// friends [A, B, C] and ballots [A, C]. A matches index 0 and index moves to 1. B does not
		// match C, so B is removed and user steps back, and C is then checked against index 1 and
		// matches. Result: [A, C]. Friends left once the ballots run out are removed as well.
		@Override
		public void fetchedFriendsBallot(FriendsBallotBean friendsBallotObj) {
			if(friendsBallotObj != null) {
				try{
					List<FriendsBallotBean.BallotBean> ballotList = friendsBallotObj.getResponse();
					int index = 0;
					for (int user = 0; user < friendList.size(); user++) {
						FriendBean fBean = 	friendList.get(user);
						if(index < ballotList.size()) {
							if(fBean.getAlternateKey().equals(ballotList.get(index).getId())) {
								fBean.setBallot(ballotList.get(index).getBallot());
								index++;
							} else {
								friendList.remove(user);
								user--;
								continue;
							}
						} else {
							friendList.remove(user);
							user--;
							continue;
						}
					}
					
				} catch(Exception e) {
					// A failure while pairing is only logged, so the UI refresh below still runs
					// with whatever pairing was done.
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {						
						Utils.dismissSpinnerDialog();
						removePlaceHolder();
						if(myPicksfragment != null)
							myPicksfragment.updateFragment();
						if(friendsPicksFragment != null)
							friendsPicksFragment.updateFragment();
					}
				});
				
				// Winner results are applied after the friends' ballots so the friends page can
				// show them against those ballots.
				if (Utils.getAppState().getAppState() >= 5)
					loadWinnerList();
				
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						removePlaceHolder();
						if(myPicksfragment != null)
							myPicksfragment.updateFragment();
						if(friendsPicksFragment != null)
							friendsPicksFragment.updateFragment();
						Utils.toastMessage("Connection Error...");
						Utils.dismissSpinnerDialog();
					}
				});
			}
		}
		
			// Ballot 0 holds the user's own picks. A null map keeps the picks already in
			// Utils.picks. The public flag then decides the next step: public starts the friends
			// list and ballot chain, private either loads winners (state 5 or more) or finishes by
			// refreshing the screen.
			@Override
		public void fetchedUserBallot(final FriendsBallotBean userBallotObj) {
			if(userBallotObj != null) {
				Map<String, String> tmpMap = userBallotObj.getBallot(0);
				if(tmpMap == null) {
					tmpMap = Utils.picks;
				}
				
				Utils.picks = tmpMap;
				Utils.isPublic = userBallotObj.isPublic();
				
				if(Utils.isPublic) {
					loadFriendsList();
					// Only a checked=false change makes the switch's onCheckedChanged listener
					// act, so checking it here does not save the ballot again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						if(publicSwitch != null)
							publicSwitch.setChecked(true);
						}
					});
					
				} else {
					if(Utils.getAppState().getAppState() >= 5) {
						loadWinnerList();
					} else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								removePlaceHolder();
								if(manualLoginRequired) {
									if(publicSwitch != null)
										showPlayWithFriendsToolTip(publicSwitch);
									
									manualLoginRequired = false;
								}
								
								if(myPicksfragment != null)
									myPicksfragment.updateFragment();
								if(friendsPicksFragment != null)
									friendsPicksFragment.updateFragment();
										
								
									Utils.dismissSpinnerDialog();
							}
						});
											
					}
				}
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						removePlaceHolder();
						if(manualLoginRequired) {
							if(publicSwitch != null)
								showPlayWithFriendsToolTip(publicSwitch);
							
							manualLoginRequired = false;
						}
						
						if(myPicksfragment != null)
							myPicksfragment.updateFragment();
						if(friendsPicksFragment != null)
							friendsPicksFragment.updateFragment();
						Utils.dismissSpinnerDialog();
						Utils.toastMessage("Connection Error...");
					}
				});
				
			}
		}
		
		
		// Handles three cases. An empty list ends the chain with a "no friends playing" toast. A
		// non-empty list is stored and passed to loadFriendsBallot with this same adapter, so
		// fetchedFriendsBallot continues the chain. A null list is treated as a connection error
		// and turns the switch back off.
		@Override
		public void fetchedFriendsList(List<FriendBean> friendsObj) {
			if(friendsObj != null && friendsObj.size() == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					
						Utils.dismissSpinnerDialog();
						removePlaceHolder();
						MyPicksActivity.this.updateFragment();
						Utils.toastMessage(getString(R.string.no_frien_playing_public));
					}
				});
				
				// Even with no public friends, winners are still fetched once the app state is 5
				// or more.
				if (Utils.getAppState().getAppState() >= 5)
					loadWinnerList();
			} else if(friendsObj != null && friendsObj.size() > 0){				
				friendList = friendsObj;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showProgressDialog(MyPicksActivity.this,"Fetching friends ballot...");
					}
				});
				
				CacheManager.getInstance().loadFriendsBallot(friendsObj, this);
			} else if(friendsObj == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.dismissSpinnerDialog();
						Utils.toastMessage("Connection Error...");
						if(publicSwitch != null)
							publicSwitch.setChecked(false);
						removePlaceHolder();
						MyPicksActivity.this.updateFragment();
					}
				});
			}
			
		}
	};

	/**
	 * Button handler for the dialog from Utils.displayConnectionError; it closes the dialog and
	 * the spinner shown for the failed fetch.
	 */
	private DialogInterface.OnClickListener connectionError = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Utils.dismissSpinnerDialog();
		}
	};
	
	

	/**
	 * Listener for the "apprequests" dialog in sendFacebookInvite; every outcome is only printed,
	 * and no UI state changes.
	 */
	private Facebook.DialogListener dialogListener = new Facebook.DialogListener() {

		@Override
		public void onFacebookError(FacebookError e) {
			System.out.println(e);
		}

		@Override
		public void onError(DialogError e) {
			System.out.println(e);

		}

		@Override
		public void onComplete(Bundle values) {
			System.out.println(values);

		}

		@Override
		public void onCancel() {
			System.out.println("on Cancel");
		}
	};
	
	/**
	 * Setup is skipped entirely when the base class reports restart mode. Otherwise the layout is
	 * inflated first because getUiControls looks up views in it, and init needs those views.
	 * registerReceivers must run before onResume so there are receiver objects to register.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isRestartMode) {
			setContentView(R.layout.mypicks_layout);
			ticker = new SetUpTicker(MyPicksActivity.this);
			getUiControls(null);
			init();
			registerReceivers();
			bindListeners();
		}
	}
	
	/**
	 * An open popup is dismissed on rotation because it was placed against the old layout's anchor
	 * view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getResources().getBoolean(R.bool.isTabletLayout);
		if(quickAction != null)
			dismissOldPopup();
	
	}

	/**
	 * Safe to call at any time; with no popup held it does nothing. The reference is kept, so
	 * callers assign a new popup before showing it.
	 */
	public void dismissOldPopup() {	
		if(quickAction != null){
			Utils.logger("MyPics", "quickAction");
			quickAction.dismissPopup();
		}
	}
	
	/**
	 * Does nothing while quickAction is null, so every caller builds the new QuicActionOnLayout
	 * first.
	 */
	private void showNewPopup(View view) {
		if(quickAction != null) {
			dismissOldPopup();
			quickAction.show(view);
		}
	}

	/**
	 * findViewById returns null for an id missing from the inflated layout, which is why later
	 * code checks many of these views for null before using them.
	 */
	@Override
	public void getUiControls(View v) {
		viewPager = (ViewPager) findViewById(R.id.pager);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab_ad_layout = (RelativeLayout) findViewById(R.id.tab_ad_layout);
	    tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);
		loginButton = (View) findViewById(R.id.login_button);
		userInfoLayout = (View) findViewById(R.id.user_info_layout);
		userProfilePic = (ImageView) findViewById(R.id.user_image);
		userName = (TextView) findViewById(R.id.user_name);
		publicSwitch = (Switcher) findViewById(R.id.publicSwitch);
		shareBallotImg = (View) findViewById(R.id.share_ballot_img);
		playWithFrinedsLayout = (View) findViewById(R.id.play_with_frnds_layout);
		playWithFrndsLayoutOverlay = (ImageView) findViewById(R.id.play_with_frnds_layout_overlay);
		shareBallotImgOverlay = (ImageView) findViewById(R.id.share_ballot_img_overlay);
		placeHolderImage = (ImageView) findViewById(R.id.imageView1);
		facebookLoginLayout = (RelativeLayout) findViewById(R.id.facebook_login_layout);
		play_with_frnds_txt = (TextView) findViewById(R.id.play_with_frnds_txt);
		
	}

	/**
	 * Reads the "mypicks" feature config, works out the ballot lock time (which picks tab2's
	 * label), attaches the pager adapter, builds shareMap from config and requests the ad. It
	 * starts the nomination fetch only when no list is held yet.
	 */
	@Override
	public void init() {
		JSONObject featureJson = Utils.getAppConfig().getFeature("mypicks");
		imageDownloader = ImageDownloader.getInstance(getApplicationContext());
		setFeature(featureJson);
		computeBallotLockTime();
		selectedTabBg = getResources().getDrawable(
				R.drawable.my_picks_active_tab_bg);
		unSelectedTabBg = getResources().getDrawable(
				R.drawable.my_picks_inactive_tab_bg);
		tab1.setTypeface(Utils.getNeutraface2Text_Demi());
		tab2.setTypeface(Utils.getNeutraface2Text_Demi());

		// Utils.picks is global and onDestroy nulls it, so a new empty map is made here for the
		// fragments to fill.
		if (Utils.picks == null)
			Utils.picks = new HashMap<String, String>();
		
		if(ballotLockDiff > 0){
			if (tab2 != null)
				tab2.setText(getString(R.string.friends_picks_tab));
		}else{
		
			if (tab2 != null){
				tab2.setText(getString(R.string.leaderboard));
			}	
		}
			
	
		pagerAdapter = new MyPicksPagerAdapter(getFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		// Waits for the first layout pass so the welcome tooltip has a measured view to anchor to;
		// the listener removes itself, so this runs once.
		if(playWithFrndsLayoutOverlay != null)
		 playWithFrndsLayoutOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		 {
		 
		     @Override
		     public void onGlobalLayout() {
		        playWithFrndsLayoutOverlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        if(CacheManagerImpl.getInstance().isLoggedInFB()){
		        	PlayWithFriendsAndShareBallotOverlayInVisisble();
		        }else{
		        	PlayWithFriendsAndShareBallotOverlayVisisble();
		        	if(loginButton != null)
		        		showMyPickWelcomeToolTip(loginButton);
		        	else if(facebookLoginLayout != null)
		        		showMyPickWelcomeToolTip(facebookLoginLayout);
		        		
		        }
		     }
		});
		
		// Each network's array is filled in the index order described on the shareMap field, and
		// the share methods depend on that order.
		shareMap = new HashMap<String, String[]>();
		String[] map = new String[] { (String) getConfiguration("facebook",
				"shareMessage"), (String) getConfiguration("facebook",
				"shareTitle"),(String) getConfiguration("facebook",
				"inviteMessage"), (String) getConfiguration("facebook",
				"inviteTitle"),(String) getConfiguration("facebook",
				"shareURLPattern") };
		shareMap.put("facebook", map);
		map = new String[] { (String) getConfiguration("twitter", "shareMessage"),
				(String) getConfiguration("twitter", "shareTitle"), 
				(String) getConfiguration("twitter", "inviteMessage"),
				(String) getConfiguration("twitter", "inviteTitle"),
				(String) getConfiguration("twitter", "shareURLPattern")};
		shareMap.put("twitter", map);

		cacheManager = CacheManager.getInstance();
		Utils.updateTuneUpInfoLogo(this, tuneUpLogo);
		updateSupportedFeatures(MyPicksActivity.this, getId());
		adContext = MPAdManager.getInstance().fetchAd(this, featureJson);
		// A held list skips the fetch and refreshes the fragments directly from it.
		if (nominationCategoryList == null){
			Utils.showProgressDialog(this, "Fetching Data...");
			cacheManager.loadNominationList(dataFetchAdapter);
		}else
			updateFragment();
		

		// Fills the user header at once when a Facebook session already exists; the ballot itself
		// loads through the nomination callback.
		if (CacheManagerImpl.getInstance().isLoggedInFB())
			loginInToAccount();

	}
	
	
	

	/**
	 * Prefers the "timestamp" config value in seconds, multiplied by 1000 to get milliseconds.
	 * Otherwise it parses the "date" value. The difference to now, corrected by the server time
	 * offset, goes into ballotLockDiff. Example: a timestamp 90 seconds ahead with offset 0 gives
	 * about 90000. An unparsable timestamp returns early and leaves ballotLockDiff unchanged. A
	 * missing or failed date leaves the lock at -1, which makes the difference negative.
	 */
	private void computeBallotLockTime() {
		long ballotLockDate = -1;
		String timestamp = (String) getConfiguration("ballotLock","timestamp");
		if (timestamp == null) {
			try {
				String dateStr = (String) getConfiguration(
						"ballotLock", "date");
				if (dateStr != null && dateStr.length() > 0) {
					// Locale.US makes the English day and month names parse whatever the device
					// locale is.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
					Date d = sdf.parse(dateStr);
					ballotLockDate = d.getTime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			long t = Utils.safeParseLong(timestamp, -1);
			if (t == -1)
				return;

			t = t * 1000;
			Date d = new Date(t);
			ballotLockDate = d.getTime();
		}

		ballotLockDiff = ballotLockDate - new Date().getTime() - Utils.getAppConfig().getServerTimeOffset();
	}

	/**
	 * The login, share and switch listeners are attached only when the layout has a login button.
	 * The tabs and pager are wired on every layout.
	 */
	@Override
	public void bindListeners() {
		viewPager.setOnPageChangeListener(MyPicksActivity.this);
		if (loginButton != null) {
			facebookLoginLayout.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			
			getResources().getBoolean(R.bool.isTabletLayout);
			if (shareBallotImg != null)
				shareBallotImg.setOnClickListener(this);
			
			if (playWithFrinedsLayout != null)
				playWithFrinedsLayout.setOnClickListener(this);
			
			
			
			if (publicSwitch != null){
				publicSwitch.setOnCheckedChangeListener(new Switcher.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(Switcher buttonView,
						boolean isChecked) {
					// Only switching off acts here. Switching on goes through the confirmation
					// popup from compoundSwitchPermition, whose button calls
					// updatePlayWithFriends(true) itself.
					if(!isChecked)
						updatePlayWithFriends(isChecked);
					
				}
			});
				
				// While the switch is off, a press or drag opens the turn-on confirmation.
				// Returning true consumes the event so the switch never flips by touch alone. Once
				// the switch is on, touches pass through and a flip to off reaches the listener
				// above.
				publicSwitch.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean handledHere = false;
						// While switched off, a press or drag asks for permission instead of toggling
						if(!publicSwitch.isChecked()){
							if (event.getAction() == android.view.MotionEvent.ACTION_DOWN || event.getAction() == android.view.MotionEvent.ACTION_MOVE){
								Utils.logger("MyPics", "publicSwitch " + event.getAction());
								compoundSwitchPermition(publicSwitch);
								handledHere = true;
							}
									
						}
						return handledHere;
					}
				});
			}
			
		}

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		
	}

	@Override
	public void requestData() {}

	/**
	 * Refreshes whichever of the two static fragments currently exist.
	 */
	@Override
	public void updateFragment() {
		
		if(myPicksfragment != null)
			myPicksfragment.updateFragment();
		
		if(friendsPicksFragment != null)
			friendsPicksFragment.updateFragment();	
	}
	
	/**
	 * Refreshes only the friends page fragment.
	 */
	public void updateFriendsPickFragment() {
		friendsPicksFragment.updateFragment();
	}
	
	/**
	 * Registers the state-change and winner-update actions on one receiver and the Facebook login
	 * action on the other; onPause unregisters both.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
		filter.addAction("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED");
		registerReceiver(receiver, filter);
		
		IntentFilter fbFilter = new IntentFilter();
		fbFilter.addAction(CacheManager.FACEBOOK_LOGGED_IN);
		registerReceiver(facebookReceiver, fbFilter);
		// The socket is the app's one: the screen on view opens it, as the one left closed it on pause.
		SocketClient.getInstance().openSocket();
		
		// A page view is recorded here only for page 0; onPageSelected records views as the pages
		// change.
		if(selectedPage == 0)
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "mypicks:index");
	}
	
	/**
	 * Unregisters both receivers registered in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
		unregisterReceiver(facebookReceiver);	
		SocketClient.getInstance().close();
	}

	/**
	 * Drops references to views, drawables, listeners, the ad context and shared static state.
	 * Setting each drawable callback to null removes the drawable's link back to its view. The
	 * whole cleanup sits in a try block so super.onDestroy still runs if any step throws.
	 */
	@Override
	protected void onDestroy() {
		try{
			
			
			
			if(ticker != null){ 
				ticker.stopTicking();
				ticker = null;
			} 
			
			play_with_frnds_txt = null;
			nominationCategoryList = null;
			tab1 = null;
			tab2 = null;
			loginButton = null;
			userInfoLayout = null;
			userName = null;
			playWithFrndsLayoutOverlay = null;
			shareBallotImg = null;
			playWithFrinedsLayout = null;
			cacheManager = null;
			imageDownloader= null;
			pagerAdapter = null;
			receiver = null;
			facebookReceiver = null;
			if(shareMap != null)
				shareMap.clear();
			shareMap = null;
			
			if(selectedTabBg != null){
				selectedTabBg.setCallback(null);
				selectedTabBg = null;
			}
			if(unSelectedTabBg != null){
				unSelectedTabBg.setCallback(null);
				unSelectedTabBg = null;
			}
			
			
			if(facebookLoginLayout != null)
				facebookLoginLayout.removeAllViews();
			
			facebookLoginLayout = null;
			
			
			
			
			nominationCategoryList = null;
			friendList = null;
			nslot = null;
			
			if(tab_ad_layout != null)
				tab_ad_layout.removeAllViews();
			
			tab_ad_layout = null;
			
			if(playWithFrndsLayoutOverlay != null){
				playWithFrndsLayoutOverlay.getDrawable().setCallback(null);
				playWithFrndsLayoutOverlay.setImageDrawable(null);
				playWithFrndsLayoutOverlay = null;
			}
			if(shareBallotImgOverlay != null){
				shareBallotImgOverlay.getDrawable().setCallback(null);
				shareBallotImgOverlay.setImageDrawable(null);
				shareBallotImgOverlay = null;
			}
			if(userProfilePic != null){
				if(userProfilePic.getDrawable() != null){
					userProfilePic.getDrawable().setCallback(null);
					userProfilePic.setImageDrawable(null);
				}
			}
			userProfilePic = null;
			
			if(tuneUpLogo != null){
				if(tuneUpLogo.getDrawable() != null){
					tuneUpLogo.getDrawable().setCallback(null);
					tuneUpLogo.setImageDrawable(null);
				}
			}
			tuneUpLogo = null;
			
			
			separator3 = null;
			sponsorLogoLand = null;
			play_with_frnds_txt = null;
			
			
			
			
			if(publicSwitch != null){
				publicSwitch.clear();
				publicSwitch.getDrawable().setCallback(null);
				publicSwitch.setImageDrawable(null);
				publicSwitch = null;
			}
			
			
			// Utils.picks is shared app-wide; clearing it here means the next instance starts from
			// the empty map that init creates.
			if(Utils.picks != null){
				
				Utils.picks.clear();
				Utils.picks = null;
				
			}
			getFragmentManager().beginTransaction().remove(myPicksfragment);
			getFragmentManager().beginTransaction().remove(friendsPicksFragment);
			
			myPicksfragment = null;
			friendsPicksFragment = null;
			
			if(viewPager != null){
				viewPager.setOnClickListener(null);
				viewPager.setOnPageChangeListener(null);
				if(viewPager.getBackground() != null){
					viewPager.getBackground().setCallback(null);
					viewPager.setBackgroundDrawable(null);
				}
				viewPager = null;
			}
			
			if(placeHolderImage != null){
				if(placeHolderImage.getDrawable() != null){
					placeHolderImage.getDrawable().setCallback(null);
					placeHolderImage.setImageDrawable(null);
					placeHolderImage.setImageBitmap(null);
				}
			}
			placeHolderImage = null;
			if(quickAction != null){
				dismissOldPopup();
				quickAction = null;
			}
			
			
			friendsImageDownloadList =  null;
			MPAdManager.getInstance().clear(adContext);
			adContext = null;
			rootLayout = null;
			
			dialogListener = null;
			dataFetchAdapter = null;
			handler = null;
		}catch(Exception e){
			
		}
		super.onDestroy();
		
	}


	/**
	 * Hands the winners to each fragment that exists and refreshes it right away.
	 */
	public void setWinnersAnnounced(WinnerList winnerlist) {
		if(myPicksfragment != null){
			myPicksfragment.setWinnerList(winnerlist);
			myPicksfragment.updateFragment();
		}
		if(friendsPicksFragment != null){
			friendsPicksFragment.setWinnerList(winnerlist);
			friendsPicksFragment.updateFragment();
		}
		
	}

	/**
	 * Casts the view to Button, so a click from any other view type throws ClassCastException.
	 */
	public void clicked(View view) {
		Button b = (Button) view;
		Toast.makeText(MyPicksActivity.this, "Clicked on : " + b.getText(),
				2000).show();
	}
	
	/**
	 * Both receivers switch to the UI thread before touching views, since they change views and
	 * the fragments.
	 */
	private void registerReceivers() {
		
		receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                final String action = intent.getAction();
                
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
							ticker.updateTickerVisibility();
							// App state 9 replaces the screen with the sunset screen. Any other
							// state refreshes the tune-in logo and the feature list.
							if(Utils.getAppState().getAppState() == 9){
								Utils.showSunSetScreen(MyPicksActivity.this);
							}else{
								Utils.updateTuneUpInfoLogo(MyPicksActivity.this, tuneUpLogo);
								updateSupportedFeatures(MyPicksActivity.this, getId());
							}	
						}else if(action.equals("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED")) {
							try{
								// The winner data arrives as a string extra named "payload"; it is
								// parsed from its bytes, and a missing extra or a parse error
								// leaves the fragments unchanged.
								String payload = intent.getStringExtra("payload");
								if (payload != null) {
									WinnerList winnerList = DataParser.getInstance().parseWinnerResponse(payload.getBytes());
									setWinnersAnnounced(winnerList);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
							
					}
				});
                System.out.println(action);
            }
        };
		
        facebookReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The login broadcast runs the same path as a direct login callback:
						// loginSucess.
						if(action.equals(CacheManagerImpl.FACEBOOK_LOGGED_IN)) {
							Utils.logger("request", "FACEBOOK_LOGGED_IN");
							loginSucess();	
						}
							
					}
				});
                System.out.println(action);
            }
        };
		
		
	
	}
	
	/**
	 * Results with request code 32665 go to the Facebook SDK's authorizeCallback; other codes
	 * reach only the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		if (requestCode == 32665)
			CacheManagerImpl.getInstance()
					.getFacebook().authorizeCallback(requestCode, resultCode, returnIntent);
	}
	/**
	 * Ad event callback: finds the sponsor slot by MPAdManager's custom id and shows it; a missing
	 * slot makes setSponsored return without change.
	 */
	@Override
	public void run(IEvent ev) {
		nslot = adContext.getSlotByCustomId(MPAdManager.getInstance().getCustomId());
		setSponsored();
	}
	
	/**
	 * The tap listener returns false, so tracking the tap does not stop the ad view from getting
	 * the touch. Inserting the slot is posted to rootLayout, so it runs on the UI thread.
	 */
	private void setSponsored(){
		if(nslot == null)return;
		rootLayout = (LinearLayout) findViewById(R.id.sponsor_logo);
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:sponsor-logo");
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:sponsor-logo-tap"); 
				return false;
			}
		});
		
		rootLayout.post(new Runnable() {
            @Override
            public void run() {

			RelativeLayout.LayoutParams p =
		            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// A view can have only one parent, and addView throws if it still has one, so the ad's
			// base view is detached from its old parent first.
			if((LinearLayout)nslot.getBase().getParent() != null && ((LinearLayout)nslot.getBase().getParent()).getChildCount() > 0){
				((LinearLayout)nslot.getBase().getParent()).removeView(nslot.getBase());
			}
	
			rootLayout.addView(nslot.getBase(), p);
			rootLayout.setVisibility(View.VISIBLE);
			nslot.play();
		}});
		
	}

	/**
	 * The view's tag must be a String array of video id, trailer type, category name and nominee
	 * name, in that order. A shorter array or a wrong tag type throws and is caught below. The
	 * type "nomineeTrailer" is tracked as a trailer and any other type as a bonus video.
	 */
	public void playVideo(View vw) {
		try{
			Log.v("Nominee", "playVideo ");
			String[] tags = (String[])vw.getTag();
			String videoId = tags[0];
			final String trailerType = tags[1];
			final String catName = tags[2];
			final String nomineeName = tags[3];
			Log.v("Nominee", "videoId = " + videoId);
			if(videoId != null){
				handler.post(new Runnable() {
					public void run() {
						Utils.showProgressDialog(MyPicksActivity.this, "Loading Trailer...");
					}
				});
				if(trailerType != null ){
					if(trailerType.equals("nomineeTrailer")){
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:trailer-tap"); 
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "mypicks:movie-trailer-detail:" + nomineeName);
					}else{
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:bonusvideo-tap"); 
						TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "mypicks:bonusvideo:" + catName);
					}
				}
					
				// The popup gets the video id, this activity's class name and the feature's
				// display ad tag.
				Intent intentVisualActivity = new Intent(getBaseContext(), VideoViewHomePopup.class);
				if(intentVisualActivity != null){
					intentVisualActivity.putExtra("MODULE_BUNDLE_ITEM_ID",
							videoId);
					intentVisualActivity.putExtra("MODULE_BUNDLE_CLASS_NAME",
							MyPicksActivity.this.getClass().getName());
					JSONObject feature = Utils.getAppConfig().getFeature("mypicks");
					if (feature != null) {
						// org.json's optString returns an empty string for a missing key, so the
						// ad tag extra is added whenever the feature object exists.
						String pickedUrl = feature.optString("displayAdTag");
						if (pickedUrl != null)
							intentVisualActivity.putExtra("MODULE_BUNDLE_DISPLAY_AD_TAG", pickedUrl);
					}	
					startActivity(intentVisualActivity);
				}	
			}
		}catch(Exception e){

			e.printStackTrace();
		}
	}
	
	/**
	 * Same popup as playVideo, but given a direct URL instead of a video id and with no tracking.
	 */
	public void showVideoPopUp(String url){
		Intent intentVisualActivity = new Intent(getBaseContext(), VideoViewHomePopup.class);
		JSONObject feature = Utils.getAppConfig().getFeature("mypicks");
		if (feature != null) {
			String pickedUrl = feature.optString("displayAdTag");
			if (pickedUrl != null)
				intentVisualActivity.putExtra("MODULE_BUNDLE_DISPLAY_AD_TAG", pickedUrl);
		}		
		intentVisualActivity.putExtra("MODULE_BUNDLE_ITEM_URL",url);
		startActivity(intentVisualActivity);
	}
	
	/**
	 * The header opens a login when logged out and the logout popup when logged in. The login
	 * button also sets manualLoginRequired so the tooltip can follow. Share opens the share popup
	 * only when logged in, otherwise the login dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook_login_layout:
			if(!CacheManagerImpl.getInstance().isLoggedInFB())
				loginAllFragments();
			else
				setUpQuickAction(facebookLoginLayout);
			break;
		case R.id.login_button:
			manualLoginRequired = true;
			loginAllFragments();
			break;
		case R.id.share_ballot_img:
			if(CacheManagerImpl.getInstance().isLoggedInFB())
				setUpQuickAction(v);
			else
				displayFBLoginDialog();
			break;
		case R.id.tab1:
			// Runs only when page 1 is showing, so the flip below always sets selectedPage to 0;
			// the tab2 case mirrors this and moves to 1. Tab backgrounds change only on the phone
			// layout.
			if (selectedPage != 0) {
				if (!getResources().getBoolean(R.bool.isTabletLayout)){
					tab1.setBackgroundDrawable(selectedTabBg);
					tab_ad_layout.setBackgroundDrawable(unSelectedTabBg);
				}
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					tab2.setTextColor(getResources().getColor(R.color.gray));
					selectedPage = (selectedPage == 0) ? selectedPage + 1 : selectedPage - 1;
					viewPager.setCurrentItem(selectedPage);
			}
			break;
		case R.id.tab2:
			if (selectedPage != 1) {
				if (!getResources().getBoolean(R.bool.isTabletLayout)){
					tab_ad_layout.setBackgroundDrawable(selectedTabBg);
					tab1.setBackgroundDrawable(unSelectedTabBg);
				}
				((TextView) v).setTextColor(getResources().getColor(
						R.color.white));
				tab1.setTextColor(getResources().getColor(R.color.gray));
				selectedPage = (selectedPage == 0) ? selectedPage + 1
						: selectedPage - 1;
				viewPager.setCurrentItem(selectedPage);
			}
			break;
		}
	}

	/**
	 * Called on logout so stale friends are not shown to the next user.
	 */
	public void clearFriendList() {
		friendList = null;
		
	}
	
	/**
	 * Detaches the placeholder from its parent once and then nulls the field, so the many
	 * callbacks that call this afterwards do nothing.
	 */
	protected void removePlaceHolder() {
			if(placeHolderImage != null){
				
				((ViewGroup)placeHolderImage.getParent()).removeView(placeHolderImage);
				placeHolderImage.setImageBitmap(null);
				placeHolderImage = null;
				
			}
	}
	
	/**
	 * The spinner is posted to the UI thread, and the result arrives in fetchedFriendsList.
	 */
	private void loadFriendsList() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.showProgressDialog(MyPicksActivity.this,"Fetching Friends List...");
				
			}
		});
		
		cacheManager.loadFriendsList(dataFetchAdapter);
	}

	/**
	 * Needs Utils.myFacebookId and Utils.me from a finished login, since the user's name is read
	 * from Utils.me. The result arrives in fetchedUserBallot.
	 */
	public void loadUserBallot() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.showProgressDialog(MyPicksActivity.this,"Fetching Your Ballot...");
				
			}
		});
		cacheManager.loadUserBallot(Utils.myFacebookId, Utils.me.optString("name"), dataFetchAdapter);
	}

	/**
	 * The result arrives in fetchedWinnerList, which hides the spinner shown here.
	 */
	public void loadWinnerList() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.showProgressDialog(MyPicksActivity.this,"Fetching Winner List...");
				
			}
		});
		cacheManager.loadWinnerList(dataFetchAdapter);	
	}
	
	/**
	 * Lets the fragments read the categories from fetchedNominationList; null until that arrives.
	 */
	public List<BallotCategoryBean> getNominationCategoryList() {
		return nominationCategoryList;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps the tab styling and selectedPage in step when the user swipes, and dismisses any popup
	 * anchored on the page being left.
	 */
	@Override
	public void onPageSelected(int index) {
		selectedPage = index;
		dismissOldPopup();
		switch (selectedPage) {
		case 0:
			if (!getResources().getBoolean(R.bool.isTabletLayout)){
				tab1.setBackgroundDrawable(selectedTabBg);
				tab_ad_layout.setBackgroundDrawable(unSelectedTabBg);
			}
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:mypicks-tap"); 
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "mypicks:index");
			
			tab1.setTextColor(getResources().getColor(R.color.oscar_white));
			tab2.setTextColor(getResources().getColor(R.color.oscar_greenish_gray_827d6e));
			break;

		case 1:
			if (!getResources().getBoolean(R.bool.isTabletLayout)){
				tab_ad_layout.setBackgroundDrawable(selectedTabBg);
				tab1.setBackgroundDrawable(unSelectedTabBg);
			}
			
			Utils.getAppState().getAppState();
		
		
			
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:friend-picks-tap"); 
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "mypicks:friend-picks"); 
			tab2.setTextColor(getResources().getColor(R.color.oscar_white));
			tab1.setTextColor(getResources().getColor(R.color.oscar_greenish_gray_827d6e));
			break;
		}
	}
	
	/**
	 * Modal login prompt. setContentView comes after show because AlertDialog sets up its own
	 * content when first shown, which would replace a layout set earlier. "No Thanks" turns
	 * play-with-friends off in both fragments; "Login" marks the login as manual and starts it.
	 */
	public void displayFBLoginDialog(){
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.facebook_dialog_custom);
		TextView title = (TextView) dialog.findViewById(R.id.text_header);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		Button okBtn = (Button) dialog.findViewById(R.id.dialogButtonOK);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialogButtonNo);
		
		title.setText("Info");
		message.setText(getString(R.string.login_to_facebook_message));
		okBtn.setText("Login");
		cancelBtn.setText("No Thanks");
		
		message.setVisibility(View.VISIBLE);
		okBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				friendsPicksFragment.updatePlayWithFriends(false);
				myPicksfragment
						.updatePlayWithFriends(false);

				dialog.dismiss();
				
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manualLoginRequired = true;
				loginToFacebook(MyPicksActivity.this,MyPicksActivity.this);
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Chooses a popup by the anchor's id: the share ids open the share popup, and the login header
	 * and arrow open the logout popup. Other ids do nothing.
	 */
	public void setUpQuickAction(View view) {
		switch (view.getId()) {
		case R.id.share_ballot_fb_text:
		case R.id.share_ballot_img:
			shareBallotPopUp(view);
			break;
		case R.id.login_button:
			loginAllFragments();
		case R.id.facebook_login_layout:
		case R.id.arrow_down:
			showFacebookLogOutPopup(view);
			break;
		}
	}

	/**
	 * The array is cloned so replacing the key token changes only this request and shareMap keeps
	 * the pattern for later calls. The invite uses the invite message (index 2), invite title
	 * (index 3) and the link from index 4.
	 */
	public void sendFacebookInvite() {
		if(this.shareMap != null){
			String[] shareStrings = shareMap.get("facebook").clone();
			shareStrings[4] = shareStrings[4].replace(USER_PUBLIC_KEY, new Hashing(Utils.myFacebookId, Utils.me.optString("name")).genPublicKey());
			Bundle params = new Bundle();
			params.putString("message", shareStrings[2]);
			params.putString("name", shareStrings[3]);
			params.putString("link", shareStrings[4]);
			cacheManager.getFacebook().dialog(this, "apprequests", params, dialogListener);
		
		}
	}
	
	/**
	 * Link shortening runs on a worker thread. The confirmation dialog then shows on the UI
	 * thread, and on OK the tweet goes out on another worker thread. A null result from tweet
	 * counts as success; any other value is shown as the error text.
	 */
	public void sendTwitterInvite() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				if(shareMap != null){
					final String[] shareStrings = shareMap.get("twitter").clone();
					Hashing hashing = new Hashing(Utils.myFacebookId, Utils.me.optString("name"));
					shareStrings[4] = shareStrings[4].replace(USER_PUBLIC_KEY, hashing.genPublicKey());
					final String tweetUrl = CacheManagerImpl.getInstance().shorten(shareStrings[4]);
					MyPicksActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.showDialog(
									new DialogCallBackListener() {
										@Override
										public void dialogOk() {
											Utils.showProgressDialog(MyPicksActivity.this, "Tweeting Invite link...");
											new Thread(new Runnable() {
												@Override
												public void run() {
													final String result = cacheManager.tweet(shareStrings[2] + " " + Html.fromHtml(tweetUrl));
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Utils.dismissSpinnerDialog();
															if(result == null)
																Utils.toastMessage("Tweet posted successfully!");
															else
																Utils.toastMessage("Error posting tweet. " + result);
														}
													});
												}
											}).start();
										}
										
										@Override
										public void dialogCancel() {
											Utils.toastMessage("Cancelled");
										}
									},MyPicksActivity.this, shareStrings[3],shareStrings[2] + " " + Html.fromHtml(tweetUrl));
							
						}
					});					
				}				
			}
		}).start();
	}

	/**
	 * Posts a feed story with share message (index 0), share title (index 1), the link and the app
	 * icon. The key token is replaced only when a Facebook id is known; otherwise the pattern is
	 * sent as it is.
	 */
	public void shareOnFB(){
		if(this.shareMap != null){
			String[] shareStrings = shareMap.get("facebook").clone();
			if(Utils.myFacebookId != null){
				Hashing hashing = new Hashing(Utils.myFacebookId, Utils.me.optString("name"));
				shareStrings[4] = shareStrings[4].replace(USER_PUBLIC_KEY, hashing.genPublicKey());
			}
			
			
			Bundle parameters = new Bundle();
			parameters.putString("caption", shareStrings[0]);
			parameters.putString("name", shareStrings[1]);
			parameters.putString("link", shareStrings[4]);
			parameters.putString("picture", Utils.getAppConfig().getOscarsIcon());
			CacheManager.getInstance().getFacebook().dialog(MyPicksActivity.this, "feed",parameters,
					new Facebook.DialogListener() {
						@Override
						public void onFacebookError(FacebookError e) {
							onError(null);
						}
						
						@Override
						public void onError(DialogError e) {
						}
						
						@Override
						public void onCancel() {
							System.out.println("@@@@@@@@@@@@@@@@@");
						}
						
						@Override
						public void onComplete(Bundle values) {
						}
					});
		}
	}

	/**
	 * Login is offered only after the nomination list has loaded, since fetchedUserBallot and the
	 * fragments need it.
	 */
	public void loginAllFragments() {
		if (nominationCategoryList != null) {
			loginToFacebook(MyPicksActivity.this,MyPicksActivity.this);
		}
	}

	/**
	 * Records the tap and starts the login with this activity as both context and LoginListener,
	 * so the result comes back to loginSucess or loginEror here.
	 */
	public void loginToFacebook(Activity _activity,LoginListener listener) {
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:login:facebook"); 
		Utils.loginToFacebook(MyPicksActivity.this,MyPicksActivity.this);
	}

	/**
	 * Clears the global picks and public flag before asking CacheManager to log out; the UI reset
	 * happens later in logoutSuccess.
	 */
	public void logoutAllFragments() {
		Utils.showProgressDialog(MyPicksActivity.this, "Log out Facebook...");
		Utils.picks = null;
		Utils.isPublic = false;
		CacheManager.getInstance().logoutFromFacebook(MyPicksActivity.this);
	}

	public void notifySelectionChanged() {
		
	}

	/**
	 * When logged in, turning on starts the friends list chain and turning off drops friendList.
	 * Either way the new visibility is saved with an empty picks map. The fragments are updated
	 * even when logged out, so their controls still follow the switch.
	 */
	public void updatePlayWithFriends(boolean publicVal) {
		if(CacheManager.getInstance().isLoggedInFB()) {
			if(publicVal) {
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:play-with-friends-tap:on"); 
				loadFriendsList();
				Utils.isPublic = true;
			} else {
				friendList = null;
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:play-with-friends-tap:off"); 
				Utils.isPublic = false;
			}
			
			CacheManager.getInstance().saveUserPicks(Utils.myFacebookId, Utils.me.optString("name",""), new HashMap<String, String>(), publicVal,dataFetchAdapter);
		}
		
		if(myPicksfragment != null)
			myPicksfragment.updatePlayWithFriends(publicVal);
		if(friendsPicksFragment != null)
			friendsPicksFragment.updatePlayWithFriends(publicVal);		
		
	}
	
	/**
	 * A null userName means the layout has no user header, so nothing changes. Otherwise the login
	 * button is hidden, and the name and profile picture come from Utils.me. A missing "name" or
	 * "id" key throws JSONException, which is only logged.
	 */
	public void loginInToAccount() {
		if (userName != null) {
			
			loginButton.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			if (Utils.me != null) {
				String value;
				try {
					value = Utils.me.getString("name");
					userName.setText(value);
					value = Utils.me.getString("id");
					imageDownloader.downloadImage(
							CacheManagerImpl.getInstance().getFacebook().GRAPH_BASE_URL + value
									+ "/picture", userProfilePic, 
									friendsImageDownloadList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * Sets the downloaded profile picture; skipped when the bitmap is null or onDestroy has
	 * already dropped the view.
	 */
	ImageDownloader.ImageDownloadListener friendsImageDownloadList = new ImageDownloader.ImageDownloadListener() {
		
		@Override
		public void imageDownloaded(Bitmap bitmap) {
			if(bitmap != null && userProfilePic != null){
				userProfilePic.setImageBitmap(bitmap);
				userProfilePic.invalidate();
			}
			
		}
	};
	
	
	/**
	 * On the phone layout, when the friends page reports its right panel as displayed, the back
	 * key stops here and the activity does not get its default back handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(friendsPicksFragment != null){
					if(!getResources().getBoolean(R.bool.isTabletLayout)){
						if(friendsPicksFragment.isRightPanelDisplayed()){ 
							return true; // Consumed
						}
					}
				}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Reached from the login listener and from the login broadcast. It loads the user's ballot,
	 * fills the header, tells both fragments and unlocks the switch and share controls.
	 */
	@Override
	public void loginSucess() {
		loadUserBallot();
		loginInToAccount();
		if(this.myPicksfragment != null)
			myPicksfragment.loginSucess();
		
		if(this.friendsPicksFragment != null) 
			friendsPicksFragment.loginSucess();
		
		PlayWithFriendsAndShareBallotOverlayInVisisble();
	}

	/**
	 * The toast tells a failed login with a network apart from having no network.
	 */
	@Override
	public void loginEror(int errorCode) {
		if (Utils.isNetworkAvailable(this)){
			Utils.toastMessage(getString(R.string.error_login_to_facebook));
		} else {
			Utils.toastMessage(getString(R.string.no_network_connection));
		}
	}

	@Override
	public void dialogDismissed() {
		
	}

	/**
	 * Checks the session again on the UI thread. If it still reports logged in, only a no-network
	 * toast is shown and the screen stays in its logged-in state.
	 */
	@Override
	public void logoutSuccess() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!CacheManagerImpl.getInstance().isLoggedInFB()) {
					if(loginButton != null){
						loginButton.setVisibility(View.VISIBLE);
						userInfoLayout.setVisibility(View.GONE);
					}
					
					if(publicSwitch != null)
						publicSwitch.setChecked(false);
					
					PlayWithFriendsAndShareBallotOverlayVisisble();
					
					if(quickAction != null)
						dismissOldPopup();
					
						clearFriendList();
					
					if(myPicksfragment != null)
						myPicksfragment.logoutSuccess();
					
					if(friendsPicksFragment != null)
						friendsPicksFragment.logoutSuccess();
					
					Utils.dismissSpinnerDialog();
					
				} else {
					Utils.toastMessage(getString(R.string.no_network_connection));
				}
				
			}
		});
		
	}
	
	/**
	 * Locked state for logged-out users: overlays shown, share icon greyed and the switch
	 * disabled. PlayWithFriendsAndShareBallotOverlayInVisisble reverses each of these steps.
	 */
	public void PlayWithFriendsAndShareBallotOverlayVisisble(){
		
		if(playWithFrndsLayoutOverlay != null)playWithFrndsLayoutOverlay.setVisibility(View.VISIBLE);
		if(publicSwitch != null)publicSwitch.disableComponent();
		if(shareBallotImgOverlay != null)shareBallotImgOverlay.setVisibility(View.VISIBLE);
		if(shareBallotImg != null)shareBallotImg.setBackgroundResource(R.drawable.share_icon_big_inactive);
		if(play_with_frnds_txt != null)play_with_frnds_txt.setTextColor(getResources().getColor(R.color.gray));
		if(publicSwitch != null)publicSwitch.setEnabled(false);
	}
	public void PlayWithFriendsAndShareBallotOverlayInVisisble(){
		if(publicSwitch != null)publicSwitch.enableComponent();
		if(play_with_frnds_txt != null)play_with_frnds_txt.setTextColor(getResources().getColor(R.color.oscar_white));
		if(playWithFrndsLayoutOverlay != null)playWithFrndsLayoutOverlay.setVisibility(View.INVISIBLE);
		if(shareBallotImgOverlay != null)shareBallotImgOverlay.setVisibility(View.INVISIBLE);
		if(shareBallotImg != null)shareBallotImg.setBackgroundResource(R.drawable.share_icon_big);
		if(publicSwitch != null)publicSwitch.setEnabled(true);
	}
	
	/**
	 * Shows a WebDialog for the URL; closing it in any way calls the listener's dialogCancel, and
	 * the title argument is not used.
	 */
	public static void launchBrowserDialog(Context cntxt,String title,String url, final DialogCallBackListener listener){
		Dialog dialog = new WebDialog(cntxt, url);
		dialog.show();
		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (listener != null)
						listener.dialogCancel();
				}
			});
	
}
	

	public void showMyPickWelcomeToolTip(View v){
		// Utils.myPicksDialogShown is static, so once one call shows the tooltip, later calls skip
		// it while the flag stays true.
		if(!Utils.myPicksDialogShown ){
			if (!getResources().getBoolean(R.bool.isTabletLayout))
				quickAction = new QuicActionOnLayout(this,R.layout.my_picks_welcome_tooltip_phone_layout);
			else
				quickAction = new QuicActionOnLayout(this, R.layout.my_picks_welcome_tooltip_tablet_layout);
				
			
			TextView playWithFrndsTurnOnTextHeader = (TextView) quickAction.getmRootView().findViewById(R.id.quick_action_my_picks_facebook_welcome_pop_up_text_header);
			playWithFrndsTurnOnTextHeader.setTypeface(Utils.getNeutraface2Text_Bold());
			
			TextView playWithFrndsTurnOnTextDetails = (TextView) quickAction.getmRootView().findViewById(R.id.quick_action_my_picks_facebook_welcome_pop_up_text_details);
			playWithFrndsTurnOnTextDetails.setTypeface(Utils.getNeutraface2Text_Book());

			Button turnoff = (Button) quickAction.getmRootView().findViewById(R.id.quick_action_my_picks_facebook_welcome_pop_up_ok_btn);
			turnoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOldPopup();
					
				}
			});
			
			showNewPopup(v);
			Utils.myPicksDialogShown = true;
		}
			
	}
	
	/**
	 * Builds the log-out info popup for the current layout and anchors it to the given view; its
	 * button only closes it.
	 */
	public void logOutFromFB(View loginButton) {
		dismissOldPopup();
		if (!getResources().getBoolean(R.bool.isTabletLayout))
			quickAction = new QuicActionOnLayout(this,R.layout.quick_action_my_picks_log_out_portrait);
		else 
			quickAction = new QuicActionOnLayout(this,R.layout.quick_action_my_picks_log_out);
		TextView playWithFrndsTurnOnTextHeader = (TextView) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_text_header);
		playWithFrndsTurnOnTextHeader.setTypeface(Utils.getNeutraface2Text_Bold());
		
		TextView playWithFrndsTurnOnTextDetails = (TextView) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_text_details);
		playWithFrndsTurnOnTextDetails.setTypeface(Utils.getNeutraface2Text_Book());

		Button ok = (Button) quickAction.getmRootView().findViewById(R.id.quick_action_my_picks_log_out_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissOldPopup();
				
			}
		});
		
		showNewPopup(loginButton);
		
	
	}
	
	/**
	 * Shown after a manual login when the user's ballot is not public, pointing at the switch; its
	 * button only closes it.
	 */
	public void showPlayWithFriendsToolTip(View playPublicSwitch){
		dismissOldPopup();
		if (!getResources().getBoolean(R.bool.isTabletLayout))
			quickAction = new QuicActionOnLayout(this,R.layout.play_with_friends_tool_tip_phone_layout);
		else 
			quickAction = new QuicActionOnLayout(this,R.layout.play_with_friends_tool_tip_tablet_layout);
		
		TextView playWithFrndsTurnOnTextHeader = (TextView) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_text_header);
		playWithFrndsTurnOnTextHeader.setTypeface(Utils.getNeutraface2Text_Bold());
		
		TextView playWithFrndsTurnOnTextDetails = (TextView) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_text_details);
		playWithFrndsTurnOnTextDetails.setTypeface(Utils.getNeutraface2Text_Book());

		Button ok = (Button) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_off_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissOldPopup();
				
			}
		});
		
		showNewPopup(playPublicSwitch);
		
	
	}
	
	/**
	 * First step of logout: tapping the option opens showFacebookLogoutConfirm at the same anchor,
	 * and only that popup's OK logs out.
	 */
	private void showFacebookLogOutPopup(final View view) {
		dismissOldPopup();
		quickAction = new QuicActionOnLayout(this, R.layout.my_picks_fb_logout_popup);
		RelativeLayout rl = (RelativeLayout) quickAction.getmRootView().findViewById(R.id.choose_share_ballot_scrollview);
		if (!getResources().getBoolean(R.bool.isTabletLayout)) {
			rl.setBackgroundResource(R.drawable.bsp_popup_baloon);
		} else{
			rl.setBackgroundResource(R.drawable.tool_tip);
		}
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissOldPopup();
			}
		});
		
		TextView tv = (TextView) quickAction.getmRootView().findViewById(R.id.my_picks_pop_up_log_out_fb_btn);
		tv.setTypeface(Utils.getNeutraface2Text_Bold());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissOldPopup();
				showFacebookLogoutConfirm(view);
			}
		});
				
		showNewPopup(view);
	}
	
	
	/**
	 * Needs a network; without one only a toast is shown. Facebook shares directly when logged in,
	 * otherwise it asks for login. Twitter posts the share message and title with the keyed link,
	 * logging in to Twitter first when needed.
	 */
	private void shareBallotPopUp(View view) {
		if(Utils.isNetworkAvailable(this)){
			dismissOldPopup();
			quickAction = new QuicActionOnLayout(this,R.layout.choose_share_ballot_portrait);
			View rl = quickAction.getmRootView().findViewById(R.id.choose_share_ballot_scrollview);
			if (!getResources().getBoolean(R.bool.isTabletLayout)) {
				((View) rl).setBackgroundResource(R.drawable.tool_tip_bottom_right);
			} else{
				((View) rl).setBackgroundResource(R.drawable.tool_tip);
			} 
			TextView fbButton = (TextView) quickAction.getmRootView().findViewById(R.id.share_ballot_fb);
			fbButton.setTypeface(Utils.getNeutraface2Text_Book());
			TextView twitterButton = (TextView) quickAction.getmRootView().findViewById(R.id.share_ballot_twitter);
			twitterButton.setTypeface(Utils.getNeutraface2Text_Book());
			TextView shareHeader = (TextView) quickAction.getmRootView().findViewById(R.id.share_ballot_header);
			shareHeader.setTypeface(Utils.getNeutraface2Text_Bold());
			fbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOldPopup();
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:share-friends:facebook"); 
					if (CacheManagerImpl.getInstance()
							.isLoggedInFB()) {
						shareOnFB();
					} else {
						displayFBLoginDialog();
					}
				}
			});
			
			twitterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissOldPopup();
					// Cloned so replacing the key token does not change the pattern kept in
					// shareMap.
					final String[] shareStrings = shareMap.get("twitter").clone();
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "mypicks:share-friends:twitter"); 
					if (!cacheManager
							.isLoggedInTwitter(MyPicksActivity.this)) {
						cacheManager.loginToTwitter(MyPicksActivity.this, new LoginListener() {
						
							@Override
							public void logoutSuccess() {
								
								
							}
							
							@Override
							public void loginSucess() {
								Utils.postTweet(MyPicksActivity.this, shareStrings[0],shareStrings[1], shareStrings[4].replace(USER_PUBLIC_KEY, new Hashing(Utils.myFacebookId, Utils.me.optString("name")).genPublicKey()),null);
							
							}
							
							@Override
							public void loginEror(int errorCode) {
								Utils.toastMessage("Error logging in to twitter!");
								
								
							}
							
							@Override
							public void dialogDismissed() {
								
								
							}
						});
					} else {
						// The token is replaced only when a pattern exists, since replace on a
						// null pattern would throw.
						if(shareStrings[4] != null){
							Hashing hashing = new Hashing(Utils.myFacebookId, Utils.me.optString("name"));
							shareStrings[4] = shareStrings[4].replace(USER_PUBLIC_KEY, hashing.genPublicKey());
						}
						Utils.postTweet(MyPicksActivity.this, shareStrings[0],shareStrings[1], shareStrings[4],null);
					}
				}
			});
			showNewPopup(view);
		} else{
			Utils.toastMessage(getString(R.string.no_network_connection));
		}			
	}
	
	/**
	 * The phone layout keeps its own background; only the tablet layout is given the tool_tip
	 * background.
	 */
	public void showFacebookLogoutConfirm(View view) {
		dismissOldPopup();
		quickAction = new QuicActionOnLayout(this,R.layout.my_picks_fb_logout_confirm_phone_layout );
		View rl = quickAction.getmRootView().findViewById(R.id.choose_share_ballot_scrollview);
		if (getResources().getBoolean(R.bool.isTabletLayout))
			rl.setBackgroundResource(R.drawable.tool_tip);
		 
		TextView msg = (TextView) quickAction.getmRootView().findViewById(R.id.msg);
		msg.setTypeface(Utils.getNeutraface2Text_Book());
		
		Button okBtn = (Button) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_btn_sure);
		Button cancel = (Button) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_btn_cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissOldPopup();
				logoutAllFragments();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissOldPopup();
			}
		});
		
		showNewPopup(view);
	}

	/**
	 * The touch listener calls this on every press and drag event, so a new popup is built only
	 * when none is held or the held one has no anchor. A drag therefore does not stack popups. The
	 * confirm button checks the switch and turns play-with-friends on; cancel unchecks it and
	 * turns it off.
	 */
	public void compoundSwitchPermition(final View switcher){
		if(Utils.isNetworkAvailable(this)){
			if (quickAction == null || (quickAction != null  && quickAction.getAnchor() == null)) {
				
				if (!getResources().getBoolean(R.bool.isTabletLayout))
					quickAction = new QuicActionOnLayout(this,R.layout.play_with_friends_turn_on_portrait);
				else 
					quickAction = new QuicActionOnLayout(this,R.layout.play_with_friends_turn_on);
				
				TextView playWithFrndsTurnOnTextHeader = (TextView) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_text_header);
				playWithFrndsTurnOnTextHeader.setTypeface(Utils.getNeutraface2Text_Bold());
				
				TextView playWithFrndsTurnOnTextDetails = (TextView) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_text_details);
				playWithFrndsTurnOnTextDetails.setTypeface(Utils.getNeutraface2Text_Book());

				Button turnOn = (Button) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_btn_sure);
				Button cancel = (Button) quickAction.getmRootView().findViewById(R.id.play_with_frnds_turn_on_btn_cancel);
				turnOn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (switcher != null) {
							Switcher switcherRef = (Switcher) switcher;
							if (!switcherRef.isChecked()) {
								switcherRef.setChecked(true);
							}
						}
						dismissOldPopup();					
						updatePlayWithFriends(true);
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissOldPopup();
						if (switcher != null) {
							Switcher switcherRef = (Switcher) switcher;
							if (switcherRef.isChecked()) {
								switcherRef.setChecked(false);
							}
						}
						updatePlayWithFriends(false);
					}
				});
				if(switcher != null)
					showNewPopup(switcher);
			} 
		} else {
			Utils.toastMessage(getString(R.string.no_network_connection));
		}
			
	}
	
	/**
	 * Creates the two pages and stores each new fragment in the activity's static fields, so the
	 * activity reaches the latest instance the pager built.
	 */
	public static class MyPicksPagerAdapter extends FragmentStatePagerAdapter {

		public MyPicksPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 gives the picks fragment and 1 the friends fragment; any other position
		 * returns null. Each call replaces the stored reference with a new instance.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			if (position == 0) {
				myPicksfragment = new MyPicksFragment();
				fragment = myPicksfragment;
			} else if (position == 1) {
				friendsPicksFragment = new FriendsPickFragment();
				fragment = friendsPicksFragment;
			}
			return fragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return NUM_OF_TAB;
		}
	}
		
}
