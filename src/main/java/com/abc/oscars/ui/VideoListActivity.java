/*
 * Shows one playlist's videos in a grid and plays the chosen video in an embedded player, with an
 * overlay, a sponsor-logo ad and Twitter/Facebook sharing. onCreate reads the playlist id and name
 * from the intent and asks CacheManager to load the list through a DataFetchAdapter callback. That
 * callback either resumes playback or stores the list and calls initVideoListView, which builds
 * the adapter. Grid taps and finished videos go to startPlaying, which hands a fresh
 * voOSBasePlayer to the MPVisualVideoPlayer wrapper. The isRefreshing, handleBackOnLandScapeVideo
 * and isVideoScreenForPhoneLayout flags are shared by the refresh, back-key, rotation and
 * full-screen paths, and the broadcast receivers are registered in onResume and unregistered in
 * onPause.
 */
package com.abc.oscars.ui;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.data.listeners.ShareListener;
import com.abc.oscars.data.listeners.VideoListener;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.adapter.VideoListAdapter;
import com.abc.oscars.ui.controls.MPVisualVideoPlayer;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.TrackingHelper.TrackType;
import com.abc.oscars.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;

import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Implements the ad framework's IEventListener so that run(IEvent) can trigger placement of the
 * sponsor slot.
 */
public class VideoListActivity extends FragmentBaseActivity implements IEventListener {
	
	/**
	 * Class.toString() prefixes the name with "class ", so log lines are tagged "class
	 * com.abc.oscars.ui.VideoListActivity".
	 */
	private final String TAG=VideoListActivity.class.toString();
	private GridView gridView;
	private String galleryTitle;
	private String galleryId;
	private String playlistTitle;
	private String playlistId;
	private SetUpTicker ticker;
	private VideoListAdapter videoListAdapter;
	private voOSBasePlayer mPlayer;
	Handler uiHandler;
	/**
	 * Created in initDefaultAppControls on the main thread. It carries the delayed tasks for the
	 * refresh banner, the spinner and playback starts, and DisplayMessage. onDestroy drops its
	 * pending tasks before nulling it.
	 */
	private Handler handler;
	private ImageView tuneUpLogo;
	private ImageView backButton;
	/**
	 * Tapping this image finishes the activity, which returns to the previous screen.
	 */
	private ImageView playListsImage;// this is for back button
	private ImageView videogradient = null;
	private TextView playlistName = null;
	private BroadcastReceiver receiver = null;
	RelativeLayout.LayoutParams paramsRelative;
	private VideoBean videoBean;
	private List<VideoBean> videoList;
	/**
	 * Set by onScroll when the last grid item is visible. Read by onScrollStateChanged, which
	 * hides the bottom gradient only when scrolling stops at the end.
	 */
	private boolean adjustGirdSrollingForLastItem;
	private LinearLayout adLayout = null;
	/**
	 * True while a video is shown full screen. It makes the back key close the video instead of
	 * leaving the screen, and it chooses overlay placement of the sponsor logo on phones.
	 */
	private boolean handleBackOnLandScapeVideo;
	/**
	 * Set by the refresh button before a forced reload. It is cleared by endRefresh, by the
	 * equal-list branch of the fetch callback, or by the task that initVideoListView posts. Each
	 * of these also resumes the player that the refresh paused.
	 */
	private boolean isRefreshing;
	/**
	 * Sponsor slot looked up in fetchSponserAd and kept so that rotations can move its view
	 * between the header and the video overlay.
	 */
	private ISlot nslot;

	/**
	 * Index into videoList of the playing video. A grid tap sets it, playDefaultVideo resets it to
	 * 0, and playFinished advances it with wrap-around.
	 */
	public int currentPlaying_VideoPosition;
	public int previousPlaying_VideoPosition;
	private UserPresentReceiver userPresentReceiver;
	
	private IAdContext adContext;
	private MPVisualVideoPlayer mPVisualVideoPlayer;
	/**
	 * Read from a boolean resource. Tablets play inline and autoplay the first video; phones play
	 * only in a landscape-locked full-screen mode.
	 */
	private boolean isTabletLayout=false;
	/**
	 * Phone-only flag, true while the orientation is locked to landscape for playback.
	 * onConfigurationChanged switches the player to landscape only when this flag is true or on a
	 * tablet.
	 */
	private boolean isVideoScreenForPhoneLayout=false;
	private TextView overlayPlaylistName;
	private TextView overlayPlaylistNthVideo;
	private String playListCategoryName =null;
	private LinearLayout supportedFeatures;
	 JSONObject featureJson;
	 /**
	  * Becomes true only after the slot view is added and played. Refreshes fetch the ad again
	  * only while it is false.
	  */
	 private boolean isSponserAdvertisementShown=false;
	 /**
	  * True while a Facebook login started by shareOnFB is pending. It stops onResume from
	  * resuming the player when the login screen returns.
	  */
	 private boolean onFacebookScreen=false;
	 ImageView placeHolder;
	 private ImageView place_holder_layout;
		 
	
	/**
	 * -1 until onCreate reads the current state from Utils.getAppState().
	 */
	int appState=-1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, including the content view, runs only when the inherited isRestartMode flag
		// is false.
		if(!isRestartMode){
			
			// The no-title feature has to be requested before setContentView; the platform rejects
			// it afterwards.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.video_list_screen);
			supportedFeatures=(LinearLayout)this.findViewById(R.id.featureSupportedLayout);
			
			// The spinner is dismissed by each branch of the fetch callback below.
			Utils.showProgressDialog(this, "Fetching video list...");
			placeHolder = (ImageView)findViewById(R.id.placeholder_mSurfaceView1);
			place_holder_layout=(ImageView)findViewById(R.id.place_holder_layout_image);
			playlistName = (TextView)findViewById(R.id.playlist_name);
			videogradient = (ImageView)findViewById(R.id.videogradient);
			// The playlist id is the key for the CacheManager load. The title is shown in the
			// header and in the video overlay.
			playlistTitle = getIntent().getExtras().getString("MODULE_BUNDLE_PLAYLIST_NAME");
			playlistId =getIntent().getExtras().getString("MODULE_BUNDLE_PLAYLIST_ID");
			uiHandler = new Handler();
			// Must run before initVideoView and the orientation check, because it creates handler,
			// sets isTabletLayout and finds backButton, which closeFullScreenVideo uses.
			initDefaultAppControls();
			userPresentReceiver = new UserPresentReceiver();
			// playListCategoryName was filled from the same playlist-name extra inside
			// initDefaultAppControls, so the page is tracked as "video:" plus the playlist name.
			TrackingHelper.trackEvent(TrackType.TPage, "video:"+playListCategoryName);
			// The player wrapper has to exist before the landscape branch calls
			// makeLandscapeSettings on it.
			initVideoView((RelativeLayout)findViewById(R.id.videoview_layout));
			
			  
			  // When the screen starts in landscape, the player gets landscape settings and then
			  // closeFullScreenVideo immediately shows the list and clears
			  // handleBackOnLandScapeVideo again. In portrait, phones hide the video area while
			  // tablets keep it visible for inline play.
			  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ 
				  mPVisualVideoPlayer.makeLandscapeSettings();
				  handleBackOnLandScapeVideo = true; 
				  closeFullScreenVideo();
				  
			  }else if(isTabletLayout ==false){
					 findViewById(R.id.videoview_layout).setVisibility(View.GONE);  
				 }
			
