/*
 * Plays one video in a popup screen, taken either from a URL in the intent or from a video id
 * looked up through the cache manager. Sharing, player events and lifecycle calls are handed on to
 * an MPVisualVideoPlayer wrapper. onCreate builds the layout and the wrapper through init and
 * initVideoView, then reaches startPlaying either after a 300 ms delay or from the lookup
 * callback. startPlaying creates the voOSBasePlayer, gives it to the wrapper and releases the
 * portrait lock that onCreate set. Rotation recomputes the popup size, and a receiver resumes
 * playback once the screen is unlocked.
 */
package com.abc.oscars.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.bean.VideoBeanById;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.data.listeners.ShareListener;
import com.abc.oscars.data.listeners.VideoListener;
import com.abc.oscars.ui.controls.MPVisualVideoPlayer;
import com.abc.oscars.utils.ActivityLauncher;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;

/**
 * Popup screen that plays a video, given either by URL or by video id.
 */
public class VideoViewHomePopup extends FragmentBaseActivity implements voOSBasePlayer.onEventListener {

	/**
	 * Created in startPlaying and handed to the wrapper; null before that and after onDestroy.
	 */
	private voOSBasePlayer mPlayer;
	/**
	 * Popup size in pixels; popUpHeight already includes one mediaControlHeight.
	 */
	int popUpHeight;
	int popUpWidth;
	/**
	 * Read only in initVideoView, where false lets the portrait sizing run.
	 */
	boolean isLandScape = false;
	/**
	 * Created in init; carries the delayed startPlaying call and is cleared in onDestroy.
	 */
	Handler handler;
	private UserPresentReceiver userPresentReceiver;
	/**
	 * Percent of screen height, replaced in onCreate by a resource integer before init runs.
	 */
	private int VIDEO_HEIGHT_SCALING_FACTOR_PORTRAIT = 45;
	/**
	 * Percent of screen width; no resource overrides it, so it stays 95.
	 */
	private int VIDEO_WIDTH_SCALING_FACTOR_PORTRAIT = 95;
	/** media controller height */
	int mediaControlHeight;
	private MPVisualVideoPlayer mPVisualVideoPlayer;
	private Context mContext;
	private String vidName;
	private double vidDuration;
	String launcher;
	ImageView placeHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isRestartMode) {

			// Portrait is held while the video loads; startPlaying switches to the sensor once
			// playback is set up.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			Utils.showProgressDialog(this, "Loading video, please wait...");
			setContentView(R.layout.home_pop_up);
			placeHolder = (ImageView) findViewById(R.id.placeholder_mSurfaceView1);
			// Both values must be read before init, because initVideoView sizes the popup from
			// this factor and from mediaControlHeight.
			VIDEO_HEIGHT_SCALING_FACTOR_PORTRAIT = getResources().getInteger(R.integer.video_pop_up_height_scaling_factor_portrait);
			mediaControlHeight = (int) getResources().getDimension(R.dimen.video_overlay_media_controller_width);
			getUiControls(null);
			launcher = getIntent().getStringExtra("MODULE_BUNDLE_CLASS_NAME");
			Utils.logger("VideoViewHomePopup", "ORIENTATION_Landscape:" + launcher);

			// init creates the handler and the wrapper and looks up views. It must therefore
			// follow setContentView and come before the handler.postDelayed call below.
			init();
			bindListeners();
			// Defaults to true, so ads are requested unless the launcher passes false.
			final boolean shouldPlayAd = getIntent().getBooleanExtra("MODULE_BUNDLE_FREE_WHEEL", true);
			String urlToPlay = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_URL");
			vidName = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_VID_NAME");
			vidDuration = getIntent().getDoubleExtra("MODULE_BUNDLE_ITEM_VID_DURATION", 0);
			userPresentReceiver = new UserPresentReceiver();
			// Without a URL the item id is used instead; with neither, the screen toasts and
			// closes.
			if (urlToPlay == null) {
				urlToPlay = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_ID");
				final String videoId = urlToPlay;
				if (videoId == null) {
					Utils.toastMessage(getString(R.string.Video_is_currently_not_available));
					finish();
				} else {
					// The callback can arrive off the UI thread, so it posts to runOnUiThread
					// before showing toasts, finishing or touching views.
					CacheManager.getInstance().loadVideoById(urlToPlay, new DataFetchAdapter() {
						@Override
						public void fetchedVideoById(final VideoBeanById bean) {

							Utils.dismissSpinnerDialog();
							// A missing bean or a bean without a source closes the screen instead
							// of playing.
							if (bean == null || bean.getSrc() == null) {
								runOnUiThread(new Runnable() {
									public void run() {
										Utils.toastMessage(getString(R.string.Video_is_currently_not_available));
										finish();
									}
								});
								return;

							}
							// Ads are requested only when shouldPlayAd is true and the bean has a
							// FreeWheel block. The site selection id is then its cid; otherwise it
							// is null, which startPlaying passes through.
							VideoBeanById.FreeWheel freeWheel = null;
							if (shouldPlayAd) {
								freeWheel = bean.getFreewheel();
							}
							final String siteSelectionId = freeWheel == null ? null : bean.getFreewheel().getCid();
							final String videoAssetId = getIntent().getStringExtra("MODULE_BUNDLE_DISPLAY_AD_TAG");
							runOnUiThread(new Runnable() {
								public void run() {
									vidName = bean.getTitle();
									// The bean's title and duration replace the ones from the
									// intent, so playStarted tracking reports the looked-up
									// values.
									vidDuration = Integer.parseInt(bean.getDuration().trim());
									startPlaying(bean.getTitle(), bean.getSrc(), siteSelectionId, videoAssetId);

								}
							});

						}

					});
				}
			} else {
				final String title = getIntent().getStringExtra("MODULE_BUNDLE_ITEM_VID_NAME");
				final String playUrl = urlToPlay;
				// The delayed run is removed by removeCallbacksAndMessages in onDestroy, so it
				// cannot fire after the screen is destroyed.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startPlaying(title, playUrl, null, null);

					}
				}, 300);
			}
		}
	}

	/**
	 * Builds the wrapper, sizes the video area, and wires share buttons so that every share
	 * outcome calls playVideo again.
	 */
	private void initVideoView() {
		mPVisualVideoPlayer = new MPVisualVideoPlayer();
		mPVisualVideoPlayer.setParentActivity(this, null, mContext);
		mPVisualVideoPlayer.setVideoReplay(true);
		mPVisualVideoPlayer.setVideoListener(new VideoListener() {

			@Override
			public void playStarted() {
				TrackingHelper.trackEventMediaCustom(TrackingHelper.TrackType.TMediaOpen, vidName, vidDuration);

			}

			@Override
			public void playFinished() {

			}

			@Override
			public void closeVideo() {

			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (!isLandScape) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				// Example: a 720x1280 screen with factor 45 and a 60 px control gives height
				// 1280*45/100 = 576, plus 60 = 636. The width is 720*95/100 = 684.
				popUpHeight = (dm.heightPixels * VIDEO_HEIGHT_SCALING_FACTOR_PORTRAIT) / 100;
				popUpHeight += mediaControlHeight;
				popUpWidth = (dm.widthPixels * VIDEO_WIDTH_SCALING_FACTOR_PORTRAIT) / 100;
			}
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isLandScape) {
			/** to initialize media control screen dim values. */
			mPVisualVideoPlayer.setVideoPopUpDemensions(popUpWidth, popUpHeight);
			// videoview_layout gets popUpHeight plus another mediaControlHeight (696 in the
			// example), while the surface keeps popUpHeight (636).
			findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(popUpWidth, popUpHeight + mediaControlHeight));
			findViewById(R.id.surfaceview_parent).setLayoutParams(new RelativeLayout.LayoutParams(popUpWidth, popUpHeight));
		} else {
			// Outside portrait the video fills the screen on black, and the surface gives up the
			// controller's height at the bottom.
			findViewById(R.id.videoview_layout_parent).setBackgroundResource(R.color.black);
			findViewById(R.id.videoview_layout).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			int mediaControlPadding = (int) getResources().getDimension(R.dimen.video_overlay_media_controller_width);
			findViewById(R.id.surfaceview_parent).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dm.heightPixels - mediaControlPadding));
		}
		// Either bundle may be absent; its share button then only resumes the video.
		final Bundle facebookParams = getIntent().getBundleExtra(ActivityLauncher.MODULE_BUNDLE_PARAMETERS_FACEBOOK);
		final Bundle twitterParams = getIntent().getBundleExtra(ActivityLauncher.MODULE_BUNDLE_PARAMETERS_TWITTER);
		// Every outcome of a share resumes the video that the share button paused.
		final LoginListener resume = new LoginListener() {
			public void loginSucess() {
				mPVisualVideoPlayer.playVideo();
			}

			public void loginEror(int errorCode) {
				loginSucess();
			}

			public void dialogDismissed() {
				loginSucess();
			}

			public void logoutSuccess() {
				loginSucess();
			}
		};
		final Facebook.DialogListener shared = new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				resume.loginSucess();
			}

			public void onFacebookError(FacebookError e) {
				resume.loginSucess();
			}

			public void onError(DialogError e) {
				resume.loginSucess();
			}

			public void onCancel() {
				resume.loginSucess();
			}
		};
		// Twitter posts with resume as its listener. Facebook shares straight away when logged in;
		// otherwise it logs in first and shares only on login success.
		mPVisualVideoPlayer.setShareListener(new ShareListener() {

			@Override
			public void onTwitterClicked() {
				if (twitterParams == null) {
					resume.loginSucess();
				} else {
					Utils.postTweet(VideoViewHomePopup.this, twitterParams.getString(ActivityLauncher.MODULE_BUNDLE_TWITTER_SHARE_MESSAGE), null,
							twitterParams.getString(ActivityLauncher.MODULE_BUNDLE_TWITTER_SHARE_URL), resume);
				}
			}

			@Override
			public void onFacebookClicked() {
				if (facebookParams == null) {
					resume.loginSucess();
				} else if (CacheManagerImpl.getInstance().isLoggedInFB()) {
					Utils.shareOnFacebook(VideoViewHomePopup.this, facebookParams, shared);
				} else {
					// Every login outcome other than success resumes the video without sharing.
					CacheManagerImpl.getInstance().loginToFacebook(VideoViewHomePopup.this, new LoginListener() {
						public void loginSucess() {
							Utils.shareOnFacebook(VideoViewHomePopup.this, facebookParams, shared);
						}

						public void loginEror(int errorCode) {
							resume.loginSucess();
						}

						public void dialogDismissed() {
							resume.loginSucess();
						}

						public void logoutSuccess() {
							resume.loginSucess();
						}
					});
				}
			}
		});
	}

	@Override
	public void getUiControls(View view) {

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

	@Override
	public void init() {
		mContext = getBaseContext();
		handler = new Handler();
		initVideoView();
	}

	private void startPlaying(String title, String url, String adSiteSelectionId, String adVideoAssetId) {
		Utils.logger("vplayer", "startPlaying");
		Utils.dismissSpinnerDialog();
		// A null URL toasts but leaves the screen open, and the orientation below is still
		// unlocked.
		if (url == null) {
			Utils.toastMessage(getString(R.string.Video_is_currently_not_available));
		} else {
			mPlayer = new voOSBasePlayer();
			mPVisualVideoPlayer.setPlayer(mPlayer);
			mPlayer.SetParam(42, 1);
			// Ads are enabled for every play. The ids are null for URL plays and for lookups
			// without FreeWheel.
			mPVisualVideoPlayer.enableAdvertisement();
			mPVisualVideoPlayer.playVideo(url, adSiteSelectionId, adVideoAssetId, -1);
			// Set after playVideo, which sets the wrapper as listener; onEvent hands on to it.
			mPlayer.setEventListener(this);
			TextView tempOverlayTitle = (TextView) findViewById(R.id.overlay_title);
			tempOverlayTitle.setTypeface(Utils.getPalatino_Bold_Italic());
			if (title != null && title.length() != 0) {
				tempOverlayTitle.setText(title);
			}
		}
		// Runs on both branches, ending the portrait lock set in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The landscape layout is delegated to the wrapper; the popup size is left unchanged
			// until the next portrait change.
			mPVisualVideoPlayer.makePopUpLandscapeSettings();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Same formula as in initVideoView, recomputed from the rotated display so the
			// portrait popup matches the new metrics.
			popUpHeight = (dm.heightPixels * VIDEO_HEIGHT_SCALING_FACTOR_PORTRAIT) / 100;
			popUpHeight += mediaControlHeight;
			popUpWidth = (dm.widthPixels * VIDEO_WIDTH_SCALING_FACTOR_PORTRAIT) / 100;
			mPVisualVideoPlayer.setVideoPopUpDemensions(popUpWidth, popUpHeight);
			mPVisualVideoPlayer.makePopUpPortraitSettings();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen is up, playback stays paused; UserPresentReceiver resumes it after
		// unlock.
		boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
		if (mPVisualVideoPlayer != null && !locked) {
			mPVisualVideoPlayer.onResume();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered on every resume and unregistered in onPause, so the two calls stay paired
		// across pause and resume.
		registerReceiver(userPresentReceiver, filter);
	}

	/** pause video when the activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(userPresentReceiver);
		if (mPVisualVideoPlayer != null) {
			mPVisualVideoPlayer.onPause();
		}

	}

	/** destroy video player when user presses back button */
	@Override
	public void onBackPressed() {
		if (mPVisualVideoPlayer != null) {
			// The wrapper's onDestroy is called here and again from onDestroy once the activity
			// finishes.
			mPVisualVideoPlayer.onDestroy();
		}
		super.onBackPressed();
	}

	/**
	 * destroy video player resources and release views
	 */
	@Override
	protected void onDestroy() {
		// Each step is guarded by try/catch, so an error while releasing resources does not escape
		// onDestroy.
		super.onDestroy();
		try {
			if (mPVisualVideoPlayer != null) {
				mPVisualVideoPlayer.onDestroy();
			}
			mPVisualVideoPlayer = null;

			findViewById(R.id.videoview_layout).setBackgroundDrawable(null);

			mPlayer = null;

			mContext = null;
			if (handler != null) {
				// Drops the pending delayed startPlaying, if any, along with other queued
				// messages.
				handler.removeCallbacksAndMessages(null);
			}
			handler = null;
			if (placeHolder != null && placeHolder.getDrawable() != null) {
				// Detaching the drawable callback lets the drawable stop referring to this view
				// once the screen is gone.
				placeHolder.getDrawable().setCallback(null);
				placeHolder.setImageDrawable(null);
			}
			placeHolder = null;
		} catch (Exception e) {

		}
	}

	@Override
	protected void onRestart() {
		if (mPVisualVideoPlayer != null) {
			// The wrapper is told before the superclass runs, and onStop follows the same order.
			mPVisualVideoPlayer.onRestart();
		}
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mPVisualVideoPlayer != null) {
			// The wrapper's result is ignored; the key always goes on to the superclass as well.
			mPVisualVideoPlayer.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		if (mPVisualVideoPlayer != null) {
			mPVisualVideoPlayer.onStop();
		}
		super.onStop();
	}

	@Override
	public int onEvent(int nID, int param1, int param2, Object obj) {
		// Every event with this id shows the not-available toast and closes the screen; all other
		// events go on to the player wrapper.
		if (nID == -2147483636) {
			Utils.toastMessage(getString(R.string.Video_is_currently_not_available));
			finish();
			return 0;
		}
		// The wrapper's return value becomes the reply to the player.
		return mPVisualVideoPlayer.onEvent(nID, param1, param2, obj);

	}

	/** resumes the video once the user unlocks the screen */
	class UserPresentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only ACTION_USER_PRESENT, so this check passes for every
			// broadcast this receiver gets.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

				if (mPVisualVideoPlayer != null) {
					mPVisualVideoPlayer.onResume();
				}
			}

		}
	}

}
