/*
 * Drives a native media player inside an Android activity's views and adds a custom control bar,
 * preroll ads, analytics sessions, closed captions, timed-tag beacons and share buttons. The host
 * calls setParentActivity first to bind views, then playVideo with a path and ids, which
 * initializes the player. It either requests ads and plays preroll slots one at a time, or goes
 * straight to playMainVideo, which opens and runs the stream. Player callbacks arrive in onEvent
 * and onRequest. A 200 ms Timer posts MSG_UPDATE_UI to the handler to refresh the seek bar, time
 * text and overlay. Most methods share state: mPlayer (null once released), isAdsPlaying, mPSate
 * and popUpWidth, where a positive value selects the pop-up layout paths.
 */
package com.abc.oscars.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.data.listeners.ShareListener;
import com.abc.oscars.data.listeners.VideoListener;
import com.abc.oscars.ui.VideoCategoryActivity;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.utils.ConvivaSessionManager;
import com.abc.oscars.utils.Utils;
import com.conviva.streamerProxies.VisualOnProxy;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPSubTitle.voSubTitleManager.voSubtitleDisplayInfo;
import com.visualon.OSMPSubTitle.voSubTitleManager.voSubtitleInfo;
import com.visualon.OSMPSubTitle.voSubTitleManager.voSubtitleInfoEntry;
import com.visualon.OSMPSubTitle.voSubTitleManager.voSubtitleTextInfoEntry;
import com.visualon.OSMPSubTitle.voSubTitleManager.voSubtitleTextRowInfo;
import com.visualon.OSMPUtils.voLog;
import com.visualon.OSMPUtils.voOSTimedTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Acts as the surface callback, the seek bar listener and the player's event and request listener,
 * so each of those sources reports back into this one object.
 */
public class MPVisualVideoPlayer implements SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, voOSBasePlayer.onEventListener, voOSBasePlayer.onRequestListener {
	
	/**
	 * Message codes for the handler below; only these five are handled, and any other code is
	 * ignored.
	 */
	private static final int MSG_SHOW_CONTROLLER = 1;
	private static final int MSG_HIDE_CONTROLLER = 2;
	private static final int MSG_UPDATE_UI = 3;

	private static final int MSG_PLAYCOMPLETE = 5;
	private static final int MSG_UPDATE_SUBTITLE = 7;
	private static final int MSG_UPDATE_BATTERY = 8;
	private static final String TAG = "VONPLAYER";

	/**
	 * Context used for player Init, asset copies and the caption view; set in setParentActivity.
	 */
	Context mPContext;
	Drawable placeholder;
	private Activity activity;
	private View customVideoViewLayout;
	private SurfaceView mSurfaceView;
	private ImageView mBtnPause;
	ImageView overlay_twitter_button;
	ImageView overlay_facebook_button;
	private SeekBar mSeekBar;
	private TextView mPositionText;
	private TextView mDurationText;
	private LinearLayout mLayoutControls;
	private LinearLayout mLayoutTime;
	/**
	 * Buffering spinner; it is shown or hidden from buffer-status events and around opening and ad
	 * playback.
	 */
	private ProgressBar mWaitIcon = null;
	ImageView placeHolderSurfaceView;
	/**
	 * Timer and task that post MSG_UPDATE_UI every 200 ms while the controller is shown; both are
	 * nulled by cancelTimers and hideControllerImpl.
	 */
	private Timer mTimer = null;
	private TimerTask tmTask = null;
	Drawable btn_play_visual;
	Drawable btn_pause_visual;
	
	/**
	 * Path set through setUrl; surfaceCreated uses it to start playback on its own, and the
	 * analytics session uses it as the stream name.
	 */
	private String mstrVideoPath;
	/**
	 * Null means no player is active: PlayStop and stopPrevious release it and set it to null, and
	 * most UI paths test for null first.
	 */
	private voOSBasePlayer mPlayer = null;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * True while the user drags the seek bar, so the periodic UI update does not overwrite the
	 * thumb position.
	 */
	private boolean mTrackProgressing = false;
	private boolean mSeeking = false;
	/**
	 * Tracks pause state for playerPauseRestart, onResume and the overlay auto-hide, which never
	 * hides the overlay while paused.
	 */
	private boolean mIsPaused = false;
	/**
	 * Set by PlayStop and cleared by playVideo(String,...); while true, the UI tick skips its
	 * updates and showMediaControllerImpl leaves the duration alone.
	 */
	private boolean mIsStop = false;
	/**
	 * Duration in milliseconds used for the seek bar and time text; it takes durationServer when
	 * that is positive, or else the player's reported duration.
	 */
	private int mDuration;
	private int mOffSet = 20000;
	/**
	 * Video frame size from the size-changed event; zero until that event arrives, and the layout
	 * code then falls back to fixed sizes.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Last clamped play position in milliseconds, refreshed on each UI tick and reset to 0 when
	 * the controller is shown.
	 */
	public int mPos = 0;
	/**
	 * Caption text view, created lazily on the first caption event and added to the surface's
	 * parent layout.
	 */
	private TextView mCCView = null;
	private int mFirstURLSelect = 0;

	private int mLoop = 1;

	/**
	 * Remaining preroll slots; playNextPreroll removes from the front until the list is empty.
	 */
	private ArrayList<ISlot> fwPrerollSlots;
	
	private VisualOnProxy mProxy = null;
	private IConstants fwConstants;
	 /**
	  * Ad slot currently playing; back key, onPause (through stopAdd) and PlayStop on tablets stop
	  * it.
	  */
	 public ISlot nextSlotPlaying ;	
	/**
	 * Set by enableAdvertisement; playVideo requests ads only when this is true and both the asset
	 * id and the site id are non-null.
	 */
	boolean playAdvertisement = false;
	boolean isOverlayEnabled = false;
	boolean isVideoReplayEnabled = false;
	private int miThirdPartyDrmFuncPointer = 1234567;
	/**
	 * Time of the last controller show; the UI tick hides the overlay once 3 or more whole seconds
	 * have passed since then.
	 */
	private Date mLastUpdateTime;
	String siteSelectionId;
	private String assetName;
	private CacheManager cacheManager;
	ShareListener shareListener ;
	/**
	 * Optional grid that also receives touch and size-change notifications from the surface.
	 */
	private VideoGridView gridView;
	/**
	 * Read from a boolean resource; it selects the tablet branches in the layout, ad-stop and
	 * back-key code.
	 */
	boolean isTabletLayout = false;
	
	
	public static RelativeLayout.LayoutParams paramsRelative;
	/**
	 * Layout params of videoview_layout saved by makeLandscapeSettings, so that
	 * makePortraitSettings on tablets can put them back below the header.
	 */
	RelativeLayout.LayoutParams paramsVideoLayout;
	/**
	 * Layout params of surfaceview_parent saved before a full-screen or pop-up resize, and
	 * restored by the portrait methods.
	 */
	RelativeLayout.LayoutParams lpSurfaceView;
	String videoAssetId;
	private String shareUrl;
	private String videoPath;
	/**
	 * Duration in milliseconds passed to playVideo; it is preferred over the player's own duration
	 * and is also reported to the ad context in seconds.
	 */
	int durationServer;
	VideoListener videoListener;

