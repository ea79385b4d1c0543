/*
 * A VideoView that can play FreeWheel preroll ads before the main video, and drives custom
 * controls (play button, seek bar, time labels, loading spinner, share overlay) found in a
 * supplied layout or else in the parent activity. setParentActivity and set_handlerMediaProgress
 * must run before playback, because nearly every method uses the controls they bind and the
 * Handler on which progress updates, loading polls and overlay hides are posted. With ads
 * disabled, onPrepared starts the video and polls until playback begins. With ads enabled, it
 * waits for playback to advance, pauses it and requests ads; prerolls then play one by one until
 * playMainVideo restores the controls and starts the content. userSeekPosition, OverlayVisibility
 * and videoCompleted are shared by the runnables, seek-bar callbacks and click handlers to keep
 * the UI in step with the player.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.data.listeners.ShareListener;
import com.abc.oscars.ui.FragmentBaseActivity;
import com.abc.oscars.ui.VideoCategoryActivity;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.freewheel.ad.factories.AdManagerLoaderFactory;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IAdManagerLoader;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class MPVideoView extends VideoView implements IEventListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
	private static final String TAG = "FWVideoView";
	
	/**
	 * Ad context set by loadAdManager; once non-null, start, pause, resume, completion and the
	 * activity lifecycle calls are all reported to it.
	 */
	private IAdContext fwContext = null;
	private IConstants fwConstants = null;
	
	/**
	 * Player captured in onPrepared only on the ad path; its duration sizes the ad request and it
	 * is passed to the external prepared listener in playMainVideo.
	 */
	protected MediaPlayer mp;
	/**
	 * The listeners given to the setters are stored here and called from wrappers that first
	 * update this view's own state.
	 */
	private MediaPlayer.OnCompletionListener externalOnCompletionListener = null;
	private MediaPlayer.OnErrorListener errorListener;
	private FragmentBaseActivity activity;

	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private SeekBar progressBar;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;

	// Handler to update UI timer, progress bar etc,.
	private Handler handlerMediaProgress;
	/**
	 * Step for the forward and backward buttons; setParentActivity hides both buttons, so these
	 * values only apply if the buttons are shown again.
	 */
	private int seekForwardTime = 5000; // milliseconds
	private int seekBackwardTime = 5000; // milliseconds
	/**
	 * Gates all overlay display; OverlayVisibility tracks whether the overlay is currently shown,
	 * and firstTimeOverlayDisplayed marks the automatic display when playback first starts.
	 */
	public boolean isOverlayEnabled;
	public boolean OverlayVisibility = false;
	public boolean firstTimeOverlayDisplayed = false;
	
	private Utils utils;
	private CacheManager cacheManager;

	/**
	 * Only cancelled in onDestroy; a cancelled Timer cannot schedule tasks again.
	 */
	Timer timerVideoPlayStart = new Timer();
	/**
	 * -1 means no pending seek; any other value is a seek-bar progress the user dropped the thumb
	 * at, held until the player reaches it.
	 */
	public int userSeekPosition;

	public VideoView mpVideoView;
	protected MediaPlayer.OnPreparedListener externalOnPreparedListener;
	TimerTask timerTaskVideoPlayStart;

	/**
	 * Queue of preroll slots consumed from the front by playNextPreroll; emptying it makes the
	 * next slot end start the main content.
	 */
	private ArrayList<ISlot> fwPrerollSlots;

	/**
	 * Chooses the onPrepared path; playMainVideo clears it, so a later prepare (such as a replay
	 * after completion) skips ads.
	 */
	boolean playAdvertisement = false;

	boolean userClickedOnAd = false;

	private IAdManagerLoader fwAdmLoader = null;
	private IAdManager fwAdm = null;

	ImageView overlay_facebook_button;
	ImageView overlay_twitter_button;

	private Runnable overLayRunnable;

	private String shareUrl;
	private View customVideoViewLayout;

	private VideoGridView gridView;

	ShareListener shareListener;
	/**
	 * Set when playback completes; makes playVideo reload the URI from shareUrl instead of just
	 * resuming.
	 */
	boolean videoCompleted;
	
	/**
	 * Content duration in whole seconds, used in the ad request; defaults to 15 when the player
	 * reports less than one second.
	 */
	private double videoDuration = 0;

	public MPVideoView(Context context) 
	{
		super(context);
	}

	public MPVideoView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public MPVideoView(Context context, AttributeSet attrs) 
	{
		// Delegates with a default style of 0, so all three constructors leave setup to
		// setParentActivity.
		this(context, attrs, 0);
	}

	/**
	 * Null arguments keep any earlier values, so the method can be called again with only one
	 * argument. Controls are looked up in the custom layout when one is set, otherwise in the
	 * activity, so at least one must be available and must contain every control id used here.
	 */
	public void setParentActivity(FragmentBaseActivity activity, View customView)
	{
		if (activity != null){
			this.activity = activity;
		}
		if (customView != null){
			this.customVideoViewLayout = customView;
		}
		Utils.logger("FWVideoView", "setParentActivity");
		if (customVideoViewLayout != null){
            btnPlay = (ImageButton)customVideoViewLayout.findViewById(R.id.btnPlay);
            btnForward = (ImageButton)customVideoViewLayout.findViewById(R.id.btnForward);
			btnBackward = (ImageButton)customVideoViewLayout.findViewById(R.id.btnBackward);
			progressBar = (SeekBar)customVideoViewLayout.findViewById(R.id.seekBar);
			songCurrentDurationLabel = (TextView)customVideoViewLayout.findViewById(R.id.CurrentDurationLabel);
			songTotalDurationLabel = (TextView)customVideoViewLayout.findViewById(R.id.TotalDurationLabel);
		}else{
            btnPlay = (ImageButton)activity.findViewById(R.id.btnPlay);
            btnForward = (ImageButton)activity.findViewById(R.id.btnForward);
			btnBackward = (ImageButton)activity.findViewById(R.id.btnBackward);
			progressBar = (SeekBar)activity.findViewById(R.id.seekBar);
			songCurrentDurationLabel = (TextView)activity.findViewById(R.id.CurrentDurationLabel);
			songTotalDurationLabel = (TextView)activity.findViewById(R.id.TotalDurationLabel);
		}
		btnPlay.setOnClickListener(this);
		// The forward and backward buttons are hidden but still get the click listener, so showing
		// them again is enough to enable seeking.
		btnForward.setVisibility(View.GONE);
		btnForward.setOnClickListener(this);
		btnBackward.setVisibility(View.GONE);
		btnBackward.setOnClickListener(this);
		cacheManager = CacheManager.getInstance();
		// Listeners
		progressBar.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(this);
		utils = new Utils();
	}

	public void setMediaView(VideoView mpVideoView)
	{
		this.mpVideoView = mpVideoView;
	}

	public void set_handlerMediaProgress(Handler handlerMediaProgress)
	{
		this.handlerMediaProgress = handlerMediaProgress;
	}

	public VideoView getMediaView()
	{
		return mpVideoView;
	}
	
	    /**
	     * The wrapper hides the spinner, cancels the loading polls and stops playback before
	     * delegating. It returns false when no listener was given, leaving the error unhandled
	     * from VideoView's point of view.
	     */
	    @Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		Utils.logger("FWVideoView", "setOnErrorListener");

		errorListener = listener;
		super.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Utils.logger("FWVideoView", "onError");
					cancelTimer_andDialog();
					stopPlayingVideo();
				if (errorListener != null)
					return errorListener.onError(mp, what, extra);
				return false;
			}
		});

		}

	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		  setLoadingProgressBarVisibility(View.VISIBLE);
		ResetOverlayVisibleDuration();
		  userSeekPosition = -1;
		// remove message Handler from updating progress bar
		handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
	}

   /**
    * Reposts itself every 250 ms. While a seek is pending, the labels and bar stay frozen until
    * the computed progress equals userSeekPosition at a nonzero position short of the end. For
    * example, if the thumb is dropped at 40 while the player still reports 10, the spinner stays
    * up until the player reports 40. An exception skips the repost, which ends the updates.
    */
   public Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try{
			long totalDuration = getDuration();
			long currentDuration =  getCurrentPosition();
			// Displaying total time
			songTotalDurationLabel.setText(""+ utils.milliSecondsToTimer(totalDuration));

			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);

			// The -1 check is redundant with >= 0; any non-negative value means a seek is still
			// outstanding.
			if(userSeekPosition != -1 && userSeekPosition >= 0)
			{
				Utils.logger("seek","userSeekPosition="+userSeekPosition+"progress="+progress);
				if(userSeekPosition == progress && currentDuration >0 && totalDuration != currentDuration)
				{
					userSeekPosition = -1;

					songCurrentDurationLabel.setText(""
							+ utils.milliSecondsToTimer(currentDuration));
					progressBar.setProgress(progress);
					setLoadingProgressBarVisibility(View.GONE);
				}
			}
			else
			{
			songCurrentDurationLabel.setText(""
					+ utils.milliSecondsToTimer(currentDuration));
			progressBar.setProgress(progress);
			setLoadingProgressBarVisibility(View.GONE);
			}
			handlerMediaProgress.postDelayed(this, 250); 
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
				songCurrentDurationLabel.setText(""
						+ utils.milliSecondsToTimer(utils.progressToTimer(
								progress, getDuration())));
			}
		ResetOverlayVisibleDuration();
	}

	public void OnSeekBarChangeListener(SeekBar seekBar) {
		Utils.logger("seek", "OnSeekBarChangeListener");

	}


	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Utils.logger("seek", "onStopTrackingTouch = " + seekBar.getProgress() + "totalDuration="+getDuration());
		 userSeekPosition = seekBar.getProgress();
		 ResetOverlayVisibleDuration();
		// remove message Handler from updating progress bar
		handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
		int totalDuration = getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);
		Utils.logger("seek", "onStopTrackingTouch currentPosition = " + currentPosition);
		// forward or backward to certain seconds
		if (userSeekPosition == 100 && totalDuration == currentPosition) {
			mpVideoView.seekTo(currentPosition - 1000);
		} else {
			mpVideoView.seekTo(currentPosition);
		}

		// update timer progress again
		updateProgressBar();
	}