			tuneUpLogo = (ImageView)this.findViewById(R.id.tuneup_logo);
			appState = Utils.getAppState().getAppState();
			Utils.updateTuneUpInfoLogo(VideoListActivity.this, tuneUpLogo);
			
			// The "video" feature JSON drives setFeature, the initial ad fetch and the fetches
			// made again on refresh.
			featureJson = Utils.getAppConfig().getFeature("video");
			setFeature(featureJson);
			updateSupportedFeatures(this, getId());
			
			// fetchSponserAd later queries the returned context for the sponsor slot.
			adContext = MPAdManager.getInstance().fetchAd(this, featureJson);	
			
			// Registered in onResume only for the app-state action and unregistered in onPause.
			// The UI work is run through runOnUiThread.
			receiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")){
								VideoListActivity.this.ticker.updateTickerVisibility();
								// A state value of 9 routes to Utils.showSunSetScreen. Any other
								// value refreshes the logo and the supported-features bar.
								if(Utils.getAppState().getAppState() == 9){
									Utils.showSunSetScreen(VideoListActivity.this);
								}else{
									Utils.updateTuneUpInfoLogo(VideoListActivity.this, tuneUpLogo);
								    updateSupportedFeatures(VideoListActivity.this, getId());
								}
								
							}
						}
					});
					System.out.println(action);
	            }
			};	    											        									
			
			// Declared final so the refresh button's listener can pass the same callback. The
			// result is handled inside runOnUiThread because it touches views.
			final DataFetchAdapter dataFetcher = new DataFetchAdapter() {
				@Override
				public void fetchedVideoPlaylist(final List<VideoBean> list) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
				
							// A null list is treated as a connection failure. endRefresh resumes
							// the player only if a refresh had paused it.
							if (list == null) {
								Utils.dismissSpinnerDialog();
								Utils.displayConnectionError(VideoListActivity.this);
								endRefresh();
								return;
							} else if(list.size()==0){
								Utils.dismissSpinnerDialog();
								String msg=VideoListActivity.this.getString(R.string.no_video_found_playlist);
								Utils.displayMessage(VideoListActivity.this,msg);
								if(isRefreshing && !isSponserAdvertisementShown){
									adContext = MPAdManager.getInstance().fetchAd(VideoListActivity.this,featureJson);	
								}else{
									Utils.logger("SPONSERLOGO", "list 0 :fetchSponserAd not called");
								}
								endRefresh();
								return;
							}else if (list != null && list.size() > 0) {	
								int diff = 0;
								boolean isListSizeEqual = false;
								// On the first load videoList is null, so no banner is shown,
								// isListSizeEqual stays false and the list always goes to
								// initVideoListView.
								if(videoList != null){
									diff = computeDifference(videoList, list);
									if(diff > 0){
										setRefreshCount(diff);
									}else{
										setRefreshCount(0); 
									}
									if(videoList.size() == list.size()){
										isListSizeEqual = true;
									}
								}
								if(isRefreshing){
									if(!isSponserAdvertisementShown){
										adContext = MPAdManager.getInstance().fetchAd(VideoListActivity.this,featureJson);	
									}else{
										Utils.logger("SPONSERLOGO", "fetchSponserAd not called");
									}
								}
								
								if(isRefreshing && diff == 0 && isListSizeEqual){
									isRefreshing = false;
									if(mPVisualVideoPlayer !=null){
										mPVisualVideoPlayer.playVideo();
									}
								}else{	
									// The posted task in initVideoListView finishes a refresh by
									// resuming the player; on a first load it autoplays on
									// tablets.
									videoList = list;
									initVideoListView();
								}
								Utils.dismissSpinnerDialog();	
							}
						}
					});

				}
			};
			ImageView refreshButton = (ImageView)findViewById(R.id.refresh_icon);
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackingHelper.trackEvent(TrackType.TCustom, "video:refresh-tap");
					Utils.showProgressDialog(VideoListActivity.this, "Fetching video list...");
					// The flag is set before pausing and reloading so the callback can tell a
					// refresh from the first load. forceFetch is true here, unlike the initial
					// load.
					isRefreshing = true;
					if(null!=mPVisualVideoPlayer){
						mPVisualVideoPlayer.pauseVideo();
					}
					loadVideoList(dataFetcher, true);			
				}
			});
			loadVideoList(dataFetcher, false);
			// The receiver that calls ticker.updateTickerVisibility is registered only in
			// onResume, which runs after this assignment.
			ticker = new SetUpTicker(this);
		}
	}
	
	/**
	 * Replaces the refresh icon with a message banner for 5000 ms and then restores the icon. It
	 * relies on handler already being created, and onDestroy cancels a pending restore. Any count
	 * above 0 selects the "added" message; 0 selects "No new videos!".
	 */
	public void setRefreshCount(int count) {		
		findViewById(R.id.refresh_icon).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.refresh_count_layout)).setVisibility(View.VISIBLE);
		if(count > 0){
			((TextView)findViewById(R.id.refresh_message)).setText(new StringBuilder().append(" New video(s) added!").toString());
		}else{
			((TextView)findViewById(R.id.refresh_message)).setText("No new videos!");
		}
		((TextView)findViewById(R.id.refresh_message)).setTypeface(Utils.getNeutraface2Text_Book());
		((TextView)findViewById(R.id.refresh_message)).setTextColor(getResources().getColor(R.color.white));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.refresh_icon).setVisibility(View.VISIBLE);
				((RelativeLayout)findViewById(R.id.refresh_count_layout)).setVisibility(View.GONE);
			}
		}, 5000);
		
		
	}
	/**
	 * Returns 1 or 0, not a count. A longer new list is 1 without scanning. Otherwise the result
	 * is 1 if any new item is missing from the old list, using List.indexOf and so VideoBean
	 * equality. Example: old size 3 and new size 4 give 1. Old [A,B,C] and new [A,B] give 0,
	 * because removals are not detected.
	 */
	private int computeDifference(List<VideoBean> oldVideoList, List<VideoBean> newVideoList){
		int difference = 0;
		if(newVideoList.size() > oldVideoList.size()){
			difference = 1;
		}else{
			for(VideoBean newvb : newVideoList){
				if(oldVideoList.indexOf(newvb)==-1){
					difference = 1;
				}
			}
		}
		return difference;
	}
	
	/**
	 * Resumes the player paused by the refresh button. It does nothing when no refresh is in
	 * progress.
	 */
	private void endRefresh(){
		if(isRefreshing){
			isRefreshing = false;
			if(mPVisualVideoPlayer != null){
				mPVisualVideoPlayer.playVideo();
			}
		}
	}
	
	public void loadVideoList(
			DataFetchAdapter dataFetcher,boolean forceFetch) {
		// The result arrives asynchronously through dataFetcher.fetchedVideoPlaylist.
		CacheManager.getInstance().loadVideoPlaylist(playlistId, dataFetcher, forceFetch);
	}
	
	/**
	 * Places the slot in the video overlay only on a phone that is in full-screen video. In every
	 * other case it goes in the header container.
	 */
	private void fetchSponserAd() {
		Utils.logger("SPONSERLOGO", "fetchSponserAd");
		nslot = adContext.getSlotByCustomId(MPAdManager.getInstance().getCustomId());
		if (nslot != null) {
			Utils.logger("SPONSERLOGO", "fetchSponserAd slot is not null"); 
			TrackingHelper.trackEvent(TrackType.TCustom, "video:sponsor-logo");
			if(!isTabletLayout && handleBackOnLandScapeVideo){
				Utils.logger("SPONSERLOGO", "called from run");
				advertisementOnOverlay(true);
			}else{
				advertisementOnOverlay(false);
			}
			
		} else {
			Utils.logger("SPONSERLOGO", "fetchSponserAd slot is  null");
		}
	}

	/**
	 * Every event delivered by the ad framework leads to fetchSponserAd; the event itself is not
	 * inspected.
	 */
	public void run(IEvent ev) {
			fetchSponserAd();
	}

	/**
	 * Moves the slot view between the header container and the overlay container. The view is
	 * removed from both first, because the platform throws when adding a view that already has a
	 * parent. Any exception, including a missing slot, leaves isSponserAdvertisementShown false.
	 */
	public void advertisementOnOverlay(boolean onOverlay){
		final boolean onOverlayad = onOverlay;
	    try{
	    	if (nslot != null) {
	    		LinearLayout temp=(LinearLayout)VideoListActivity.this
						.findViewById(R.id.sponsor_logo_overlay);
	    		if(temp != null){
					temp.removeView(nslot.getBase());
	    		}
	    		temp=(LinearLayout)VideoListActivity.this.findViewById(R.id.sponsor_logo);
				if(temp != null){
					temp.removeView(nslot.getBase());
				}
				if (onOverlayad) {
					adLayout = (LinearLayout) VideoListActivity.this
							.findViewById(R.id.sponsor_logo_overlay);
				} else {
					adLayout = (LinearLayout) VideoListActivity.this
							.findViewById(R.id.sponsor_logo);
									}
				
				// Returning false lets the touch go on to the slot's own handling after the tap is
				// tracked.
				adLayout.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						TrackingHelper.trackEvent(TrackType.TCustom, "video:sponsor-logo-tap");
						return false;
					}
				});
				
				// The placement runs as a posted task on adLayout, after the current UI pass.
				adLayout.post(new Runnable() {
					public void run() {
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						// In overlay mode the divider and overlay container are shown. Otherwise
						// both are hidden and the logo is aligned to the right of the header.
						if (onOverlayad) {
							findViewById(R.id.overlay_divider2).setVisibility(
									View.VISIBLE);
							findViewById(R.id.sponsor_logo_overlay)
									.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.overlay_divider2).setVisibility(
									View.GONE);
							findViewById(R.id.sponsor_logo_overlay)
									.setVisibility(View.GONE);
							p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
						adLayout.setVisibility(View.VISIBLE);
						try{
							adLayout.addView(nslot.getBase(), p);
							nslot.play();
							isSponserAdvertisementShown=true;
							Utils.logger("SPONSERLOGO", "showed");
						}catch(Exception e1){
							isSponserAdvertisementShown=false;
							Utils.logger("SPONSERLOGO", "could not show ad - exception in addView");
						}
					}
				});
			} else {
				isSponserAdvertisementShown=false;
				Utils.logger("SPONSERLOGO", "could not show ad - slot went null");
			}
	    }catch(Exception e){
	    	isSponserAdvertisementShown=false;
	    	Utils.logger("SPONSERLOGO", "could not show ad exception = " + e.getMessage());
	    }
		
	}

	private void initDefaultAppControls() {
		
		// handler is created here on the main thread, so every task posted to it runs on the UI
		// thread.
		Utils.init(this.getApplicationContext());
		handler = new Handler();
		isTabletLayout = getResources().getBoolean(R.bool.isTabletLayout);
		overlayPlaylistName = (TextView)findViewById(R.id.overlay_playlist_name);
		overlayPlaylistNthVideo = (TextView)findViewById(R.id.overlay_playlist_nth_video);
		// If the extra is missing, playListCategoryName stays null and tracking strings contain
		// "null".
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getString("MODULE_BUNDLE_PLAYLIST_NAME") != null) {
			playListCategoryName = (this.getIntent().getExtras()
					.getString("MODULE_BUNDLE_PLAYLIST_NAME"));
		}
		
		backButton = (ImageView)findViewById(R.id.back_button);
		playListsImage = (ImageView)findViewById(R.id.playlists_image);
		playListsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	    // playlistTitle was already read in onCreate before this call, so the header text is
	    // available here.
	    if(playlistTitle != null && playlistName!=null){
	    	playlistName.setText(playlistTitle);
	    	playlistName.setTypeface(Utils.getNeutraface2Text_Light());
	    	playlistName.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9f5be));
	    	setPlayListHeaderNameAlignment();
	    }   	
	}
	
	private void initVideoView(RelativeLayout rl){
		mPVisualVideoPlayer = new MPVisualVideoPlayer();
		// The wrapper is configured with the overlay on and replay off. Its listener below drives
		// continuous playback through the list.
		mPVisualVideoPlayer.setParentActivity(this, null, getApplicationContext());
		mPVisualVideoPlayer.enableOverlay();
		mPVisualVideoPlayer.setVideoReplay(false);
		mPVisualVideoPlayer.setVideoListener(new VideoListener() {
			@Override
			public void playStarted() {
				// videoBean is set in startPlaying before playVideo, so it refers to the video
				// that just started.
				if(videoBean != null)
				{
					TrackingHelper.trackEventMediaCustom(TrackType.TMediaOpen, videoBean.getTitle(), videoBean.getDurationInt());
				}
			}

			@Override
			public void playFinished() {
				// The list plays in a loop. Example: with 5 videos, finishing index 4 gives 4+1 >=
				// 5, so index 0 plays. Finishing index 2 plays index 3 and stores 3.
				if ((VideoListActivity.this.currentPlaying_VideoPosition + 1) >= videoList.size()) {
					VideoListActivity.this.currentPlaying_VideoPosition = 0;
					 startPlaying(0);
				 } else {
					 startPlaying(VideoListActivity.this.currentPlaying_VideoPosition + 1);
					 VideoListActivity.this.currentPlaying_VideoPosition = VideoListActivity.this.currentPlaying_VideoPosition + 1;
				 }

			}
			@Override
			public void closeVideo() {
				// Tablets close the full-screen view only in landscape, because in portrait they
				// play inline. Phones always close it and then release the forced landscape
				// through setOrientation.
				if(isTabletLayout){
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						closeFullScreenVideo();
					}
				}else{
					closeFullScreenVideo();
				}
				
				if(!isTabletLayout){
					setOrientation();
					isVideoScreenForPhoneLayout = false;
				}
				
			}
		});
	}
	
	private void playDefaultVideo() {
		startPlaying(0);
		currentPlaying_VideoPosition = 0;
	}
	
	/**
	 * Called on the first load and again on every refresh that changes the list. It rebuilds the
	 * adapter and registers the listeners again each time. The adapter work is posted to handler,
	 * so it runs after the current callback returns.
	 */
	private void initVideoListView() {
		
		gridView = (GridView) findViewById(R.id.video_list_view);
		setGridViewValues(getResources().getConfiguration().orientation);
		Utils.logger("vplayer", "initVideoListView");
		if (handler != null){
			handler.post(new Runnable() {
				public void run() {
					
					// On a refresh the paused player is resumed instead of autoplaying. On a first
					// load only tablets autoplay: the spinner appears at 300 ms and the first
					// video starts at 2000 ms.
					if (isRefreshing) {
						isRefreshing = false;
						if (mPVisualVideoPlayer != null) {
							mPVisualVideoPlayer.playVideo();
						}
					} else {
						
						Utils.logger("vplayer", "playDefaultVideo");						
						if (isTabletLayout) {
							handler.postDelayed(new Runnable() {
								public void run() {
									showProgressDialogForVideo();
								}
							}, 300);
							handler.postDelayed(new Runnable() {
								public void run() {
									playDefaultVideo();
								}
							}, 2000);
						}
					}
					// The placeholder image is cleared once the grid is about to be filled.
					place_holder_layout.setBackgroundDrawable(null);
					int thumbHeight = (int)getResources().getDimension(R.dimen.video_list_item_thumbnail_height);
					int numCol = gridView.getNumColumns();
					
					// getNumColumns can report AUTO_FIT before layout, so 4 columns are assumed in
					// portrait and 6 in landscape.
					if (numCol == GridView.AUTO_FIT) {
						Configuration config = getResources().getConfiguration();
						if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
							numCol =4;
						} else {
							numCol = 6;
						}
					}
					// Example: screen width 1280, left padding 21, 4 columns and spacing 20 give
					// 1280 - 42 = 1238, then 1238 - 3*20 = 1178, then 1178 / 4 = 294. Non-positive
					// results fall back to a width of 139 and a height of 75. Phones always use a
					// width of 200.
					int horizontalSpacing = (int)getResources().getDimension(R.dimen.video_list_gridview_horizontal_spacing);
					int leftPadding = gridView.getPaddingLeft();
					int width = Utils.screenWidth;					
					int thumbWidth = width;
					thumbWidth -= (2 * leftPadding);
					thumbWidth -= (numCol - 1)*horizontalSpacing;
					thumbWidth /= numCol;
					if (thumbHeight <= 0) {
						thumbHeight = 75;
					}
					if (thumbWidth <= 0) {
						thumbWidth = 139;
					}
					if(isTabletLayout==false){
						thumbWidth=200;
					}
					videoListAdapter = new VideoListAdapter(VideoListActivity.this,
							videoList, thumbWidth, thumbHeight);
					gridView.setAdapter(videoListAdapter);
					Utils.dismissSpinnerDialog();
				}
			});	
		}
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
	        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& VideoListActivity.this.adjustGirdSrollingForLastItem) {
					videogradient.setVisibility(View.GONE);
				} else {
					videogradient.setVisibility(View.VISIBLE);
				}
	        }
		 
	        @Override
	        public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				// Example: with 20 items, a first visible index of 16 and 4 visible items, 16 + 4
				// = 20 and the end is reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					VideoListActivity.this.adjustGirdSrollingForLastItem = true;
				} else {
					VideoListActivity.this.adjustGirdSrollingForLastItem = false;
				}
	        }
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView,
					final View view, final int position, final long rowId) {
				Utils.logger(TAG , "pos ="+position+"arg3 ="+rowId+"id ="+view.getId());
			// Without a network nothing changes. The selection and the playing position stay as
			// they were.
			if (!Utils.isNetworkAvailable(VideoListActivity.this)) {
					Utils.displayConnectionError(VideoListActivity.this);
					return;
				} else {
					VideoListActivity.this.currentPlaying_VideoPosition = position;
					VideoBean vbean = videoList.get(position);
					if (vbean != null) {
						TrackingHelper.trackEvent(TrackType.TCustom, "video:video-tap:"+playListCategoryName+":"+vbean.getTitle());
					
					}
					videoListAdapter.setSelected(vbean);
					// On phones both orientations lock to sensor landscape. From portrait, the
					// rotation then reaches onConfigurationChanged with
					// isVideoScreenForPhoneLayout true, which applies the landscape settings. In
					// tablet portrait the video plays inline without going full screen.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						openFullScreenVideo();
						handleBackOnLandScapeVideo = true;
						if(!isTabletLayout){
							isVideoScreenForPhoneLayout = true;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					}else{
						if(!isTabletLayout){
							isVideoScreenForPhoneLayout = true;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					}
					// The spinner is shown after 300 ms and playback starts after 2000 ms. The
					// tapped position is captured at tap time, not read from
					// currentPlaying_VideoPosition.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (mPVisualVideoPlayer != null) {
								mPVisualVideoPlayer.setLoadingProgressBarVisible(false);
							}
							showProgressDialogForVideo();
						}
					}, 300);
					handler.postDelayed(new Runnable() {
						public void run() {
							startPlaying(position);
						}
					}, 2000);
					
					// Dismisses any earlier spinner. The delayed task above shows a new one for
					// the video load.
					Utils.dismissSpinnerDialog();
					videoListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // In landscape, the full-screen layout is applied only on tablets or while a phone is in
        // its video screen. A rotated phone list stays a list.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	if(isTabletLayout || isVideoScreenForPhoneLayout){
        		mPVisualVideoPlayer.makeLandscapeSettings();
        		handleBackOnLandScapeVideo = true;
        		advertisementOnOverlay(true);
        	}
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	if(isTabletLayout ==false){
				 findViewById(R.id.videoview_layout).setVisibility(View.GONE);  
    		}
        	
        	advertisementOnOverlay(false);
        	backButton.setVisibility(View.GONE);
        	handleBackOnLandScapeVideo = false;
        	
        	RelativeLayout refreshHeader = (RelativeLayout)findViewById(R.id.sponsor_logo_relative);
    		if(refreshHeader != null){
    			refreshHeader.setVisibility(View.VISIBLE);
    			RelativeLayout.LayoutParams parmsrefreshHeader=(RelativeLayout.LayoutParams)refreshHeader.getLayoutParams();
    			if (parmsrefreshHeader != null){
    				if(isTabletLayout){
    					parmsrefreshHeader.addRule(RelativeLayout.BELOW,R.id.videoview_layout);
    				}else{
    					parmsrefreshHeader.addRule(RelativeLayout.BELOW,R.id.sponsor_logo_parent);
            			RelativeLayout sponserHeader= (RelativeLayout)findViewById(R.id.sponsor_logo_parent);
            			sponserHeader.setVisibility(View.VISIBLE);
            			if (sponserHeader != null){
            				RelativeLayout.LayoutParams parmssponserHeader=(RelativeLayout.LayoutParams)sponserHeader.getLayoutParams();
            				parmssponserHeader.addRule(RelativeLayout.BELOW,R.id.header_layout);
            				sponserHeader.setLayoutParams(parmssponserHeader);
            			}
    				}
    				
    				refreshHeader.setLayoutParams(parmsrefreshHeader);
    			}
    		}
    		mPVisualVideoPlayer.makePortraitSettings();
        }
        // The listener removes itself on its first call, so the feature bar scrolls once, after
        // the next layout pass measures the new widths.
        setGridViewValues(newConfig.orientation);
        setPlayListHeaderNameAlignment();
        supportedFeatures.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						supportedFeatures.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						scrollTo(calculateChildMeasurements(supportedFeatures));
						}
				});
    }
    
    
    
    /**
     * Tablets give the title container a fixed width. Phones compare the space left of a centered
     * title with the refresh layout width. Example: screen 480 and text 200 give 240 - 100 = 140;
     * with a refresh width of 100 and padding of 10, 140 >= 110, so the title is centered. Text
     * 300 gives 90, so the title is left-aligned, padded past the refresh layout.
     */
    public void setPlayListHeaderNameAlignment(){
    	if(isTabletLayout){
			RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams)findViewById(R.id.playlist_name_parent).getLayoutParams();   
			if(pr != null){
				pr.width = (int)getResources().getDimension(R.dimen.video_list_tab_playlist_name_width);
			}
		
			findViewById(R.id.playlist_name_parent).setLayoutParams(pr);
		}else{
		if(playlistName != null){
			
			Paint textPaint = playlistName.getPaint();
			String text = (String) playlistName.getText();
			
				if(textPaint != null && text != null ){
					int width = (int) textPaint.measureText(text);
		            int requiredSpace = (Utils.screenWidth)/2 -(width/2);
		            int refreshLayoutWidth = (int)getResources().getDimension(R.dimen.video_list_refresh_layout_width);
		            int sidePadding = (int)getResources().getDimension(R.dimen.video_list_gridview_left_padding);
					
		            if(requiredSpace < (sidePadding+refreshLayoutWidth)){
		            	RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));   
		            	pr.addRule(RelativeLayout.CENTER_VERTICAL);
		            	findViewById(R.id.playlist_name_sub_parent).setLayoutParams(pr);
		            
		            	((RelativeLayout)findViewById(R.id.playlist_name_sub_parent)).setPadding(refreshLayoutWidth, 0, 0, 0);
		            	((RelativeLayout)findViewById(R.id.playlist_name_sub_parent)).setGravity(Gravity.LEFT);
		            	
		            }else{
		            	RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams)((RelativeLayout)findViewById(R.id.playlist_name_sub_parent)).getLayoutParams();
		            	
		            	if(pr != null){
		            		findViewById(R.id.playlist_name_sub_parent).setLayoutParams(pr);
		            		((RelativeLayout)findViewById(R.id.playlist_name_sub_parent)).setPadding(0, 0, 0, 0);
			            	((RelativeLayout)findViewById(R.id.playlist_name_sub_parent)).setGravity(Gravity.CENTER_HORIZONTAL);
						}
		            	
		            }
				}
			}
		}
    }
    
    /**
     * The column count comes from one integer resource. Only tablets get extra padding, 34 and 37
     * pixels in landscape and 21 on both sides in portrait. Before the first list load gridView is
     * null and nothing changes.
     */
    public void setGridViewValues(int orientation){
    	int numColums = getResources().getInteger(R.integer.video_list_gridview_column_numbers);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
        	if(gridView != null){
        		gridView.setNumColumns(numColums);
        		if(isTabletLayout){
        			gridView.setPadding(34, 0, 37, 0);
        		}
        	}
		}else{
			if(gridView != null){
				gridView.setNumColumns(numColums);
				if(isTabletLayout){
					gridView.setPadding(21, 0, 21, 0);
				}
			}
		}
    }
   
	
	
	/**
	 * Returns from full screen to the list. It moves the sponsor logo to the header, clears the
	 * back flag, pauses playback on tablets, hides the video and controls, shows the header and
	 * grid, re-anchors the sponsor rows and scrolls the feature bar.
	 */
	private void closeFullScreenVideo() {
		advertisementOnOverlay(false);
		handleBackOnLandScapeVideo = false;
		if(isTabletLayout){
			mPVisualVideoPlayer.pauseVideo();
		}
		TrackingHelper.trackEvent(TrackType.TPage, "video:"+playListCategoryName);
    	backButton.setVisibility(View.GONE);
    	RelativeLayout l = (RelativeLayout) findViewById(R.id.videoview_layout);
       	l.setVisibility(View.GONE);
    	RelativeLayout mediaController = (RelativeLayout) findViewById(R.id.media_controller);
    	mediaController.setVisibility(View.GONE);
    	findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
    	View gl = findViewById(R.id.gridview_layout);
    	if (gl != null) {
    		gl.setVisibility(View.VISIBLE);
		}
    	
    	RelativeLayout rlSponserLogo = (RelativeLayout)findViewById(R.id.sponsor_logo_relative);
		if(rlSponserLogo != null){
			rlSponserLogo.setVisibility(View.VISIBLE);
			 RelativeLayout.LayoutParams parmsSponserLogo=(RelativeLayout.LayoutParams)rlSponserLogo.getLayoutParams();
 			if (parmsSponserLogo != null){
 					if(isTabletLayout){
 						parmsSponserLogo.addRule(RelativeLayout.BELOW,R.id.header_layout);
 					}else{
 						parmsSponserLogo.addRule(RelativeLayout.BELOW,R.id.sponsor_logo_parent);
 					}
					
 				rlSponserLogo.setLayoutParams(parmsSponserLogo);
 			}
		}
		if(!isTabletLayout){
	
			RelativeLayout sponserHeader= (RelativeLayout)findViewById(R.id.sponsor_logo_parent);
			sponserHeader.setVisibility(View.VISIBLE);
			if (sponserHeader != null){
				RelativeLayout.LayoutParams parmssponserHeader=(RelativeLayout.LayoutParams)sponserHeader.getLayoutParams();
				parmssponserHeader.addRule(RelativeLayout.BELOW,R.id.header_layout);
				sponserHeader.setLayoutParams(parmssponserHeader);
				
			}
		}
    	scrollTo(calculateChildMeasurements((LinearLayout)findViewById(R.id.featureSupportedLayout)));
	}
	
	/**
	 * On phones it applies landscape settings, puts the media controller under the surface and
	 * resets the seek bar and the position text to 0, which formatElapsedTime shows as "00:00". On
	 * tablets the video area fills the screen and the header, grid and sponsor row are hidden.
	 */
	private void openFullScreenVideo(){ 
		if(isTabletLayout == false){
			 mPVisualVideoPlayer.makeLandscapeSettings();
			 handleBackOnLandScapeVideo = true;
			 advertisementOnOverlay(true);
			 RelativeLayout mediaController = (RelativeLayout) findViewById(R.id.media_controller);
			 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaController.getLayoutParams();
			 params.addRule(RelativeLayout.BELOW, R.id.surfaceview_parent);
			 mediaController.setLayoutParams(params);
			 SeekBar mSeekBar = ((SeekBar)findViewById(R.id.SeekBar01));
			 TextView mPositionText = ((TextView)findViewById(R.id.CurrentPosition));
			 mSeekBar.setProgress(0);
			 mPositionText.setText(DateUtils.formatElapsedTime(0));  
		 }else{
			
			 advertisementOnOverlay(true);
			 ((RelativeLayout)findViewById(R.id.videoview_layout)).setVisibility(View.VISIBLE);
			 ((RelativeLayout)findViewById(R.id.videoview_layout)).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			RelativeLayout mediaController = (RelativeLayout) findViewById(R.id.media_controller);
			 mediaController.setVisibility(View.VISIBLE);
			 findViewById(R.id.header_layout).setVisibility(View.GONE);
			 View gl = findViewById(R.id.gridview_layout);
			 if (gl != null) {
				 gl.setVisibility(View.GONE);
			} 
			((RelativeLayout)findViewById(R.id.sponsor_logo_relative)).setVisibility(View.GONE);
		 }
		
	 }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume. The platform throws when unregistering a
		// receiver that is not registered, so both calls depend on onResume having run.
		unregisterReceiver(receiver);
		unregisterReceiver(userPresentReceiver);
     	Utils.logger(TAG, "video paused");
		if(mPVisualVideoPlayer != null){
			mPVisualVideoPlayer.onPause();
		}
	}
	
	@Override
	protected void onRestart() {	
		// The wrapper is restarted before the framework's onRestart.
		if(mPVisualVideoPlayer != null){
			mPVisualVideoPlayer.onRestart();
		}
		super.onRestart();
	}
	 
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	
         // Back during full-screen video is consumed: the video closes and, on phones, the
         // orientation lock is released. Any other key, including back on the list, goes to the
         // player wrapper and then to the default handling.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && (handleBackOnLandScapeVideo)) {
       			if (!isTabletLayout) {
					videogradient.setVisibility(View.VISIBLE);
					if (mPVisualVideoPlayer != null) {
						mPVisualVideoPlayer.onKeyDown(keyCode, event);
					}
				}
       			closeFullScreenVideo();
				if (!isTabletLayout) {
					setOrientation();
					isVideoScreenForPhoneLayout = false;
				}
				return true;
			} else {
				if (mPVisualVideoPlayer != null) {
					mPVisualVideoPlayer.onKeyDown(keyCode, event);
				}
				return super.onKeyDown(keyCode, event);
			}
		
      }
     
     @Override
		protected void onDestroy() {
    	// Pending handler tasks are dropped first, so a delayed startPlaying or banner reset
    	// cannot run against the fields nulled below. The rest runs inside a try block whose
    	// exceptions are swallowed.
    	super.onDestroy();
    	if(handler != null){
    		handler.removeCallbacksAndMessages(null);
    	}
    	try{
	    	TrackingHelper.trackEvent(TrackType.TCustom, "video:playlist-back-tap:"+playListCategoryName);
	 		TrackingHelper.trackEvent(TrackType.TPage, "video:index");
	    	setResult(RESULT_OK, new Intent());
			if (mPVisualVideoPlayer != null) {
				mPVisualVideoPlayer.onDestroy();
			}
	    	if(gridView != null){
	    		gridView.setAdapter(null);
	    		gridView.setOnItemClickListener(null);
	    	}
			if (videoList != null) {
				videoList = null;
			}
			if (ticker != null) {
				ticker.stopTicking();
			}
			if (tuneUpLogo != null) {
				// Clearing the drawable callbacks detaches the drawables from views that are being
				// released.
				if(tuneUpLogo.getDrawable() != null){
				tuneUpLogo.getDrawable().setCallback(null);
				}
				tuneUpLogo.setImageDrawable(null);
			}
			if (videogradient != null) {
				if(videogradient.getDrawable() != null){
				videogradient.getDrawable().setCallback(null);
				}
				videogradient.setImageDrawable(null);
			}
			if (videoListAdapter != null) {
				videoListAdapter.clear();
				videoListAdapter = null;
			}
			if(backButton != null && backButton.getDrawable() != null){
				backButton.getDrawable().setCallback(null);
				backButton.setImageBitmap(null);
	    	}
			if(playListsImage != null && playListsImage.getDrawable() != null){
				playListsImage.getDrawable().setCallback(null);
				playListsImage.setImageBitmap(null);
	    	}
    		
    		if(placeHolder != null && placeHolder.getDrawable()!=null){
    			placeHolder.getDrawable().setCallback(null);
    			placeHolder.setImageDrawable(null);
    		}
			placeHolder = null;
			
			// The ad context is handed back to MPAdManager before its reference is dropped.
			if(adContext != null) {
				MPAdManager.getInstance().clear(adContext);
			}
			
			
			tuneUpLogo = null;
			backButton = null;
			playListsImage = null;
			videogradient = null;
			mPVisualVideoPlayer=null;
			playlistId=null;
			playlistTitle=null;
			playlistName = null;
			mPlayer = null;
			playListCategoryName = null;
			if(adLayout != null){
				adLayout.removeAllViews();	
			}
			adLayout=null;
			handler=null;
			galleryTitle=null;
			galleryTitle=null;
			nslot=null;
			gridView=null;
			videoListAdapter=null;
			ticker=null;
			videoBean=null;
			paramsRelative=null;
			tuneUpLogo=null;
			adContext=null;
			nslot=null;
			if(place_holder_layout != null){
				place_holder_layout.setBackgroundDrawable(null);
				place_holder_layout.setImageBitmap(null);
				place_holder_layout=null;
			}
			findViewById(R.id.videoview_layout).setBackgroundDrawable(null);
    	}catch (Exception e) {
			
		}
     }
	
	
	
    @Override
	protected void onStop() {
		if(mPVisualVideoPlayer != null){
			mPVisualVideoPlayer.onStop();
		}
		
		super.onStop();
	}

	/**
	 * Tablets stop the current video first. Each start creates a new voOSBasePlayer for the
	 * wrapper. position must be a valid index into videoList; it comes from a grid tap, from
	 * playFinished or 0.
	 */
	private void  startPlaying(int position){
    	Utils.logger("vplayer", "startPlaying 1");
    	
    	if(isTabletLayout){
    		if(mPVisualVideoPlayer != null){
    			mPVisualVideoPlayer.PlayStop();
    		}
    	}
    	videogradient.setVisibility(View.INVISIBLE);
    	VideoBean bean = videoList.get(position);
    	// A null bean or a null URL only dismisses the spinner. The URL case also shows the "can't
    	// play" message.
    	if(bean == null ){
    		Utils.logger("vplayer", "url went null");
    		dismissSpinnerDialogForVideo();
    	}else if(bean.getVideoURL() == null){
    		dismissSpinnerDialogForVideo();
        	DisplayMessage(getString(R.string.info), getString(R.string.cant_play_video));
        }else{
    		Utils.logger("vplayer", "startPlaying");
    		
    		// videoBean is set before playVideo so that playStarted tracking and the share texts
    		// use this video.
    		setVideoBean(bean);
    		mPlayer = new voOSBasePlayer() ;
    		mPVisualVideoPlayer.setPlayer(mPlayer);
        	mPlayer.SetParam(42 , 1);
        	mPVisualVideoPlayer.enableAdvertisement();
         	mPVisualVideoPlayer.playVideo(bean.getVideoURL(), bean.getVideoAssetId(), getSiteSectionID(), bean.getDurationInt());
        	setOverlayText(position);
        	// The gallery id and title filled here supply the #playlist_ID# and #Gallery Title#
        	// placeholders in the share texts.
        	setGalleryId(playlistId);
        	setGalleryTitle(playlistTitle); 
        	// A new share listener is installed on every start. Both buttons build their texts
        	// from the current videoBean.
        	mPVisualVideoPlayer.setShareListener(new ShareListener() {
    			@Override
    			public void onTwitterClicked() {
    				postTweet();
    			}
    			
    			@Override
    			public void onFacebookClicked() {
    				shareOnFB();
    			}
    		});
        }		
	}
	
 	/**
 	 * Reads "displayAdTag" from the video feature config. optString yields "" when the key is
 	 * absent, and s stays null when the config lookup throws.
 	 */
 	private String getSiteSectionID(){
		String s = null;
		
		try{
			s = Utils.getAppConfig().getFeature("video").optString("displayAdTag");
		}catch(Exception e){
			
		}
		return s;
	}

	
	/**
	 * Goes through runOnUiThread, so callers on any thread can close the spinner.
	 */
	public void dismissSpinnerDialogForVideo(){
    	runOnUiThread(new Runnable() {
			public void run() {
				Utils.dismissSpinnerDialog();
			}
		});
    }
    
    public void showProgressDialogForVideo(){
    	runOnUiThread(new Runnable() {
			public void run() {
				Utils.showProgressDialog(VideoListActivity.this, "Loading Video...");
			}
		});
    }

    /**
     * Each share text defaults to an empty string when its template or the current video is
     * missing. Whatever the login outcome, the player resumes.
     */
    public void postTweet(){
    	if(videoBean!= null)
    	{
    		TrackingHelper.trackEvent(TrackType.TCustom, "video:share-twitter:"+videoBean.getTitle());
    	}
    	String stringTitle = new String();
    	String message = getShareableTitle("twitter");
    	if(message != null){
    		stringTitle = message;
    	}
    	
    	String stringMsg = new String();
    	message = getShareableDescription("twitter");
    	if(message != null){
    		stringMsg = message;
    	}
    	String stringUrl = new String();
    	message = getShareableLink("twitter");
    	if(message != null){
    		stringUrl = message;
    	}
    	Utils.postTweet(this,stringMsg,stringTitle,stringUrl,new LoginListener() {
			@Override
			public void loginSucess() {
				Utils.logger(TAG, "MP loginSucess");
				VideoListActivity.this.mPVisualVideoPlayer.playVideo();
			}

			@Override
			public void loginEror(int errorCode) {
				Utils.logger(TAG, "MP loginEror");
				VideoListActivity.this.mPVisualVideoPlayer.playVideo();
			}

			@Override
			public void dialogDismissed() {
				VideoListActivity.this.mPVisualVideoPlayer.playVideo();
			}

			@Override
			public void logoutSuccess() {
				VideoListActivity.this.mPVisualVideoPlayer.playVideo();
			}

		});
    	
    }
    /**
     * Bundle keys are added only for non-null values. A logged-in user gets the share dialog
     * directly. Otherwise onFacebookScreen is set and login runs first, with the share following
     * on success. loginEror and dialogDismissed clear the flag without resuming the player.
     */
    public void shareOnFB(){
    	if(videoBean!= null)
    	{
    		TrackingHelper.trackEvent(TrackType.TCustom, "video:share-facebook:"+videoBean.getTitle());
    	}
		final Bundle parameters = new Bundle();
    	String message = getShareableDescription("facebook");
    	if(message != null){
    		parameters.putString("caption", message);
    	}
    	message = getShareableTitle("facebook");
    	if(message != null){
    		parameters.putString("name", message);
    	}
    	
    	message = getShareableLink("facebook");
    	if(message != null){
    		parameters.putString("link", message);
    	}
    	
    	if(videoBean != null){
    		String urlthumb = videoBean.getThumbnailURL();
    		if(urlthumb != null){
    			parameters.putString("picture", urlthumb);
    		}
    	}
    	
    	if(CacheManagerImpl.getInstance().isLoggedInFB()){
    		onFacebookScreen = false;
			Utils.shareOnFacebook(VideoListActivity.this,parameters, new Facebook.DialogListener() {	

				@Override
				public void onFacebookError(FacebookError e) {
					Utils.logger("SHARE", "Logged:shareOnFacebook:onFacebookError");
					// Facebook errors are routed through onError(null), so both failures show the
					// same connection dialog.
					onError(null);
				}

				@Override
				public void onError(DialogError e) {
					Utils.logger("SHARE", "Logged:shareOnFacebook:onError");
					Utils.displayConnectionError(VideoListActivity.this,new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							VideoListActivity.this.mPVisualVideoPlayer.playVideo();
							dialog.cancel();
						}
					});
				}

				@Override
				public void onComplete(Bundle values) {
					Utils.logger("SHARE", "Logged:shareOnFacebook:onComplete");
					VideoListActivity.this.mPVisualVideoPlayer.playVideo();
				}

				@Override
				public void onCancel() {
					Utils.logger("SHARE", "Logged:shareOnFacebook:onCancel");
					System.out.println("@@@@@@@@@@@@@@@@@");
					VideoListActivity.this.mPVisualVideoPlayer.playVideo();
				}
			});
		}else{
			onFacebookScreen = true;
			CacheManagerImpl.getInstance().loginToFacebook(VideoListActivity.this, new LoginListener() {
				@Override
				public void loginSucess() {
					Utils.logger("SHARE", "loginSucess..");
					System.out.println("@@@@@@@@@@@@@@@@@");	
					Utils.shareOnFacebook(VideoListActivity.this,parameters, new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {
							Utils.logger("SHARE", "loginSucess :onFacebookError");
							onError(null);
						}

						@Override
						public void onError(DialogError e) {
							Utils.logger("SHARE", "loginSucess :onError");
							Utils.displayConnectionError(VideoListActivity.this,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									VideoListActivity.this.mPVisualVideoPlayer.playVideo();
									onFacebookScreen = false;
									dialog.cancel();
								}
							});
							
						}

						@Override
						public void onComplete(Bundle values) {
							Utils.logger("SHARE", "loginSucess : onComplete");
							VideoListActivity.this.mPVisualVideoPlayer.playVideo();
							onFacebookScreen = false;
						}

						@Override
						public void onCancel() {
							Utils.logger("SHARE", "loginSucess :onCancel");
							System.out.println("@@@@@@@@@@@@@@@@@");
							VideoListActivity.this.mPVisualVideoPlayer.playVideo();
							onFacebookScreen = false;
						}
					});
				}
				
				@Override
				public void loginEror(int errorCode) {
					Utils.logger("SHARE", "loginEror = "+errorCode);
					onFacebookScreen = false;
				}
				
				@Override
				public void dialogDismissed() {
					Utils.logger("SHARE", "dialogDismissed");
					System.out.println("@@@@@@@@@@@@@@@@@");	
					onFacebookScreen = false;
				}

				@Override
				public void logoutSuccess() {
					Utils.shareOnFacebook(VideoListActivity.this,parameters, new Facebook.DialogListener() {
					
					@Override
					public void onFacebookError(FacebookError e) {
						Utils.logger("SHARE", "login , onFacebookError");
						onError(null);
					}

					@Override
					public void onError(DialogError e) {
						Utils.logger("SHARE", "login,onError");
						VideoListActivity.this.mPVisualVideoPlayer.playVideo();
						onFacebookScreen = false;
					}

					@Override
					public void onComplete(Bundle values) {
						Utils.logger("SHARE", "login ,onComplete");
						Utils.toastMessage("Video URL Shared successfully!!!");
						VideoListActivity.this.mPVisualVideoPlayer.playVideo();
						onFacebookScreen = false;
					}

					@Override
					public void onCancel() {
						Utils.logger("SHARE", "login ,onCancel");
						VideoListActivity.this.mPVisualVideoPlayer.playVideo();
						onFacebookScreen = false;
					}
				});
				
			}
			});
		}
    }
    
    /**
     * Returns null when no video is set or no template is configured. replaceFirst treats the
     * placeholder as a regex and only fills its first occurrence. The inserted text is taken
     * literally.
     */
    public String getShareableDescription(String name){
    	// Example: the template "Watch #Video Title#" with the title "Top $1" gives "Watch Top
    	// $1", because quoteReplacement keeps the "$1" literal.
    	if(videoBean != null){
    		String configuration = (String)getConfiguration(name,"shareMessage");
    			if (configuration != null) {
    				if (videoBean.getTitle() != null) {
    					configuration = configuration.replaceFirst("#Video Title#", Matcher.quoteReplacement(videoBean.getTitle()));
    				}
    				if (videoBean.getDesc() != null) {
    					configuration = configuration.replaceFirst("#Video Description#",Matcher.quoteReplacement(videoBean.getDesc()));
    				}
    				Utils.logger(TAG, ""+configuration);
    				return configuration;
    			}
    		}
    		return null;
    	}
    
    /**
     * Fills #Gallery Title# with the playlist title stored by startPlaying. The replacement text
     * is passed unquoted, so replaceFirst interprets "$" and "\" in it as replacement syntax.
     */
    public String getShareableTitle(String name){
    	if(videoBean != null){
    		String configuration = (String)getConfiguration(name,"shareTitle");
    			if (configuration != null) {
    				if (getGalleryTitle() != null) {
    					configuration = configuration.replaceFirst("#Gallery Title#", getGalleryTitle());
    				}
    				Utils.logger(TAG, ""+configuration);
    				return configuration;
    			}
    		}
    		return null;
	}

    /**
     * Example: the template "p=#playlist_ID#&v=#video_id#" with playlist "12" and video "34" gives
     * "p=12&v=34". Only the first occurrence of each placeholder is filled.
     */
    public String getShareableLink(String name){
    	
    	if(videoBean != null){
    		String configuration = (String)getConfiguration(name,"shareURLPattern");
    			if (configuration != null) {
    				if (getGalleryId() != null) {
    					configuration = configuration.replaceFirst("#playlist_ID#", getGalleryId());
    				}
    				if (videoBean.getId() != null) {
    					configuration = configuration.replaceFirst("#video_id#",videoBean.getId());
    				}
    				Utils.logger(TAG, ""+configuration);
    				return configuration;
    			}
    		}
    		return null;
    	}
    
    public void setVideoBean(VideoBean vb) {
		videoBean = vb;
	}

	public void setGalleryTitle(String title) {
		galleryTitle = title;
	}

	public String getGalleryTitle() {
		return galleryTitle;
	}

	public void setGalleryId(String id) {
		galleryId = id;
	}

	public String getGalleryId() {
		return galleryId;
	}

    /**
     * Sets the overlay title and the position text, for example pos 2 of 10 gives " / 3 of 10
     * videos". If the playlist name plus that text is wider than the overlay, the name view is
     * narrowed and ellipsized. Example: available 400, combined 450 and position text 120 give a
     * name width of 280.
     */
    private void setOverlayText(int pos){
    		if (videoList != null){
    			final VideoBean vb = videoList.get(pos);
    			if(vb != null){
    				if(vb.getTitle() != null){
    					final TextView tempOverlayTitle = ((TextView)findViewById(R.id.overlay_title));
    					tempOverlayTitle.setTypeface(Utils.getNeutraface2Text_Bold());
    					tempOverlayTitle.setText(vb.getTitle());
    				}
    			}
    			String nthVideo = " / "+(pos+1)+" of "+videoList.size()+" videos"; 
    			overlayPlaylistNthVideo.setText(nthVideo);
    			Paint textPaint = overlayPlaylistName.getPaint();
    			int requiredWidth = (int) textPaint.measureText(playlistTitle+nthVideo);
    			int requiredNthVideoWidth = (int) textPaint.measureText(nthVideo);
    			int availableWidth = (int)getResources().getDimension(R.dimen.video_overlay_description_width);
    			if(requiredWidth > availableWidth){
    				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(availableWidth-requiredNthVideoWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    				overlayPlaylistName.setLayoutParams(param);
    			}else{
    				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    				overlayPlaylistName.setLayoutParams(param);
    			}
    			overlayPlaylistName.setText(playlistTitle);
    			overlayPlaylistName.setEllipsize(TextUtils.TruncateAt.END);
    			overlayPlaylistName.setTextColor(getResources().getColor(R.color.white));
    			overlayPlaylistName.setTypeface(Utils.getPalatino_Bold_Italic());
    			overlayPlaylistName.setSingleLine(true);
    		}
    }
    
    /**
     * Returns the first descendant element with that tag, or null when there is none.
     */
    public Node getNode(Element item,String tagName) {
    	return item.getElementsByTagName(tagName).item(0);
    }
    
    /**
     * Returns the first direct text child's value. It returns "" for a null node, no children or
     * no text child; for example <a><b/>hi</a> yields "hi".
     */
    final public String getElementValue( Node elem ) {
        Node kid;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                    if( kid.getNodeType() == Node.TEXT_NODE  ){
                        return kid.getNodeValue();
                    }
                }
            }
         }
         return "";
    }
    
    public void DisplayMessage(final String title, final String msg) {
    	// Posted to handler so the dialog is built on the main thread. The dialog cannot be
    	// cancelled with back and closes only through OK.
    	this.handler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder dialog = Utils.getDialog(
						VideoListActivity.this, title, msg);
				dialog.setCancelable(false); 
				if (dialog != null) {
					dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.cancel();
							
						}
					});

					dialog.show();
				}
			}
		});
		

	}

   /**
    * Shows a cancelable spinner that a background thread dismisses after 5000 ms.
    */
   public void progress() {
    	final ProgressDialog spinner = ProgressDialog.show(this ,
                "Please wait", "Loading please wait..", true);
    	spinner.setCancelable(true);
    	new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (Exception e) {

								}
								spinner.dismiss();
							}
						}).start();
    	
    }


	public void startPlaying(View view) {
	}
    
  
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    
    /**
     * The player resumes here only when the screen is unlocked and no Facebook login is pending.
     * When the screen is locked, UserPresentReceiver resumes it after unlock.
     */
    @Override
	public void onResume() {
    	super.onResume();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
    	registerReceiver(receiver, filter);
    	KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    	boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
    	if (mPVisualVideoPlayer != null && !locked && !onFacebookScreen) {
			mPVisualVideoPlayer.onResume();
		}
    	
    	IntentFilter userIntent = new IntentFilter();
    	userIntent.addAction(Intent.ACTION_USER_PRESENT);
    	registerReceiver(userPresentReceiver, userIntent);
    }

	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		return false;
	} 
 
	/**
	 * Resumes the player when the user unlocks the device. This complements the keyguard check in
	 * onResume.
	 */
	class UserPresentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				if (VideoListActivity.this.mPVisualVideoPlayer != null) {
					VideoListActivity.this.mPVisualVideoPlayer.onResume();
				}
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code is forwarded to the player wrapper; other results go only to the
		// superclass.
		if(requestCode == 32665) {
			mPVisualVideoPlayer.onActivityResult(requestCode, resultCode, data);
			}
	}

	/**
	 * These base-class hooks are left empty because this activity does its setup in onCreate.
	 */
	@Override
	public void getUiControls(View view) {
	}

	@Override
	public void init() {
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void updateFragment() {
	}
}