	// Overlay player state
	int popUpHeight;
	/**
	 * Pop-up size in pixels; setParentActivity resets both to -1, and any positive width switches
	 * display size and layout to the pop-up paths.
	 */
	int popUpWidth;
	

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object. Timer and player callbacks post here so that view work happens on that thread.
	 * Every message is dropped once mPlayer is null.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (mPlayer != null) {
				if (msg.what == MSG_SHOW_CONTROLLER) {
					showMediaControllerImpl();
				} else if (msg.what == MSG_HIDE_CONTROLLER) {
					hideControllerImpl();
				} else if (msg.what == MSG_UPDATE_UI) {
					if (mLayoutControls.getVisibility() != View.GONE
							&& !mIsStop) {
						if (!mTrackProgressing) {
							Date timeNow = new Date(System.currentTimeMillis());
							// Whole seconds since the controller was last shown: for example, 3400
							// ms gives 3, which hides the overlay unless paused; 2900 ms gives 2,
							// which keeps it visible.
							if (((timeNow.getTime() - mLastUpdateTime.getTime()) / 1000) >= 3 &&
							!mIsPaused) {
								setOverlayVisible(false);
							} else {
								setOverlayVisible(true);
							}
							mPos = mPlayer.GetPos();
							// Clamp so a position reported past the end never pushes the bar or
							// the text beyond the duration.
							if (mPos > mDuration) {
								mPos = mDuration;
							}
							
							if(mDuration == 0) {
								mLayoutTime.setVisibility(View.GONE);
							} else {
								int i = ((mPos / 100) * 100) / (mDuration / 100);
								if (mPos > 0) {
									// A positive position means frames are rendering, so the
									// placeholder image is removed to show the video.
									mSurfaceView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
									if(placeHolderSurfaceView != null) {
										placeHolderSurfaceView.setVisibility(View.GONE);
									}
									if(isTabletLayout && popUpWidth <=0) 
										{
										setMediaControllVisible(true);
										}
								}
								// The progress value fits a 0 to 100 bar. For example, mPos 45000
								// and mDuration 90000 give 45000 / 891 = 50.
								mSeekBar.setProgress((((mPos / 100) * 100)/ (mDuration / 101)));
								
								String str = DateUtils.formatElapsedTime(mPos / 1000);
								mPositionText.setText(str);
							}
						}
					}	
				} else if (msg.what == MSG_PLAYCOMPLETE) {
					// On completion, snap the bar to full and the time text to the total duration
					// before stopping.
					mSeekBar.setProgress(100);
					String str = DateUtils
							.formatElapsedTime(mDuration / 1000);
					mPositionText.setText(str);

					// Without replay, the placeholder image covers the last frame; with replay,
					// the play icon is set after the stop so a tap can start the video again.
					if (!isVideoReplayEnabled && placeHolderSurfaceView != null) {
						placeHolderSurfaceView.setVisibility(View.VISIBLE);
					}
					// The 800 ms delay leaves the final position on screen briefly before PlayStop
					// releases the player and the listener is told playback finished.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							PlayStop();
							if (videoListener != null) {
								videoListener.playFinished();
							}

							if (isVideoReplayEnabled) {
								mBtnPause.setImageDrawable(btn_play_visual);
							}
						}
					}, 800);
				} 
			}
		}
	};
	
	//For Detail track of time
	private long time = -1;

	/**
	 * True while a preroll slot plays; playVideo() then resumes the ads rather than running the
	 * player, and the back key does not stop playback.
	 */
	boolean isAdsPlaying = false;
	
	public MPVisualVideoPlayer() {
	}
	
	private final int STATE_DEFAULT 	= 300;
	/**
	 * Playback phase: STATE_ADVERSTISEMENT during the ad request and slots, STATE_VIDEO once main
	 * content starts. The layout code updates the aspect ratio only in STATE_VIDEO.
	 */
	int mPSate;
	private final int STATE_ADVERSTISEMENT 	= 301;
	private final int STATE_VIDEO = 302;	

	/**
	 * Injects an existing player instance and clears the back-key and ad flags, so a later
	 * playVideo reuses it rather than creating one.
	 */
	public void setPlayer(voOSBasePlayer player) {
		this.mPlayer = player;
		isBacKeyPressed = false;
		isAdsPlaying = false;
	}

	/**
	 * Initialize variables and listeners for the video controller
	 */
	public void setParentActivity(Activity act, View customView,
			Context context) {
		
		Utils.logger(TAG, "setParentActivity");
		
		// A null activity or custom view keeps the previous value, but the view lookups below
		// still go through activity, so a first call needs a non-null activity.
		if (act != null) {
			activity = act;
		}
		if (customView != null) {
			customVideoViewLayout = customView;
		}
		mPContext = context;
		popUpHeight = -1;
		popUpWidth = -1;
		
		isTabletLayout = context.getResources().getBoolean(R.bool.isTabletLayout);
		
		mSurfaceView = (SurfaceView) activity
				.findViewById(R.id.mSurfaceView1);
		mBtnPause = (ImageView) activity.findViewById(R.id.btnPlay);
		mSeekBar = (SeekBar) activity.findViewById(R.id.SeekBar01);
		mLayoutControls = (LinearLayout) activity.findViewById(R.id.layout1);
		mLayoutTime = (LinearLayout) activity.findViewById(R.id.layout2);
		mPositionText = (TextView) activity.findViewById(R.id.CurrentPosition);
		mDurationText = (TextView) activity.findViewById(R.id.Duration);
		mWaitIcon = (ProgressBar) activity.findViewById(R.id.pbBuffer);
		
		placeHolderSurfaceView = (ImageView)activity.findViewById(R.id.placeholder_mSurfaceView1);
		overlay_facebook_button = (ImageView)activity.findViewById(R.id.overlay_f);
		overlay_twitter_button = (ImageView)activity.findViewById(R.id.overlay_t);
		
		// Only ACTION_UP is forwarded, so one tap shows the controller once; returning true
		// consumes the whole gesture.
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTouchEvent(event);
				}
				return true;
			}
		});

		mSurfaceHolder = mSurfaceView.getHolder();
		// Registering this object means surfaceCreated can start playback on its own when a path
		// is already set.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		
		mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
		cacheManager = CacheManager.getInstance();
		mSeekBar.setOnSeekBarChangeListener(this);
		
		voLog.v(TAG, "Video source is " + mstrVideoPath);
		
		mLayoutControls.setVisibility(View.GONE);
		mLayoutTime.setVisibility(View.GONE);
		mWaitIcon.setVisibility(View.GONE);
		
		btn_play_visual = activity.getResources().getDrawable(R.drawable.btn_play_visual);
		btn_pause_visual = activity.getResources().getDrawable(R.drawable.btn_pause_visual);
		placeholder = activity.getResources().getDrawable(R.drawable.videos_placeholder_land);
	
		// After a finished video with replay enabled, mPlayer is null, so a tap replays using the
		// stored path and ids; otherwise the tap toggles pause.
		mBtnPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mPlayer == null && isVideoReplayEnabled()) {
					playVideo(videoPath, videoAssetId, siteSelectionId, durationServer);
				} else {
					playerPauseRestart();
				}
			}

		});
		
		overlay_facebook_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFacebook();
			}
		});
		
		overlay_twitter_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickTwitter();
			}
		});		
		
		// Copies the two asset files into the app data directory on each call; playVideo later
		// passes the cap.xml copy to the player.
		copyfile(mPContext, "voVidDec.dat", "voVidDec.dat");
		copyfile(mPContext, "cap.xml", "cap.xml");
		
		voLog.v(TAG, "Source URI: " + mstrVideoPath);
		
		int intDimen = activity.getResources().getInteger(R.integer.video_overlay_media_controller_text_time_size);
		if(mPositionText != null) {
			mPositionText.setTextSize(intDimen);
		}
		
		if(mDurationText != null) {
			mDurationText.setTextSize(intDimen);
		}

		
	}

	/**
	 * Sets both the share URL and the path that drives auto-start in surfaceCreated and the
	 * analytics session; the player itself opens videoPath, which comes from playVideo.
	 */
	public void setUrl(String url) {
		
		Utils.logger(TAG, "shareUrl");
		shareUrl = url;
		mstrVideoPath= url;
	}

	public void setConvivaAssetName(String name) {
		assetName = name;
	}
	

	/**
	 * Logs the milliseconds since the previous log call; the first call logs 0 because time starts
	 * at -1.
	 */
	private void log (String msg){
		if(time == -1) {
			time = System.currentTimeMillis();
		}
		long t = System.currentTimeMillis();
		
		Utils.logger(TAG, msg + " : "  +(t - time));
		time = t;
		
	}

	/**
	 * Entry point for a new video: shows the placeholder, stores the ids, then initializes the
	 * player with the app's lib directory. The display size is the pop-up size when popUpWidth is
	 * positive, or else the full screen. A non-zero Init result goes to onError. On success, the
	 * ad request runs if ads are enabled, and playMainVideo runs otherwise.
	 */
	public void playVideo(String strPath, String assetId, String siteId, int durationMilli) {
		
		RelativeLayout relativeLayout = (RelativeLayout)activity.findViewById(R.id.videoview_layout);
		relativeLayout.setBackgroundDrawable(placeholder);
		placeHolderSurfaceView.setVisibility(View.VISIBLE);

		mIsStop = false;
		durationServer = durationMilli;
		
		log("playVideo called  play ad?: " + shouldDisplayAd());
		
		videoPath = strPath;
		videoAssetId = assetId;
		siteSelectionId = siteId;
		
		isBacKeyPressed = false;
		isAdsPlaying = false;
		
		int nParam = 0;
		
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		
		String apkPath = getUserPath(mPContext) + "/lib/";
		Utils.logger("vplayer", "apkPath =  " + apkPath);
		// A player injected through setPlayer or kept from earlier is reused; a new one is created
		// only when none exists.
		if (mPlayer == null)
			mPlayer = new voOSBasePlayer();
		int nRet = mPlayer.Init(mPContext, apkPath, null, nParam, 0, 0);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(popUpWidth >0) {
			mPlayer.SetDisplaySize(popUpWidth, popUpHeight);
		} else {
			mPlayer.SetDisplaySize(dm.widthPixels, dm.heightPixels);
		}
		
		mPlayer.SetView(mSurfaceView);
		mPlayer.setEventListener(this);
		mPlayer.setRequestListener(this);


		if (nRet == 0) {

			voLog.v(TAG, "MediaPlayer is created.");
			// DRM callback API and DRM function getter names
			mPlayer.SetParam(50331649,
					"voDRM");
			// These SetParam calls go before any Open, since they configure the player that Open
			// will use.
			mPlayer.SetParam(50331650,
					"voGetDRMAPI");

			String path = getUserPath(mPContext) + "/";
			String strFile = path + "cap.xml";

			// capability file
			mPlayer.SetParam(50331660,
					strFile);

			// Tells the grid the current surface size; the same measured size is passed as both
			// the new and the old size.
			if(gridView != null) {
				gridView.onSizeChanged(mSurfaceView.getMeasuredWidth(), mSurfaceView.getMeasuredHeight(), mSurfaceView.getMeasuredWidth(), mSurfaceView.getMeasuredHeight());
			}

				Utils.toastMessage("Loading video, please wait...");

			if (playAdvertisement && videoAssetId != null && siteSelectionId != null) {

				try {
					// Switch to the ad phase and hide the control bar; the surface goes full
					// screen for the pop-up, or on phones only.
					mPSate = STATE_ADVERSTISEMENT;
					setMediaControllVisible(false);
					
					if(popUpWidth >0 ) {
						setSetSurfaceViewFullsScreenPopUp(true);													
					} else if (!isTabletLayout) {
						setSetSurfaceViewFullsScreen(true);	
					} 
		
					final IAdContext fwContext = MPAdManager.getInstance().fetchAdContext();
					fwConstants = fwContext.getConstants();
					fwContext.setProfile(MPAdManager.getInstance().getPlayerProfile(), null, null, null);
					// Both random() calls give each request a fresh random value in the range 0 to
					// 2147483646.
					fwContext.setSiteSection(siteSelectionId, random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0);
					fwContext.setVideoAsset(
							videoAssetId, 
							durationServer / 1000.0, 
							null, 
							fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), 
							random(),
							0, 
							fwConstants.ID_TYPE_CUSTOM(), 
							MPAdManager.getInstance().getFallbackID(), 
							fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());
					fwContext.setActivity(activity);
					fwContext.registerVideoDisplay(mSurfaceView);
					// Success is read from the event data as a string and parsed with
					// Boolean.valueOf, so any value other than "true" takes the fallback. A
					// failure plays the main content with no ads.
					fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {
						@Override
						public void run(IEvent e) {
							String eType = e.getType(); 
							String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString(); 
							if (fwConstants != null) {
								if(fwConstants.EVENT_REQUEST_COMPLETE().equals(eType) && Boolean.valueOf(eSuccess)) {
									Utils.logger(TAG, "Request completed successfully");
									handleAdManagerRequestComplete(fwContext);
								} else {
									Utils.logger(TAG, "Request failed. Playing main content.");
									isAdsPlaying = false;
									playMainVideo();
								}
							}
						}
					});
					
					fwContext.submitRequest(3.0);
				} catch (Exception e) {
					e.printStackTrace();
					isAdsPlaying = false;
					playMainVideo();
				}
			} else {
				isAdsPlaying = false;
				playMainVideo();
			}
		} else {
			onError(mPlayer, nRet, 0);
		}
	}

	/**
	 * Called when the ad request succeeds. It gathers the preroll slots, then registers a
	 * slot-ended listener that starts the next preroll unless the back key was pressed. The first
	 * slot starts on the main looper with the video surface hidden.
	 */
	private void handleAdManagerRequestComplete(final IAdContext fwContext) {
		Utils.logger(TAG, "Playing preroll slots");
		
		fwPrerollSlots = fwContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_PREROLL());
		
		fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), new IEventListener() {
			@Override
			public void run(IEvent e) {
				if(!isBacKeyPressed) {
					String completedSlotID = (String) e.getData().get(fwConstants.INFO_KEY_CUSTOM_ID()); 
					ISlot completedSlot = fwContext.getSlotByCustomId(completedSlotID);
					Utils.logger(TAG, "Completed playing slot: " + completedSlotID);
	
					// Only preroll slots advance the chain; a slot of any other time class ends
					// without starting anything.
					if (completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL()) {
						playNextPreroll();
					}
				}
			}
		});
				
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mSurfaceView.setVisibility(View.GONE);
				playNextPreroll();
			}
		});
	}

	/**
	 * Pops and plays the first remaining preroll, or falls back to playMainVideo when the list is
	 * empty or was never filled. Each ended slot calls this again, so slots play in order until
	 * the list runs out.
	 */
	private void playNextPreroll() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.dismissSpinnerDialog();				
			}
		});
		// A null list means no ad response was handled, so main content plays at once.
		if(fwPrerollSlots != null){
			if (fwPrerollSlots.size() > 0) {
				nextSlotPlaying = fwPrerollSlots.remove(0);
				Utils.logger(TAG, "Playing preroll slot: " + nextSlotPlaying.getCustomId());
				isAdsPlaying = true;
				if(placeHolderSurfaceView != null) {
					placeHolderSurfaceView.setVisibility(View.GONE);
				}
				
				
				mWaitIcon.setVisibility(View.INVISIBLE);

				Utils.logger(TAG, "SLOT PLAY()");
				nextSlotPlaying.play();
			} else {
				isAdsPlaying = false;
				Utils.logger(TAG, "Finished all prerolls. Starting main content.");
				playMainVideo();
			}
		} else {
			isAdsPlaying = false;
			playMainVideo();
		}
	}
	
	/**
	 * Math.random() is below 1, so the floor never exceeds 2147483646, and the cast cannot
	 * overflow.
	 */
	private int random() {
		return (int) Math.floor(Math.random() * 2147483647);
	}

	
	/**
	 * Starts the main content: it sets the video phase, restores the layout, optionally opens an
	 * analytics session, then calls Open and Run on the player. Any Open or Run failure goes to
	 * onError. When Open succeeds, the spinner and controller are shown even if Run then reports
	 * an error.
	 */
	private void playMainVideo() {
		Utils.logger(TAG, "playMainVideo called  ");

		mPSate = STATE_VIDEO;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout relativeLayout = (RelativeLayout)activity.findViewById(R.id.videoview_layout);
				relativeLayout.setBackgroundDrawable(placeholder);
				if(placeHolderSurfaceView != null) {
					placeHolderSurfaceView.setVisibility(View.VISIBLE);
				}
				Utils.dismissSpinnerDialog();		
			}
		});
		
		if(popUpWidth >0 ) {
			setSetSurfaceViewFullsScreenPopUp(false);													
		} else if (!isTabletLayout) {
			setSetSurfaceViewFullsScreen(false);	
		} 
		
		// The control bar is shown on phones, in the pop-up, or in tablet landscape; in tablet
		// portrait it waits for the UI tick to show it once playback starts.
		if ((!isTabletLayout || popUpWidth >0) || (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
			setMediaControllVisible(true);
		} 
		
		if (mSurfaceView != null) {
			mSurfaceView.setVisibility(View.VISIBLE);	
		}
		
		
		// An analytics session is created only when an asset name was given through
		// setConvivaAssetName.
		if (assetName != null && mPContext != null) {
			ConvivaSessionManager.initLivePass(mPContext);
			mProxy = ConvivaSessionManager.createConvivaSession(assetName,
					mPlayer, mstrVideoPath);
		}

		int nRet = -1;
		if (mPlayer != null) {
			
			// An exception from Open leaves nRet at -1, which then goes to onError like any other
			// failed Open.
			try {
				nRet = mPlayer.Open(videoPath, 1, 0, 0, 0);	
			} catch (Exception e) {
				
			}
			
			if (nRet == 0) {
				voLog.v(TAG, "MediaPlayer is Opened.");
				
				// With isAdsPlaying false here, this no-argument overload runs the player and
				// switches the button to the pause icon.
				nRet = playVideo();
				if (nRet == 0) {
					voLog.v(TAG, "MediaPlayer run.");		
					
					if (videoListener != null) {
						videoListener.playStarted();
					}				
				} else
					onError(mPlayer, nRet, 0);
				
				mWaitIcon.setVisibility(View.VISIBLE);
				showMediaControllerImpl();
				
			} else 
				onError(mPlayer, nRet, 0);
		}
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

			voLog.i(TAG, "Surface Changed");
			
			Utils.logger(TAG, "Surface Changed = ");

		if (mPlayer != null) {
			// refresh the render surface
			mPlayer.SetParam(4135, 1);			
		}
	}

	/**
	 * When a player exists, it rebinds to the recreated surface and shows the controller. When
	 * there is no player but a non-blank path from setUrl, playback starts with whatever ids are
	 * stored. If no asset or site id is stored yet, the ad branch in playVideo is skipped.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		
		log("Surface Created ");
		Utils.logger(TAG, "Surface Created = ");


		if (mPlayer != null) {
			Utils.logger(TAG, "mPlayer != null");
			mPlayer.SetView(mSurfaceView);
			if (gridView != null) {
				gridView.onSizeChanged(mSurfaceView.getMeasuredWidth(), mSurfaceView.getMeasuredHeight(), mSurfaceView.getMeasuredWidth(), mSurfaceView.getMeasuredHeight());
			}
		
			 showMediaController();
		}
		else if (mstrVideoPath != null && mstrVideoPath.trim().length() > 0){
			Utils.logger(TAG, "playVideo calleed" + mstrVideoPath);
			playVideo(mstrVideoPath, videoAssetId, siteSelectionId, durationServer);
	}else
		Utils.logger(TAG, "mstrVideoPath == null");
			

	}

	/**
	 * Only the analytics session is ended here; the player keeps its state until PlayStop or
	 * stopPrevious.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		voLog.i(TAG, "Surface Destroyed");
		
		Utils.logger(TAG, "Surface destryoed = ");
		ConvivaSessionManager.cleanUp();
	}

	public void onStop() {
		ConvivaSessionManager.cleanUp();

	}

	/**
	 * True shows the buffering spinner and false makes it INVISIBLE, keeping its space in the
	 * layout, unlike the GONE used by the event handler.
	 */
	public void setLoadingProgressBarVisible(boolean val) {
		if (mWaitIcon != null) {
			if(val) {
				mWaitIcon.setVisibility(View.VISIBLE);
			} else {
				mWaitIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Stops playback fully: it puts the placeholder back, hides the surface, releases the player
	 * and sets it to null, marks the player stopped, ends the analytics session and cancels the UI
	 * timer. Release calls go in the order Stop, Close, Uninit.
	 */
	public void PlayStop() {
		RelativeLayout relativeLayout = (RelativeLayout)activity.findViewById(R.id.videoview_layout);
		relativeLayout.setBackgroundDrawable(placeholder);
		

		if(mSurfaceView != null) {
			mSurfaceView.setVisibility(View.INVISIBLE);				
		}
		if(placeHolderSurfaceView != null) {
			placeHolderSurfaceView.setVisibility(View.VISIBLE);				
		}
		
		Utils.logger(TAG, "play stop ");
		mIsPaused = false;
		mIsStop = true;
		if (mPlayer != null) {
			mPlayer.Stop();
			mPlayer.Close();
			mPlayer.Uninit();
			mPlayer = null;
			voLog.v(TAG, "MediaPlayer release.");
		}

		onStop();
		cancelTimers();
		
		// Only on tablets is a running ad slot stopped here; on phones the back-key handler stops
		// it instead.
		if (isAdsPlaying && isTabletLayout && nextSlotPlaying!=null) {
			nextSlotPlaying.stop();
			nextSlotPlaying = null;
		}		
	}
	
	/**
	 * Releases the player and the analytics session without touching any views, flags or timers.
	 */
	public void stopPrevious() {

		if (mPlayer != null) {
			mPlayer.Stop();
			mPlayer.Close();
			mPlayer.Uninit();
			mPlayer = null;			
			voLog.v(TAG, "MediaPlayer release.stopPrevious");
		}
		onStop();
	}

	/**
	 * With a duration of zero or less the stream is treated as live, so it is stopped fully;
	 * otherwise it is paused and the controller shown. Any running ad slot is always stopped
	 * afterwards.
	 */
	public void onPause() {
		
		voLog.v(TAG, "Player onPause");
		Utils.logger(TAG, "onPause");

		if (mPlayer != null) {
			if (mPlayer.GetDuration() <= 0) {
				Utils.logger(TAG, "playstop");
				PlayStop();
			} else {
				Utils.logger(TAG, "mPlayer.GetDuration() > 0");
				Utils.logger(TAG, "paused");
				mPlayer.Pause();
				mBtnPause.setImageDrawable(btn_play_visual);
				mIsPaused = true;
				voLog.v(TAG, "Player pause");
				showMediaController();
			}
		} else {
			Utils.logger(TAG, "mPlayer.GetDuration() < 0");
		}

		
		stopAdd();
 
	}

	/**
	 * Resumes only a player that has a positive duration and was paused; a live stream was already
	 * stopped in onPause and is not restarted here.
	 */
	public void onResume() {
		
		Utils.logger(TAG, "onResume");

		if (mPlayer != null) {
			int nDuration = mPlayer.GetDuration();
			if(nDuration > 0 && mIsPaused) {
				Utils.logger(TAG, "playVideo");
				playVideo();
			}
		}
	}

	/**
	 * Stops playback, then removes the drawables from the buttons and placeholder and detaches
	 * their callbacks, so the drawables no longer hold references to the views. After this
	 * mBtnPause is null, so pauseVideo and playVideo() do nothing.
	 */
	public void onDestroy() {
		try {

			PlayStop();

			cancelTimers();

			if(mBtnPause !=null && mBtnPause.getDrawable()!=null) {
				mBtnPause.getDrawable().setCallback(null);	
				mBtnPause.setImageDrawable(null);
			}
				
			mBtnPause = null; 
			
			if(overlay_facebook_button !=null && overlay_facebook_button.getDrawable()!=null) {
				
				overlay_facebook_button.getDrawable().setCallback(null);	
				overlay_facebook_button.setImageDrawable(null);
				
			}
			
			overlay_facebook_button = null;
			
			if(placeHolderSurfaceView !=null && placeHolderSurfaceView.getDrawable()!=null) {
				
				placeHolderSurfaceView.getDrawable().setCallback(null);	
				placeHolderSurfaceView.setImageDrawable(null);
				placeHolderSurfaceView = null;
			}
			
			
			if(overlay_twitter_button !=null && overlay_twitter_button.getDrawable()!=null) {
				
				overlay_twitter_button.getDrawable().setCallback(null);	
				overlay_twitter_button.setImageDrawable(null);
				
			}
			overlay_twitter_button = null;
			
			
			if(btn_pause_visual !=null) {
				btn_pause_visual.setCallback(null);
				btn_pause_visual = null;
			}
			
			if (btn_play_visual != null) {
				btn_play_visual.setCallback(null);
				btn_play_visual = null;
			}
			
			if(placeholder!= null) {
				placeholder.setCallback(null);
				placeholder = null;
				}
			
		} catch (Exception e) {
			Utils.logger(TAG, "cancelled timer Exception=" + e.getMessage());
			return;
		}
		
		try {
					activity.findViewById(R.id.videoview_layout).setBackgroundDrawable(null);
		} catch (Exception e) {
			//do nothing
		}
		
	}

	
	/**
	 * Cancels and purges the timer so no more MSG_UPDATE_UI messages are posted; errors are logged
	 * and swallowed.
	 */
	public void cancelTimers() {
	
		try {
			if (mTimer != null) { // stop the timer
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
				tmTask = null;
				Utils.logger(TAG, "cancelled timer");
			}
		} catch (Exception e) {
			Utils.logger(TAG, "cancelled timer Exception=" + e.getMessage());
		}
		
	}
	
	/**
	 * Re-creates the analytics session for a surviving player when the path and asset name are
	 * known.
	 */
	public void onRestart() {
		
		voLog.v(TAG, "Player onRestart");
		Utils.logger(TAG, "onRestart");
		
		if (mPlayer != null && videoPath!=null && assetName!=null) {
			ConvivaSessionManager.createConvivaSession(assetName,
							mPlayer, videoPath);
		}

		if (mPlayer == null) {

		}
	}

	/**
	 * The show request goes through the handler, so showMediaControllerImpl runs on the handler's
	 * thread even when a touch or a player callback triggers it.
	 */
	private void showMediaController() {
		Utils.logger(TAG, "showMediaController");
		
		if (mPlayer != null) {
			if (mPlayer.GetDuration() <= 0) {
				voLog.v(TAG, "live module, Don't show control bar!");
			} else {
				handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
			}
		}
	}

	/**
	 * Restarts the 3-second overlay countdown and loads the duration text. It then schedules
	 * MSG_UPDATE_UI every 200 ms from now on, creating the Timer if needed, and makes both control
	 * layouts visible.
	 */
	private void showMediaControllerImpl() {
		
		
		voLog.v(TAG, "Touch screen, layout status is "
				+ mLayoutControls.getVisibility());
		Utils.logger(TAG, "showMediaControllerImpl");
			
		mLastUpdateTime = new Date(System.currentTimeMillis());
		

		voLog.v(TAG, "mIsStop is " + mIsStop);
		if (!mIsStop) {
			
			// A positive server duration wins; for example, 90000 shows as 1:30, whatever the
			// stream reports.
			if(durationServer > 0){
				mDuration = durationServer;
			}else
				mDuration = mPlayer.GetDuration();

			Utils.logger(TAG, "mDuration = " + mDuration);
			
			mPos = 0;
			String str = DateUtils.formatElapsedTime(mDuration / 1000);
			mDurationText.setText(str);
			voLog.v(TAG, String.format("Duration is %s.", str));

			Utils.logger(TAG, "total duration");
		}

		if (tmTask != null) {
			tmTask = null;
		}
		tmTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_UPDATE_UI);
			}
		};
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Delay 0 and period 200 ms give about five UI refreshes a second until the timer is
		// cancelled.
		mTimer.schedule(tmTask, 0, 200);

	   mLayoutControls.setVisibility(View.VISIBLE);
	    
	   mLayoutTime.setVisibility(View.VISIBLE);
		mLayoutTime.bringToFront();
		voLog.v(TAG, "mLayoutTime show " + mLayoutTime.getVisibility());
	}

	
	/**
	 * Forwards the touch to the grid, then sends two show requests 100 ms apart by sleeping on the
	 * calling thread.
	 */
	public void onTouchEvent(MotionEvent event) {
		
		if(gridView != null) {
			gridView.onTouchEvent(event);			
		}
		
		Utils.logger(TAG, "onTouchEvent");
	
		
		showMediaController();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		showMediaController();
	}

	/**
	 * Set by the back key and cleared by setPlayer and playVideo; while true, ended ad slots no
	 * longer start the next preroll.
	 */
	boolean isBacKeyPressed;
	@SuppressWarnings("deprecation")
	public void onKeyDown(int iKeyCode, KeyEvent event) {
		
		Utils.logger(TAG, "onKeyDown");
		
		voLog.v(TAG, "Key click is " + iKeyCode);
		// On phones, the back key stops a running ad slot and hides the surface. When an ad was
		// playing, isAdsPlaying stays true, so PlayStop is skipped here.
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			isBacKeyPressed = true;
			voLog.v(TAG, "Key click is Back key");
			
			if(!isTabletLayout) {
				
				if (nextSlotPlaying!=null) {
					mWaitIcon.setVisibility(View.INVISIBLE);
					Utils.dismissSpinnerDialog();
					if (isAdsPlaying) {
						nextSlotPlaying.stop();
						nextSlotPlaying = null;
					}
				}
							
				if(mSurfaceView != null) {
					mSurfaceView.setVisibility(View.INVISIBLE);				
				}
			}
			
			if(!isAdsPlaying) {
				PlayStop();
			} 
						
		}
	}
	
	public void hideController() {
		
		Utils.logger(TAG, "hideController");
		handler.sendEmptyMessage(MSG_HIDE_CONTROLLER); 
	}

	/**
	 * Cancels the UI timer first, so that no later tick redraws the controls that are being
	 * hidden.
	 */
	public void hideControllerImpl() {


		Utils.logger(TAG, "hideControllerImpl");
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			tmTask = null;
		}

		mLayoutControls.setVisibility(View.GONE);
		
		mLayoutTime.setVisibility(View.GONE);
	}




	/**
	 * Shows one of two dialogs: a connection-error dialog when there is no network, or an info
	 * dialog otherwise. Either one stops playback and tells the listener to close the video when
	 * dismissed. It always returns true.
	 */
	public boolean onError(voOSBasePlayer mp, int what, int extra) {
		
		String errStr;
		Utils.logger(TAG, "onError");

		voLog.v(TAG, "Error message, what is " + what + " extra is " + extra);

		
		if(!Utils.isNetworkAvailable(activity)) {
			
			Utils.displayConnectionError(activity, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					PlayStop();
					if (videoListener != null) {
						videoListener.closeVideo();
					}
				}
			});			
			
		} else {
			
			activity.getString(R.string.str_ErrPlay_Message);
			
			errStr = activity.getResources().getString(R.string.Video_is_currently_not_available);
						
			Utils.displayMessage(activity, activity.getString(R.string.info),
					errStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							PlayStop();
							if (videoListener != null) {
								videoListener.closeVideo();
							}
						}
					}, new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Only the back key closes the dialog here; returning false leaves
							// other keys to default handling.
							if(keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.cancel();
								PlayStop();
								if (videoListener != null) {
									videoListener.closeVideo();
								}
							}
							return false;
						}
					});
			
		}																			
		return true;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Utils.logger(TAG, "onProgressChanged " + fromUser);
	}

	/**
	 * Freezes the periodic bar updates until the drag ends.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		Utils.logger(TAG, "onStartTrackingTouch");
		mTrackProgressing = true;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
		Utils.logger(TAG, "onStopTrackingTouch");

		int iCurrent = seekBar.getProgress();
		int iMax = seekBar.getMax();
		// Maps progress back to milliseconds. For example, progress 50 of max 100 with mDuration
		// 90000 gives 5000 / 100 = 50, then 50 * 90000 / 100 = 45000.
		int iNewPosition = ((iCurrent * 100) / iMax * mDuration) / 100;

		mTrackProgressing = false;
		if (mPlayer != null) {
			voLog.v(TAG, "Seek To " + iNewPosition);
			mSeeking = true;
			// mSeeking stays true until the seek-complete event clears it.
			mPlayer.SetPos(iNewPosition);
		}
		
	}

	/**
	 * Toggles between pause and resume; it does nothing when no player exists.
	 */
	private void playerPauseRestart() {

		Utils.logger(TAG, "playerPauseRestart");
		if (mPlayer != null) {
			if (!mIsPaused) 
			{
				pauseVideo();
			} 
			else if (mIsPaused)
			{
				playVideo();
			}			
		}
	}
	
	/**
	 * Requires both a player and the button, since the button is null after onDestroy; it also
	 * shows the controller so the play icon is visible.
	 */
	public void pauseVideo() {
		if (mPlayer != null && mBtnPause!=null) {
			mPlayer.Pause();
			showMediaController();
			mBtnPause.setImageDrawable(btn_play_visual);
			mIsPaused = true;
		}		
	}
	
	/**
	 * During ads, this resumes the preroll chain and returns -1 without running the player;
	 * otherwise it returns the player's Run result. It returns -1 when there is no player or no
	 * button.
	 */
	public int playVideo() {
		
		if (mPlayer != null && mBtnPause!=null) {
			
			int nRet = -1;
			
			if(isAdsPlaying) {
				playNextPreroll();
			} else {
				nRet = mPlayer.Run();
			}
			
			mBtnPause.setImageDrawable(btn_pause_visual);
			mIsPaused = false;
			return nRet;
		}		
		
		return -1;
	}

	/**
	 * Routes player events by id to the UI. Completion, seek, buffering, size, caption and error
	 * events are handled, and the rest are only logged. It always returns 0.
	 */
	@Override
	public int onEvent(int nID, int nParam1, int nParam2, Object obj) {
		
		log("onEvent "+ nID + "nParam1 " + nParam1 + "nParam2 " + nParam2);
		
		// adaptive streaming info event
		if (nID == 33554480) {
			switch (nParam1) {
			case 1:
				voLog.v(TAG,
						"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, param2 is %d . ",
						nParam2);
				break;
			case 2:
				voLog.v(TAG,
						"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, param2 is %d . ",
						nParam2);
				switch (nParam2) {
                case 0:
                    voLog.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
                    break;
                case 1: 
                    voLog.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
                    break;
                case 2: 
                    voLog.v(TAG, "OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
                    break;
                default:
				}
				break;

			default:
			}
		}
		
		
		// This id is reported to onError with code 1, not with its own value.
		if (nID == -2147483636) {
			onError(mPlayer, 1, 0);
		} else if (nID == 1) { // playback complete
			handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
		} else if (nID == 13) { // seek complete
			mSeeking = false;
		} else if (nID == 2) { // buffer status
			
			// Buffer status in nParam1 also drives the secondary progress, so 99 or more hides the
			// spinner; for example, 40 shows it with the secondary bar at 40.
			if(nParam1 >= 99) {
				mWaitIcon.setVisibility(View.GONE);
			} else
				mWaitIcon.setVisibility(View.VISIBLE);
			
			mSeekBar.setSecondaryProgress(nParam1);
		} else if (nID == 15) { // video size changed
			mVideoWidth = nParam1;
			mVideoHeight = nParam2;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// In landscape with a pop-up and replay enabled, the pop-up layout is reapplied with
			// the new video size.
			if (mPContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
	                && popUpWidth >0 && isVideoReplayEnabled())
	        {
				makePopUpLandscapeSettings();
	        }
		} else if (nID == 4) {
			mWaitIcon.setVisibility(View.GONE);
		} else if (nID == 3) {
			mWaitIcon.setVisibility(View.VISIBLE);
		} else if (nID == 8193) { // closed caption data

			voSubtitleInfo info = (voSubtitleInfo) obj;
			String str = GetCCString(info);
			voLog.i(TAG,
					"output VOOSMP_CB_ClosedCaptionData, text is %s . &",
					str);

			// The caption view is placed once at 35% of screen height and 20% of width; on a
			// 1920x1080 screen, for example, that is topMargin 378 and leftMargin 384.
			if (mCCView == null) {
				mCCView = new TextView(mPContext);
				RelativeLayout rl = (RelativeLayout) mSurfaceView.getParent();
				rl.addView(mCCView);
				RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) mCCView
						.getLayoutParams();

				// Auto-position, this can be done by customer.
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				rl2.topMargin = (int) (0.35 * dm.heightPixels);
				rl2.leftMargin = (int) (0.2 * dm.widthPixels);
				mCCView.setBackgroundResource(R.drawable.translucent_background);
			}

			mCCView.setText(str);
		}

		// source errors
		else if (nID == -2113929210
				|| nID == -2113929209
				|| nID == -2113929208
				|| nID == -2113929207
				|| nID == -2113929206
				|| nID == 33554444
				|| nID == -2113929203) {
			// Each listed source error id is passed to onError with its own id as the error code.
			onError(mPlayer, nID, 0);
		} else if (nID == 33554443) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_BA_Happened, param is %d . ",
					nParam1);

		} else if (nID == -2113929202) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is %d . ",
					nParam1);
		} else if (nID == 33554447) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is %d . ",
					nParam1);
		}

		else if (nID == 33554448) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_Open_Finished, param is %d . ",
					nParam1);
		}
		return 0;
	}
	
	
	/**
	 * Handles only the timed-tag request with nParam1 equal to 1: the tag bytes become a string,
	 * the tracker URL is extracted, and a beacon is sent. It always returns 0.
	 */
	@Override
	public int onRequest(int nID, int nParam1, int nParam2, Object obj) {

		
		voLog.i(TAG, "onRequest arg0 is %d", nID);		
		log("onRequest");
		// timed ID3 tag
		if (nID == 33554464) {
			if (nParam1 == 1) {
				voOSTimedTag tag = (voOSTimedTag) obj;
				Long time = tag.TimeStamp();
				String s = new String(tag.Data());
				
				log("Got ID3 Tag : " + s);
				s = removeMarkerData(s);
				trackURL(s);
				log(("mTimedTagList size is Size : " + tag.Size())
						+ " TIme : " + time.intValue() + " Tag : " + s);

			}
		}

		return 0;
	}
	private void trackURL(String url) {
		try {

			log("ID3 trackURL : " + url);
			if (url != null && url.indexOf("http://")!=-1) {

				url += url.indexOf('?') != -1 ? '&' : '?';
				url += "_rand=" + new Random().nextInt();
				url += "&_device=Android";
				log("Posting FreeWheel Beacon : " + url);
				Utils.toastMessage("FreeWheel Beacon : " + url);
				cacheManager.sendFreewheelBeacon(url, null);
			} else
				Utils.logger(TAG, "Invalid Track URL : " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the tracker URL only when the marker name equals aeg_tracker and the platform value
	 * equals android, both ignoring case, and a url value exists. In every other case it returns
	 * null. The platform and url searches start from the beginning of the string, not after the
	 * marker.
	 */
	private String removeMarkerData(String s) {
		String s1 = null;
		if (s != null) {
			try {
				Utils.logger(TAG, "remove markerdata called with : " + s);
				String tag = "<MarkerName>";
				int sIndex = s.indexOf(tag);
				if (sIndex != -1) {
					int eIndex = s.indexOf("</MarkerName>", sIndex);
					
					if (eIndex != -1) {
						sIndex = sIndex + tag.length();
						String name = s.substring(sIndex, eIndex);
						Utils.logger(TAG, "removemarkerdata Tag Name : " + name);
						
						 if ("aeg_tracker".equalsIgnoreCase(name)) {
								tag = "<Name>platform</Name><Type>String</Type><Value>";
								sIndex = s.indexOf(tag);
								if (sIndex != -1) {
									eIndex = s.indexOf("</Value>", sIndex);
									
									if (eIndex != -1) {
										sIndex = sIndex + tag.length();
										name = s.substring(sIndex, eIndex);
										Utils.logger(TAG, "removemarkerdata Platform Name : " + name);
										
										 if ("android".equalsIgnoreCase(name)) {
											 tag = "<Name>url</Name><Type>String</Type><Value>";
												sIndex = s.indexOf(tag);
												if (sIndex != -1) {
													eIndex = s.indexOf("</Value>", sIndex);
													
													if (eIndex != -1) {
														sIndex = sIndex + tag.length();
														s1 = s.substring(sIndex, eIndex);
														Utils.logger(TAG, "removemarkerdata Returning URL : " + s1);
													}				
												}
										 }
									}				
								}
						 }
					}					
				}		
			} catch (Exception e) {
				Utils.logger(TAG, "Exception in removemarkerdata", e);
				e.printStackTrace();
			}
		}
		return s1;
	}

	
	/**
	 * Joins the caption text: entries in each row are concatenated, and non-empty rows are joined
	 * with newlines. For example, rows "Hi" and "there" give "Hi\nthere". A null input or entry
	 * list gives "".
	 */
	public String GetCCString(voSubtitleInfo subtitleInfo) {
		String strTextAll = "";
		if (subtitleInfo == null)
			return strTextAll;

		if (subtitleInfo.getSubtitleEntry() == null)
			return strTextAll;

		for (int i = 0; i < subtitleInfo.getSubtitleEntry().size(); i++) {
			voSubtitleInfoEntry info = (voSubtitleInfoEntry) subtitleInfo.getSubtitleEntry()
					.get(i);
			voSubtitleDisplayInfo dispInfo = info.getSubtitleDispInfo();
			if (dispInfo.getTextRowInfo() == null)
				continue;

			for (int j = 0; j < dispInfo.getTextRowInfo().size(); j++) {
				voSubtitleTextRowInfo rowInfo = (voSubtitleTextRowInfo) dispInfo
						.getTextRowInfo().get(j);
				if (rowInfo == null || rowInfo.getTextInfoEntry() == null)
					continue;

				String strRow = "";

				for (int k = 0; k < rowInfo.getTextInfoEntry().size(); k++) {
					voSubtitleTextInfoEntry textEntryInfo = (voSubtitleTextInfoEntry) rowInfo
							.getTextInfoEntry().get(k);

					strRow += textEntryInfo.getStringText();
				}

				if (strRow.length() > 0) {
					if (strTextAll.length() > 0)
						strTextAll += "\n";

					strTextAll += strRow;
				}

			}
		}
		return strTextAll;
	}

	/**
	 * Copies an asset into the app data directory in 4 KB chunks, replacing any existing file;
	 * IOExceptions are printed, and both streams are closed in every case.
	 */
	private static void copyfile(Context context, String filename,
			String desName) {
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			inputStream = assetManager.open(filename);
			File desFile = new File(getUserPath(context) + "/" + desName);
			desFile.createNewFile();
			fos = new FileOutputStream(desFile);
			byte[] buf = new byte[1024 * 4];
			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(inputStream);
		}
	}

	/**
	 * Closes the stream if it is non-null and prints any IOException instead of throwing it.
	 */
	static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setLoadingProgressBarVisibility(final int visibility) {
		
		if(activity != null) {
			// Posted to the UI thread, so callers on other threads can change the loading overlay.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.findViewById(R.id.progressBar_loading_layout).setVisibility(visibility);
				}
			});
		}
	}
	
	/**
	 * Switches to landscape. On phones it resets the bar and time and hides the sponsor logos. It
	 * saves the video layout params for the portrait restore. The category activity hides the
	 * video and controller and pauses; other activities fill the parent, hide the grid and size
	 * the surface with room for the controls.
	 */
	public void makeLandscapeSettings() {
		
		if (!isTabletLayout) {			
			SeekBar mSeekBar = (SeekBar) activity
					.findViewById(R.id.SeekBar01);			
			TextView mPositionText = (TextView) activity
					.findViewById(R.id.CurrentPosition);
	
			mSeekBar.setProgress(0);
			String str = DateUtils.formatElapsedTime(0);
			mPositionText.setText(str);
			
			activity.findViewById(R.id.videoview_layout).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.sponsor_logo_relative).setVisibility(View.GONE);
			activity.findViewById(R.id.sponsor_logo_parent).setVisibility(View.GONE);
		}
		
		RelativeLayout l = (RelativeLayout)activity.findViewById(R.id.videoview_layout);
		paramsVideoLayout = (RelativeLayout.LayoutParams)l.getLayoutParams(); 
		
		if (activity instanceof VideoCategoryActivity) {
			l.setVisibility(View.GONE);
		} else {		
			((RelativeLayout)activity.findViewById(R.id.videoview_layout)).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		RelativeLayout mediaController = (RelativeLayout)activity.findViewById(R.id.media_controller);
		if(activity instanceof VideoCategoryActivity) {
			mediaController.setVisibility(View.GONE);	
		} 

		if (activity instanceof VideoCategoryActivity) {

			pauseVideo();
		} else {			
			View gl = activity.findViewById(R.id.gridview_layout);
			if (gl != null) {
				gl.setVisibility(View.GONE);
			}
			
			setSetSurfaceViewFullsScreen(false);			
		}
	}
	
	/**
	 * Sizes the surface to the screen and saves the surface parent's params before replacing them.
	 * True fills the parent; false reserves the controller height, so a 1080-pixel screen with a
	 * 120-pixel controller gives a parent 960 pixels high.
	 */
	public void setSetSurfaceViewFullsScreen(boolean val) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		
		// The aspect ratio is updated only for main video, since mVideoWidth and mVideoHeight come
		// from the main stream's size event.
		if (mPlayer != null && mPSate==STATE_VIDEO){
			mPlayer.updateVideoAspectRatio(mVideoWidth, mVideoHeight);
		}
		
		lpSurfaceView = (RelativeLayout.LayoutParams)activity.findViewById(R.id.surfaceview_parent).getLayoutParams();
		
		if (val) 
		{
			
			if (!isTabletLayout) {		
				activity.findViewById(R.id.surfaceview_root_parent).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				activity.findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} 
			
			activity.findViewById(R.id.surfaceview_parent).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));		
		} else {
			
			if (!isTabletLayout) {
				
				activity.findViewById(R.id.surfaceview_root_parent).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				activity.findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			
			int mediaControlPadding = (int)activity.getResources().getDimension(R.dimen.video_overlay_media_controller_width);
			activity.findViewById(R.id.surfaceview_parent).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dm.heightPixels - mediaControlPadding));
			
		}
		mSurfaceView.setLayoutParams(lp);
	}
	
	
	/**
	 * Switches to portrait. It shows the controller, grid and sponsor logo and restores the saved
	 * layout params. In the category activity it resumes a paused video; elsewhere it sizes the
	 * surface to the screen width.
	 */
	public void makePortraitSettings() {
		RelativeLayout l = (RelativeLayout)activity.findViewById(R.id.videoview_layout);
		if (activity instanceof VideoCategoryActivity) {
			l.setVisibility(View.VISIBLE);
			
		} else {			
			activity.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
			
			if (isTabletLayout) {
				((RelativeLayout)activity.findViewById(R.id.videoview_layout)).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				if(paramsVideoLayout!=null) {
					paramsVideoLayout.addRule(RelativeLayout.BELOW, R.id.header_layout);
					l.setLayoutParams(paramsVideoLayout);
				}
				l.setVisibility(View.VISIBLE);
			}
			
			
		}
		
		RelativeLayout mediaController = (RelativeLayout)activity.findViewById(R.id.media_controller);
		mediaController.setVisibility(View.VISIBLE);	
		
		RelativeLayout gv = (RelativeLayout)activity.findViewById(R.id.gridview_layout);
		if(gv != null) {
			gv.setVisibility(View.VISIBLE);		
		}
		
		RelativeLayout sponserLogo = (RelativeLayout)activity.findViewById(R.id.sponsor_logo_relative);
		
		if(sponserLogo != null) {
			sponserLogo.setVisibility(View.VISIBLE);		
		}
		
		if(activity instanceof VideoCategoryActivity) {
			if (mIsPaused) {
				playVideo();
			}
		
		} else {
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
			lp.width = dm.widthPixels;
			// Height follows the video's aspect ratio; for example, a 1080-pixel width with a
			// 640x480 video gives 810. Before any size is known, 16:9 is used, giving 607.
			if (mVideoWidth > 0) {
				lp.height = dm.widthPixels * mVideoHeight / mVideoWidth;
			} else {
				lp.height = dm.widthPixels * 9/16;
			}
			
			if(lpSurfaceView != null) {
				Utils.logger(TAG, "lpMine != null");
				activity.findViewById(R.id.surfaceview_parent).setLayoutParams(lpSurfaceView);
			} else {
				Utils.logger(TAG, "lpMine IS null");
			}						
			
			mSurfaceView.setLayoutParams(lp);
		}
		
	}
	
	
	/**
	 * Makes the pop-up fill a landscape screen. It sets the player's display size to the screen,
	 * saves the surface parent params, and then reserves controller space only during main video.
	 */
	public void makePopUpLandscapeSettings() {
		
		View relativeLayout = activity.findViewById(R.id.videoview_layout_parent);		
		relativeLayout.setBackgroundDrawable(placeholder);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;

		if (mPlayer != null) {
			
			mPlayer.SetDisplaySize(dm.widthPixels, dm.heightPixels);
			
			if (mPSate==STATE_VIDEO){
			mPlayer.updateVideoAspectRatio(mVideoWidth, mVideoHeight);
			}
		}

		lpSurfaceView = (RelativeLayout.LayoutParams)activity.findViewById(R.id.surfaceview_parent).getLayoutParams();
		activity.findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		if(mPSate==STATE_VIDEO) {
			setSetSurfaceViewFullsScreenPopUp(false);			
			
		} else {
			setSetSurfaceViewFullsScreenPopUp(true);
		}
		
		mSurfaceView.setLayoutParams(lp);
	}
	
	/**
	 * In landscape it sets the surface parent's height to the screen height minus the controller
	 * height, or to the full height when val is true. Otherwise it sizes the video layout to the
	 * pop-up, adding the controller height when val is false; for example, 600x338 with 80 pixels
	 * becomes 600x418.
	 */
	public void setSetSurfaceViewFullsScreenPopUp(boolean val) {
		
		int mediaControlPadding = (int)activity.getResources().getDimension(R.dimen.video_overlay_media_controller_width);
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {							
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			if(val) {
				mediaControlPadding = 0;
			}
			
			activity.findViewById(R.id.surfaceview_parent).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dm.heightPixels - mediaControlPadding));
			
			
		} else {
			if(val) {
				activity.findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(popUpWidth, popUpHeight));
			} else {
				activity.findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(popUpWidth, popUpHeight + mediaControlPadding));
				
			}
		
		}
	}
	
	/**
	 * Sizes the surface to the pop-up width, with height from the video's aspect ratio, or from
	 * popUpHeight before any size is known. The final line sets the surface parent to exactly the
	 * pop-up size, replacing the params restored above.
	 */
	public void makePopUpPortraitSettings() {
		
		View relativeLayout = activity.findViewById(R.id.videoview_layout_parent);
		relativeLayout.setBackgroundResource(R.anim.imageviewbackground);
		if (mSurfaceView != null) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
			if(popUpWidth >0) {
				dm.widthPixels = popUpWidth;
			}
			lp.width = dm.widthPixels ;
			
			if (mVideoWidth > 0) {
				lp.height = dm.widthPixels * mVideoHeight / mVideoWidth;
			}
			else {
				lp.height = popUpHeight;
			}
			
			mSurfaceView.setLayoutParams(lp);
			
			if(lpSurfaceView != null){
				Utils.logger(TAG, "lpMine != null");
				activity.findViewById(R.id.surfaceview_parent).setLayoutParams(lpSurfaceView);
			}
		}
		
		
		int padding = (int)activity.getResources().getDimension(R.dimen.video_overlay_media_controller_width);
		
		if(mPSate==STATE_VIDEO) {
			setSetSurfaceViewFullsScreenPopUp(false);			
			
		} else {
			setSetSurfaceViewFullsScreenPopUp(true);
		}
		activity.findViewById(R.id.surfaceview_parent).setLayoutParams(new RelativeLayout.LayoutParams(popUpWidth, popUpHeight));
	}
	
	/**
	 * Runs on the UI thread. Showing needs the overlay enabled and the media controller visible;
	 * hiding always applies.
	 */
	private void setOverlayVisible(final boolean visibility) {
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(visibility) {
						if (isOverlayEnabled()) {
							if(((RelativeLayout)activity.findViewById(R.id.media_controller)).getVisibility() == View.VISIBLE) {
								((RelativeLayout)activity.findViewById(R.id.overlay_info_parent)).setVisibility(View.VISIBLE);
							}
						}
					} else {
						((RelativeLayout)activity.findViewById(R.id.overlay_info_parent)).setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * Shows or hides the media controller on the UI thread and moves the share overlay with it.
	 */
	private void setMediaControllVisible(final boolean visibility) {
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(visibility) {
						((RelativeLayout)activity.findViewById(R.id.media_controller)).setVisibility(View.VISIBLE);
						setOverlayVisible(true);
						
					} else {
						((RelativeLayout)activity.findViewById(R.id.media_controller)).setVisibility(View.GONE);
						setOverlayVisible(false);
					}
				}
			});
		}
	}
	
	/**
	 * Pauses and hands off to the share listener only when one is set; with no listener the tap
	 * does nothing.
	 */
	public void onClickFacebook() {
		
		if(shareListener != null) {
			pauseVideo();
			shareListener.onFacebookClicked();
		}
		
	}
	
	/**
	 * Always pauses first. It logs in to Twitter if needed, then hands off to the share listener.
	 * When there is no listener, or the login fails, playback resumes.
	 */
	public void onClickTwitter() {
		
		pauseVideo();
		
		if (!cacheManager.isLoggedInTwitter(activity) ) {
			cacheManager.loginToTwitter(activity, new LoginListener() {
				
				@Override
				public void loginSucess() {
					if(shareListener != null) {
						shareListener.onTwitterClicked();
					} else {
						playVideo();
					}
				}
				
				@Override
				public void loginEror(int errorCode) {
					Utils.toastMessage("Error logging in to twitter!");
					playVideo();
				}
				
				@Override
				public void logoutSuccess() {	}
				
				@Override
				public void dialogDismissed() {	}
			});
		} else {
			if(shareListener != null) {
				shareListener.onTwitterClicked();
			} else {
				playVideo();
			}
		}
	}
	
	
	/**
	 * Uses the package's data directory from the package manager, falling back to /data/data/ plus
	 * the package name if the lookup fails.
	 */
	public static String getUserPath(Context context) {
		PackageManager m = context.getPackageManager();
		String path;
		path = context.getPackageName();
		String s = "/data/data/" + path;
		try {
			PackageInfo p = m.getPackageInfo(path, 0);
			s = p.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}
	
	
	public void setShareListener(ShareListener listener) {
		this.shareListener = listener;
	}
	
	public void setVideoListener(VideoListener listener) {
		this.videoListener = listener;
	}
	
	
	
	/**
	 * Forwards only this request code to the Facebook session; all other results are ignored.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Utils.logger(TAG, "onActivityResult");
		
		// Facebook authorization request
		if(requestCode == 32665) {
			cacheManager.getFacebook().authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * A positive width switches display sizing and layout to the pop-up paths; call this before
	 * playVideo so Init gets the pop-up size.
	 */
	public void setVideoPopUpDemensions(int width, int height) {
		popUpWidth = width;
		popUpHeight = height;
	}
	
	public void setGridView(VideoGridView gridView) {
		this.gridView = gridView;
	}
	
	protected boolean shouldDisplayAd() {
		return playAdvertisement;
	}
	
	public void enableAdvertisement() {
		this.playAdvertisement = true;
	}
	
	public void disableAdvertisement() {
		this.playAdvertisement = false;
	}
	
	public boolean isOverlayEnabled() {
		return isOverlayEnabled;
	}
	
	public void enableOverlay() {
		this.isOverlayEnabled = true;
	}
	
	public void disableOverlay() {
		this.isOverlayEnabled = false;
	}
	
	public void setVideoReplay(boolean val) {
		this.isVideoReplayEnabled = val;
	}
	
	public boolean isVideoReplayEnabled() {
		return isVideoReplayEnabled;
	}
	
	/**
	 * Stops the current slot without clearing nextSlotPlaying or isAdsPlaying.
	 */
	public void stopAdd() {
		if (nextSlotPlaying!=null) {
			nextSlotPlaying.stop();
		}
	}
	
}