/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		Utils.logger("seek", "updateProgressBar");
		handlerMediaProgress.postDelayed(mUpdateTimeTask, 100);
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l)
	{
		Utils.logger("FWVideoView", "setOnCompletionListener");
		externalOnCompletionListener = l;
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			

			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				if (externalOnCompletionListener != null)
				{
					externalOnCompletionListener.onCompletion(mp);
				}
				if (fwContext != null)
				{
					Utils.logger(TAG, "Setting video state to completed");
					fwContext.setVideoState(fwConstants.VIDEO_STATE_COMPLETED());
				}
				Utils.logger("FWVideoView", "onCompletion");
				resetAfterVideoPlayCompletes();
			}
		});
	}

	/**
	 * Resets the controls to their start state and sets videoCompleted, so the next playVideo
	 * reloads the URL rather than resuming. The bar's max becomes 100, the scale that
	 * userSeekPosition and the value 100 in the seek logic rely on.
	 */
	private void resetAfterVideoPlayCompletes()
	{
		Utils.logger("seek", "resetAfterVideoPlayCompletes");

		songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(0));
		stopPlayingVideo();
		videoCompleted = true;
		setProgress(0);
		setMax(100);
		cancelAllTimers();
		btnPlay.setImageResource(R.drawable.btn_play);
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		externalOnPreparedListener = l;
		Utils.logger("FWVideoView", "setOnPreparedListener");

		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Utils.logger("FWVideoView", "onPrepared");
				if (shouldDisplayAd()) {
					Utils.logger("FWVideoView", "mp Got video duration " + videoDuration);
					videoCompleted=false;
					MPVideoView.this.mp = mp;
					showLoadingUntilAdvertisementStarts();

				} else {

					Utils.logger("FWVideoView", "onPrepared playVideo");
					seekTo(0);
					start();
					showLoadingUntilVideoStarts();
				}
			}
		});
	}
	
	/**
	 * Hides the spinner, removes both loading polls and stops the progress updates; the null
	 * checks let it run before a handler is set.
	 */
	public void cancelAllTimers() {
		cancelTimer_andDialog();
		if (null != handlerMediaProgress && mUpdateTimeTask != null)
			handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
	}
	
	/**
	 * A delay of 0 still queues the poll on the handler, so it first runs after the current
	 * message finishes.
	 */
	public void showLoadingUntilAdvertisementStarts() {
			userSeekPosition = -1;
			handlerMediaProgress.postDelayed(LoadingAdRunnable, 0);
	}
	
	public void showLoadingUntilVideoStarts() {
			userSeekPosition = -1;
			handlerMediaProgress.postDelayed(LoadingVideoRunnable, 0);
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		Utils.logger("FWVideoView", "setOnTouchListener");
		final OnTouchListener listener = l;
		super.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isOverlayEnabled()){
					if(isMediaControlVisibile()){
					Utils.logger("FWVideoView", "updateOverlayVisibility");
						updateOverlayVisibility();
				} else {
					Utils.logger("FWVideoView", "not called updateOverlayVisibility");
				}
				}
				if (listener != null)
					return listener.onTouch(v, event);
				return false;
			}
		});
	}
	
	
	/**
	 * Polls every 100 ms until the content position passes 0, and removes the progress updates
	 * meanwhile so the controls do not track the content. It then pauses and converts the duration
	 * with integer division: 95500 ms becomes 95, and anything under 1000 ms becomes 0 and falls
	 * back to 15. Finally it hides the spinner and requests ads.
	 */
	public Runnable LoadingAdRunnable = new Runnable() {
		public void run() {
			if(getCurrentPosition()> 0){
				pauseVideo();
				if (null != mp) {
					videoDuration = mp.getDuration() / 1000;
					if (videoDuration == 0) {
						videoDuration = 15;
					}
				}
				cancelTimer_andDialog();
				loadAdManager();
			}
			else {
				if (null != handlerMediaProgress) {
					if (mUpdateTimeTask != null)
						handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
					handlerMediaProgress.postDelayed(this, 100);
				}
			}
		}
	};
	/**
	 * Polls every 100 ms until playback advances. It then swaps in the pause icon and, once per
	 * view, shows the overlay and hides it after 5 s. showLoadingUntilVideoStarts clears
	 * userSeekPosition before posting, so a positive value here means the user dropped the thumb
	 * while the video was still loading; that seek is applied with the spinner shown.
	 */
	public Runnable LoadingVideoRunnable = new Runnable() {
		public void run() {
			if(getCurrentPosition()> 0){
				cancelTimer_andDialog();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						btnPlay.setImageResource(R.drawable.btn_pause);
						if (isOverlayEnabled() && !firstTimeOverlayDisplayed) {
						MakeOverlayOptionsVisibile();
							firstTimeOverlayDisplayed = true;
							MakeOverlayOptionsInVisibile(5000);
					}
					}
				});
				
if(userSeekPosition !=-1 && userSeekPosition > 0){
					int currentPosition = utils.progressToTimer(userSeekPosition,
							getDuration());
					if(customVideoViewLayout != null){
						customVideoViewLayout.findViewById(R.id.progressBar_loading_layout).setVisibility(View.VISIBLE);
					}else{
						activity.findViewById(R.id.progressBar_loading_layout).setVisibility(View.VISIBLE);
					}
					Utils.logger(TAG, "did seek before loading video");
					// forward or backward to certain seconds
					if (userSeekPosition == 100) {
						mpVideoView.seekTo(currentPosition - 1000);
					} else {
						mpVideoView.seekTo(currentPosition);
					}
	            }
				// Starting the updates here is what later hides the spinner, once the player
				// reaches any pending seek.
				updateProgressBar();
			}
			else {
				if (null != handlerMediaProgress) {
					if (mUpdateTimeTask != null)
						handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
					handlerMediaProgress.postDelayed(this, 100);
				}
			}
		}
	};

	/**
	 * Takes the ad context from the MPAdManager singleton; without one the main video plays at
	 * once. The view registers itself as the video display, then adds listeners. A completed
	 * request plays the prerolls, while a failed one plays the content. A click marks the ad, and
	 * the end of a clicked ad clears the remaining prerolls. The request is submitted last, so
	 * every listener is in place before any event can arrive.
	 */
	private void loadAdManager() {
		setLoadingProgressBarVisibility(View.VISIBLE);
		userClickedOnAd = false;
		fwContext = MPAdManager.getInstance().fetchAdContext();
		// When no ad context is available, no request is made and the main content plays.
		if (fwContext != null) {

			fwConstants = fwContext.getConstants();

			fwContext.setSiteSection(MPAdManager.getInstance()
					.getFwVideoSiteSectionId(), 0, 0, 0, 0);
			fwContext.setActivity(activity);
			fwContext.registerVideoDisplay(this);

			// add event listener to check if ad request completed
			fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(),
					new IEventListener() {
						@Override
						public void run(IEvent e) {
							String eType = e.getType();
							String eSuccess = e.getData()
									.get(fwConstants.INFO_KEY_SUCCESS())
									.toString();

							// The success value is read before this null check, so the check only
							// guards the branch below.
							if (fwConstants != null) {
								if (fwConstants.EVENT_REQUEST_COMPLETE()
										.equals(eType)
										&& (Boolean.valueOf(eSuccess))) {
									Utils.logger(TAG,
											"Request completed successfully");
									handleAdManagerRequestComplete();
								} else {
									Utils.logger(TAG,
											"Request failed. Playing main content.");
									playMainVideo();
								}
							}
						}
					});

			// add event lsistner to check if ad clicked
			fwContext.addEventListener(fwConstants.EVENT_AD_CLICK(),
					new IEventListener() {
						@Override
						public void run(IEvent e) {
							String eType = e.getType();
							Utils.logger(TAG, "eType = " + eType);
							userClickedOnAd = true;
						}
					});

			// add event listner to check if ad completed
			fwContext.addEventListener(fwConstants.EVENT_AD_COMPLETE(),
					new IEventListener() {
						@Override
						public void run(IEvent e) {
							String eType = e.getType();
							Utils.logger(TAG, "eType = " + eType);
							// A completed ad that the user clicked skips any remaining prerolls,
							// so the slot end goes straight to the main content.
							if (userClickedOnAd == true) {
								userClickedOnAd = false;

								if (fwPrerollSlots != null)
									fwPrerollSlots.clear();
							}

						}
					});
			// submit ad request to ad server
			fwContext.submitRequest(3.0);
		} else {
			playMainVideo();
		}
	}

	/**
	 * Loads an ad manager asynchronously from MPAdManager.ADMANAGER_URL. The Handler receives a
	 * message whose "success" flag decides between configuring server and network and then
	 * submitting the request, or playing the main video.
	 */
	private void loadAdManagerOld() {
		Utils.logger("FWVideoView", "Loading AdManager");

		setLoadingProgressBarVisibility(View.VISIBLE);
		userClickedOnAd = false;

		fwAdmLoader = AdManagerLoaderFactory.getInstance(activity);
		fwAdmLoader.loadAdManager(MPAdManager.ADMANAGER_URL,
				new Handler() {
					@Override
					public void handleMessage(Message m) {
						boolean success = m.getData().getBoolean("success");
						if (success) {
							Utils.logger(TAG,
									"1 AdManager successfully loaded from: "
											+ MPAdManager.ADMANAGER_URL);

							fwAdm = fwAdmLoader.newAdManager();

							fwAdm.setServer(MPAdManager.getInstance()
									.getAdvertiseMentServerUrl());
							fwAdm.setNetwork(MPAdManager.getInstance()
									.getNetworkId());
							submitAdRequestOld();
						} else {
							Utils.logger(TAG,
									"AdManager failed to load from: "
											+ MPAdManager.ADMANAGER_URL);
							playMainVideo();
						}
					}
				});
	}

	/**
	 * Builds a fresh context from the MPAdManager ad manager, with the player profile, a random
	 * site-section id and a video asset sized by videoDuration. Its listeners match
	 * loadAdManager's, except that the end of a clicked ad starts the main video directly instead
	 * of clearing the preroll queue.
	 */
	private void submitAdRequestOld() {
		Utils.logger("FWVideoView", "submitAdRequest");
		fwContext = MPAdManager.getInstance().getAdManager().newContext();
		fwConstants = fwContext.getConstants();

		fwContext.setProfile(MPAdManager.getInstance().getPlayerProfile(),
				null, null, null);

		fwContext.setSiteSection(MPAdManager.getInstance()
				.getFwVideoSiteSectionId(), random(), 0,
				fwConstants.ID_TYPE_CUSTOM(), 0);
		// setting video asset with its duration
		fwContext.setVideoAsset(MPAdManager.getInstance()
				.getFwVideoAssetId(), videoDuration, null,
				fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), random(), 0,
				fwConstants.ID_TYPE_CUSTOM(), MPAdManager.getInstance()
						.getFallbackID(),
				fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());
		fwContext.setActivity(activity);
		fwContext.registerVideoDisplay(this);

		// add event listener to check if ad request completed
		fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(),
				new IEventListener() {
					@Override
					public void run(IEvent e) {
						String eType = e.getType();
						String eSuccess = e.getData()
								.get(fwConstants.INFO_KEY_SUCCESS())
								.toString();

						if (fwConstants != null) {
							if (fwConstants.EVENT_REQUEST_COMPLETE().equals(
									eType)
									&& (Boolean.valueOf(eSuccess))) {
								Utils.logger(TAG,
										"Request completed successfully");
								handleAdManagerRequestComplete();
							} else {
								Utils.logger(TAG,
										"Request failed. Playing main content.");
								playMainVideo();
							}
						}
					}
				});

		// add event lsistner to check if ad clicked
		fwContext.addEventListener(fwConstants.EVENT_AD_CLICK(),
				new IEventListener() {
					@Override
					public void run(IEvent e) {
						String eType = e.getType();
						Utils.logger(TAG, "eType = " + eType);
						userClickedOnAd = true;
					}
				});

		// add event listner to check if ad completed
		fwContext.addEventListener(fwConstants.EVENT_AD_COMPLETE(),
				new IEventListener() {
					@Override
					public void run(IEvent e) {
						String eType = e.getType();
						Utils.logger(TAG, "eType = " + eType);
						if (userClickedOnAd == true) {
							userClickedOnAd = false;

							playMainVideo();
						}

					}
				});
		// submit ad request to ad server
		fwContext.submitRequest(3.0);
	}

	/**
	 * Math.random() is below 1, so the result lies in 0..2147483646; for example, 0.5 gives
	 * 1073741823.
	 */
	private int random() {
		return (int) Math.floor(Math.random() * 2147483647);
	}

	/**
	 * Besides caching the constants, this re-wraps the completion listener with no external
	 * listener, so the caller's completion listener is no longer called after this point.
	 */
	private void setFWContext(IAdContext context) {
		fwContext = context;
		if (fwContext != null) {
			fwConstants = fwContext.getConstants();
			this.setOnCompletionListener(null);
		}
	}

	@Override
	public void pause() {
		Utils.logger(TAG, "media control pause ");
		super.pause();
		if (fwContext != null) {
			Utils.logger(TAG, "pause(): Setting video state to paused");
			fwContext.setVideoState(fwConstants.VIDEO_STATE_PAUSED());
		}
	}

	@Override
	public void resume() {
		Utils.logger(TAG, "media control  resume");
		super.resume();
		if (fwContext != null) {
			Utils.logger(TAG, "resume(): Setting video state to playing");
			fwContext.setVideoState(fwConstants.VIDEO_STATE_PLAYING());
		}
	}

	@Override
	public void start() {
		Utils.logger(TAG, "start");
		super.start();
		if (fwContext != null) {
			Utils.logger(TAG, "start(): Setting video state to playing");
			fwContext.setVideoState(fwConstants.VIDEO_STATE_PLAYING());
		}
	}

	/**
	 * Forwards the Facebook authorization result to the Facebook session.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.logger(TAG, "onActivityResult");
		// Any other request code is ignored.
		if (requestCode == 32665) {
			cacheManager.getFacebook().authorizeCallback(requestCode, resultCode, data);
			}
	
	}

	/**
	 * setProgress and setMax act on the seek bar, not on the video.
	 */
	public void setProgress(int prog) {
		Utils.logger(TAG, "setProgress");
		progressBar.setProgress(prog);
	}

	public void setMax(int progMax) {
		Utils.logger(TAG, "setMax");
		progressBar.setMax(progMax);
	}
   

	/**
	 * The URL is kept so playVideo can reload it after completion. Loading the URI into
	 * mpVideoView starts a new prepare, which leads to the wrapped onPrepared.
	 */
	public void setUrl(String url) {
		Utils.logger(TAG, "shareUrl");
		shareUrl = url;
		
			if (null != handlerMediaProgress && mUpdateTimeTask != null)
		handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
		mpVideoView.setVideoURI(Uri.parse(url));
	}

	 
	@Override
	public void run(final IEvent e) {
		Utils.logger(TAG, "run");
		String eType = e.getType();
		String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS())
				.toString();

		if (fwConstants != null) {
			if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eType)
					&& (Boolean.valueOf(eSuccess))) {
				Utils.logger(TAG, "Request completed successfully");
				handleAdManagerRequestComplete();
			} else {
				Utils.logger(TAG, "Request failed. Playing main content.");
				playMainVideo();
			}
		}
	}
	/**
	 * setFWContext re-reads the constants and replaces the completion wrapper. The preroll slots
	 * are queued, and each preroll slot end starts the next one. The first preroll starts on the
	 * main looper after this view is hidden.
	 */
	private void handleAdManagerRequestComplete() {
		Utils.logger(TAG, "Playing preroll slots");

		setFWContext(fwContext);

		fwPrerollSlots = fwContext
				.getSlotsByTimePositionClass(fwConstants
						.TIME_POSITION_CLASS_PREROLL());
		fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(),
				new IEventListener() {
					@Override
					public void run(IEvent e) {
						String completedSlotID = (String) e.getData().get(
								fwConstants.INFO_KEY_CUSTOM_ID());
						ISlot completedSlot = fwContext
								.getSlotByCustomId(completedSlotID);
						Utils.logger(TAG, "Completed playing slot: "
								+ completedSlotID);

						if (completedSlot.getTimePositionClass() == fwConstants
								.TIME_POSITION_CLASS_PREROLL()) {
							playNextPreroll();
						}
					}
				});

		android.os.Handler callbackHandler = new android.os.Handler(
				activity.getMainLooper());
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				playNextPreroll();
			}
		});

		}

	/**
	 * Slots are removed from the front, so each plays once. For example, with two slots the first
	 * starts here, its end starts the second, and the second's end finds the list empty and starts
	 * the main content. A null list also goes straight to the content.
	 */
	private void playNextPreroll() {
		Utils.logger("FWVideoView", "playNextPreroll");
		setLoadingProgressBarVisibility(View.GONE);

		if (fwPrerollSlots != null) {
			if (fwPrerollSlots.size() > 0) {
				ISlot nextSlot = fwPrerollSlots.remove(0);
				Utils.logger(TAG, "Playing preroll slot: "
						+ nextSlot.getCustomId());
				nextSlot.play();
			} else {
				Utils.logger(TAG,
						"Finished all prerolls. Starting main content.");
				playMainVideo();
				}
		} else {
			playMainVideo();
		}
	}

	/**
	 * Shows the controls and spinner, and turns ads off so later prepares skip them. On the main
	 * looper it shows this view again and either starts playback or hands the player captured on
	 * the ad path to the external prepared listener, which then decides how playback starts.
	 */
	public void playMainVideo() {
		Utils.logger("FWVideoView", "Starting main video");
		setOverlayAndMediaControlVisibility(View.VISIBLE);
		setLoadingProgressBarVisibility(View.VISIBLE);
		disableAdvertisement();
		android.os.Handler callbackHandler = new android.os.Handler(
				activity.getMainLooper());
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				if (null == externalOnPreparedListener) {
					start();
				} else {
					externalOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	/**
	 * stopPlayback is only called while playing; otherwise this just logs.
	 */
	public void stopPlayingVideo() 
	{
		Utils.logger("FWVideoView", "stopPlayingVideo");
		if (isPlaying()) {
			Utils.logger("FWVideoView", "isPlaying stopPlayBack, cacnel timer and dialog");
			stopPlayback();
		} else {
			Utils.logger("FWVideoView", "stopPlayingVideo else part");
		}
		}

	/**
	 * Stops the loading polls before pausing, so a poll cannot start the ad request or the
	 * progress updates while the activity is paused.
	 */
	public void onPause() 
	{
		Utils.logger("FWVideoView", "onPause activity");
		if (fwContext != null) {
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_PAUSE());
		}
		cancelTimer_andDialog();
		pauseVideo();
	}

	/**
	 * playVideo resumes playback, or reloads the URL if the video had completed.
	 */
	public void onResume() 
	{
			Utils.logger("FWVideoView", "onResume");
			if (fwContext != null) {
				fwContext.setActivityState(fwConstants.ACTIVITY_STATE_RESUME());
			}
			playVideo();
	}

	public void onStart() 
	{
		Utils.logger("FWVideoView", "onStart");
		if (fwContext != null) 
		{
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_START());
		}
	}
	
	public void onStop() 
	{
		Utils.logger("FWVideoView", "onStop");
		if (fwContext != null) 
		{
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_STOP());
		}
			}

	public void onRestart() 
	{
		Utils.logger("FWVideoView", "onRestart");
		if (fwContext != null) 
		{
			fwContext.setActivityState(fwConstants.ACTIVITY_STATE_RESTART());
		}
	}
	
	/**
	 * Removes every pending callback this view posts except the overlay hide; the timer cannot be
	 * reused after this.
	 */
	public void onDestroy() 
	{
		Utils.logger("FWVideoView", "onDestroy");
		cancelTimer_andDialog();
		timerVideoPlayStart.cancel();
		if (null != handlerMediaProgress && mUpdateTimeTask != null)
			handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
	}
	

	/**
	 * Layout params of the video layout saved before going full screen, restored in portrait.
	 */
	public static RelativeLayout.LayoutParams paramsRelative;

	/**
	 * In a VideoCategoryActivity, landscape hides the video layout, controls and overlay and
	 * pauses playback. In other activities it saves the layout params and fills the screen with 50
	 * px of bottom padding. A BELOW anchor of 0 removes that rule, so the controls dock to the
	 * parent's bottom. The feature and grid layouts are hidden.
	 */
	public void makeLandscapeSettings() {
		RelativeLayout l = (RelativeLayout) activity
				.findViewById(R.id.videoview_layout);
		if (activity instanceof VideoCategoryActivity) {
			l.setVisibility(View.GONE);
		} else {
			paramsRelative = (RelativeLayout.LayoutParams) l
					.getLayoutParams();
			l.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			l.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			l.setPadding(0, 0, 0, 50);
		}
		RelativeLayout mediaController = (RelativeLayout) activity
				.findViewById(R.id.custom_media_controller_parent);
		if (activity instanceof VideoCategoryActivity) {
			mediaController.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaController
					.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mediaController.setLayoutParams(params);
		}

		if (activity instanceof VideoCategoryActivity) {
			pauseVideo();
			RelativeLayout overlay = (RelativeLayout) activity
					.findViewById(R.id.overlay_info_parent);
			overlay.setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.supported_feature_parent_layout)
					.setVisibility(View.GONE);

			View gl = activity
					.findViewById(R.id.gridview_layout);
			if (gl != null) {
				gl.setVisibility(View.GONE);
			}
		}
			}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Call VideoGridView.onSizeChanged()
		if(gridView != null)
		gridView.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Restores the saved layout params when present, places an 80 px control bar below the video,
	 * and shows the overlay, feature, grid and sponsor layouts again. It also resumes playback
	 * through playVideo.
	 */
	public void makePortraitSettings() {
		RelativeLayout l = (RelativeLayout) activity
				.findViewById(R.id.videoview_layout);
		if (activity instanceof VideoCategoryActivity) {
			l.setVisibility(View.VISIBLE);
		} else {
			if (paramsRelative != null){
				l.setLayoutParams(paramsRelative);
				l.setPadding(0, 0, 0, 0);
			}
			l.setVisibility(View.VISIBLE);
		}
		RelativeLayout mediaController = (RelativeLayout) activity
				.findViewById(R.id.custom_media_controller_parent);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				80);
		params.addRule(RelativeLayout.BELOW, R.id.videoview_layout);
		mediaController.setLayoutParams(params);
		mediaController.setVisibility(View.VISIBLE);

		// Layout for social media visibility
		RelativeLayout overlay = (RelativeLayout) activity
				.findViewById(R.id.overlay_info_parent);
		overlay.setVisibility(View.VISIBLE);

		playVideo();
		
		activity.findViewById(R.id.supported_feature_parent_layout)
				.setVisibility(View.VISIBLE);
		
		RelativeLayout gv = (RelativeLayout)activity
				.findViewById(R.id.gridview_layout);
		if (gv != null) {
			gv.setVisibility(View.VISIBLE);
		}
		// sponsor logo visible
		RelativeLayout sponserLogo = (RelativeLayout) activity
				.findViewById(R.id.sponsor_logo_relative);
		if (sponserLogo != null) {
			sponserLogo.setVisibility(View.VISIBLE);
		}
		}

	/**
	 * Toggles on the player's current state, so the play icon follows whichever branch runs.
	 */
	public void updatePlayPause() {
		if (isPlaying()) {
			pauseVideo();
		} else {
			playVideo();
		}
	}

	/**
	 * After completion the URI is reloaded from shareUrl, which triggers a new prepare and the
	 * onPrepared path, with ads only if they were enabled again. The pause icon is posted on the
	 * UI thread. Otherwise playback resumes and progress updates restart.
	 */
	public void playVideo() 
	{
		Utils.logger("FWVideoView", "playVideo");
		if (videoCompleted) {
			if (customVideoViewLayout != null)
				customVideoViewLayout.post(new Runnable() {
					
					@Override
					public void run() {
						btnPlay.setImageResource(R.drawable.btn_pause);
					}
				});
			else 
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						btnPlay.setImageResource(R.drawable.btn_pause);
					}
				});
		mpVideoView.setVideoURI(Uri.parse(shareUrl));
		videoCompleted = false;
		start();
		}
		else 
		{
			start();
			btnPlay.setImageResource(R.drawable.btn_pause);
			Utils.logger("seek","udpate prog 3");
			updateProgressBar();
		}
	}

	/**
	 * Also stops the progress updates, so the labels freeze at the paused position.
	 */
	public void pauseVideo() {
		pause();
		btnPlay.setImageResource(R.drawable.btn_play);
		if (null != handlerMediaProgress && mUpdateTimeTask != null)
			handlerMediaProgress.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * The first touch after the automatic display treats the overlay as hidden. For example, if
	 * the overlay is shown at start and the user taps at 2 s, it stays visible and a fresh 3 s
	 * hide is scheduled. Later touches alternate between hiding it at once and showing it for 3 s.
	 */
	public void updateOverlayVisibility() {
		if (firstTimeOverlayDisplayed) {
			firstTimeOverlayDisplayed = false;
			OverlayVisibility = false;
		}
		if (overLayRunnable != null) {
			handlerMediaProgress.removeCallbacks(overLayRunnable);
		}
		if (OverlayVisibility) {
			MakeOverlayOptionsInVisibile(0);
		} else {
			MakeOverlayOptionsVisibile();
			MakeOverlayOptionsInVisibile(3000);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnPlay){
			updatePlayPause();
			ResetOverlayVisibleDuration();
		}
		else if(v == btnForward){
			ResetOverlayVisibleDuration();
			// get current song position
			int currentPosition = getCurrentPosition();
			// check if seekForward time is lesser than song duration
			if (currentPosition + seekForwardTime <= getDuration()) {
				// forward song
				mpVideoView.seekTo(currentPosition + seekForwardTime);
			} else {
				// forward to end position
				mpVideoView.seekTo(getDuration());
			}

		}
		else if(v == btnBackward){
			ResetOverlayVisibleDuration();
			// get current song position
			int currentPosition = getCurrentPosition();
			// check if seekBackward time is greater than 0 sec
			if (currentPosition - seekBackwardTime >= 0) {
				// backward song
				mpVideoView.seekTo(currentPosition - seekBackwardTime);
			} else {
				// backward to starting position
				mpVideoView.seekTo(0);
			}

		}
		
		else if (v == overlay_facebook_button) {
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "video:share-facebook:");
			ResetOverlayVisibleDuration();
			if (shareListener != null) {
				pauseVideo();
				shareListener.onFacebookClicked();
			}

		} else if (v == overlay_twitter_button) {
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "video:share-twitter:");
			ResetOverlayVisibleDuration();
			pauseVideo();
			if (!cacheManager.isLoggedInTwitter(activity)) {
				cacheManager.loginToTwitter(activity, new LoginListener() {

					@Override
					public void loginSucess() {
						if (shareListener != null) {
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
					public void logoutSuccess() {
					}

					@Override
					public void dialogDismissed() {
					}
				});
			} else {
				if (shareListener != null) {
					shareListener.onTwitterClicked();
				} else {
					playVideo();
				}
			}
		}
	}

	/**
	 * Every user interaction calls this, restarting the 3 s countdown after which the overlay
	 * hides.
	 */
	public void ResetOverlayVisibleDuration() {
		if (overLayRunnable != null)
			handlerMediaProgress.removeCallbacks(overLayRunnable);
		MakeOverlayOptionsInVisibile(3000);
	}

	/**
	 * Replaces overLayRunnable before posting it, so the other methods' removeCallbacks can only
	 * cancel the most recently scheduled hide. A delay of 0 still runs through the handler queue.
	 */
	private void MakeOverlayOptionsInVisibile(int time) {
		overLayRunnable = new Runnable() {
			@Override
			public void run() {
				RelativeLayout overlay;
				if (customVideoViewLayout != null) {
					overlay = (RelativeLayout) customVideoViewLayout
							.findViewById(R.id.overlay_info);
				} else {
					overlay = (RelativeLayout) activity
							.findViewById(R.id.overlay_info);
				}
				overlay.setVisibility(View.GONE);
				OverlayVisibility = false;
			}

		};

		if (overLayRunnable != null)
			handlerMediaProgress.postDelayed(overLayRunnable, time);
	}

	/**
	 * The buttons are looked up and wired once, on the first display of the overlay.
	 */
	public void SetOverlayClickListener() {
		// on facebook, twitter clicked
		if (null == overlay_facebook_button) {
			if (customVideoViewLayout != null)
				overlay_facebook_button = (ImageView) customVideoViewLayout
						.findViewById(R.id.overlay_f);
			else
				overlay_facebook_button = (ImageView) activity
						.findViewById(R.id.overlay_f);
			overlay_facebook_button.setOnClickListener(this);
		}
		if (null == overlay_twitter_button) {
			if (customVideoViewLayout != null)
				overlay_twitter_button = (ImageView) customVideoViewLayout
						.findViewById(R.id.overlay_t);
			else
				overlay_twitter_button = (ImageView) activity
						.findViewById(R.id.overlay_t);
			overlay_twitter_button.setOnClickListener(this);
		}
	}

	public void setShareListener(ShareListener listener){
		this.shareListener = listener;
	}
	
	/**
	 * With a custom layout the overlay is shown on the calling thread. Otherwise the change is
	 * posted to the UI thread, so OverlayVisibility becomes true only when that runs.
	 */
	private void MakeOverlayOptionsVisibile() {
		if (customVideoViewLayout != null) {
			RelativeLayout overlay = (RelativeLayout) customVideoViewLayout
					.findViewById(R.id.overlay_info);
			overlay.setVisibility(View.VISIBLE);
			OverlayVisibility = true;
			SetOverlayClickListener();

		} else

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayout overlay = (RelativeLayout) activity
						.findViewById(R.id.overlay_info);
				overlay.setVisibility(View.VISIBLE);
				OverlayVisibility = true;
				SetOverlayClickListener();
			}
		});
	}


	/**
	 * The visibility is always applied through runOnUiThread, so this can be called from ad
	 * callbacks.
	 */
	private void setMediaControlVisibility(final int visibility) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (customVideoViewLayout != null)
					((RelativeLayout) customVideoViewLayout
							.findViewById(R.id.custom_media_controller))
							.setVisibility(visibility);
				else
					((RelativeLayout) activity
							.findViewById(R.id.custom_media_controller))
					.setVisibility(visibility);
			}
		});

	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
	 */
	private boolean isMediaControlVisibile() {
		return customVideoViewLayout != null ? ((RelativeLayout) customVideoViewLayout
				.findViewById(R.id.custom_media_controller)).getVisibility() == View.VISIBLE
				: ((RelativeLayout) activity
						.findViewById(R.id.custom_media_controller))
						.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the spinner and removes both loading polls. Any exception, such as the one from a
	 * handler that is not yet set, is logged rather than thrown.
	 */
	public void cancelTimer_andDialog() {
		Utils.logger("seek", "cancelTimer_andDialog");


		try {
		if (customVideoViewLayout != null) {
			setLoadingProgressBarVisibility(View.GONE);
		} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setLoadingProgressBarVisibility(View.GONE);
					}
				});

		}
			handlerMediaProgress.removeCallbacks(LoadingAdRunnable);
			handlerMediaProgress.removeCallbacks(LoadingVideoRunnable);
			}
		catch (Exception e) {
				Utils.logger("FWVideoView","cancelTimer_andDialog exception ="+e.getMessage());
			}
		}

		/**
		 * With a custom layout the change is queued via View.post. Otherwise runOnUiThread applies
		 * it at once when already on the UI thread.
		 */
		public void setLoadingProgressBarVisibility(final int Visibility) {
		if (customVideoViewLayout != null) {
				customVideoViewLayout.post(new Runnable() {
				
					@Override
					public void run() {
						customVideoViewLayout.findViewById(R.id.progressBar_loading_layout).setVisibility(Visibility);
			}
			});

			} else {

			activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
				activity.findViewById(R.id.progressBar_loading_layout).setVisibility(Visibility);
			}
			});

		}

		}

	/**
	 * Only INVISIBLE hides the overlay; any other value, including GONE, shows it whenever
	 * overlays are enabled.
	 */
	public  void setOverlayAndMediaControlVisibility(int visibility) {
			setMediaControlVisibility(visibility);
			if(isOverlayEnabled()){
				if (visibility == View.INVISIBLE) {
					MakeOverlayOptionsInVisibile(0);
				} else {
					MakeOverlayOptionsVisibile();
				}
			}

		}

	protected boolean shouldDisplayAd() {
			return playAdvertisement;
		}

	public boolean isOverlayEnabled(){
			return isOverlayEnabled;
		}

	/**
	 * Must be called before the video is prepared for onPrepared to take the ad path;
	 * playMainVideo turns it off again.
	 */
	public void enableAdvertisement() {
		playAdvertisement = true;
		}

	public void disableAdvertisement() {
		playAdvertisement = false;
		}

	public void enableOverlay(){
		isOverlayEnabled = true;
	}
	
	/**
	 * Also queues an immediate hide, so an overlay already on screen disappears.
	 */
	public void disableOverlay() {
		isOverlayEnabled = false;
		MakeOverlayOptionsInVisibile(0);
	}

	public void setGridView(VideoGridView gridView){
		this.gridView = gridView;
	}
}
