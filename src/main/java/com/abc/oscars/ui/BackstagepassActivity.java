package com.abc.oscars.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.quickaction.QuicActionOnLayout;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.controls.CameraView;
import com.abc.oscars.ui.controls.LiveCameraLayout;
import com.abc.oscars.ui.controls.MutilEventSliderDrawable;
import com.abc.oscars.ui.controls.VideoGridView;
import com.abc.oscars.utils.ConvivaSessionManager;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPUtils.voLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * The activity is its own listener for grid taps (onClick), sponsor-ad events (run), the primary
 * video surface's callbacks, and the event and request callbacks of both players.
 */
public class BackstagepassActivity extends FragmentBaseActivity implements View.OnClickListener, IEventListener,
		SurfaceHolder.Callback, voOSBasePlayer.onEventListener, voOSBasePlayer.onRequestListener

{
	// CODE FOR BACKSTAGE PASS
	private static final String TAG = "BackstagepassActivity";

	// DATA MODE CONSTANT
	private static final int HANDLEBEANDATA = 1;
	/**
	 * Codes read by handler.handleMessage. Every sender uses sendEmptyMessage, so no payload
	 * travels with them; the fields set before sending carry the data.
	 */
	private static final int HANDLE_PORTRAIT_TOGGLEBUTTON = 2;
	private static final int HANDLE_PORTRAIT_COMPOUND_DIRECTMODE = 3;
	private static final int HANDLE_STOP_TIMER = 4;
	private static final int MSG_PLAYCOMPLETE = 5;
	private static final int HANDLE_WATCH_MODE_PORTRAIT = 6;
	private static final int HANDLE_TIMER_DATA = 7;
	private static final int HANDLE_DIRECT_DEFAULT_MODE = 8;
	private static final int HANDLE_START_TIMER = 9;
	private static final int HANDLE_TWITTER_LOGIN = 10;
	private static final int PRIMARY_PLAYBACKSTOP = 11;

	// KEY CONSTANT
	private static String BACKSTAGE_MARKETING_URL = "backstagePassMktURL";
	/**
	 * Keys into Utils.prefs and into getConfiguration. They are not final, and clearData sets them
	 * to null.
	 */
	private static String BACKSTAGE_THANK_YOU_URL = "thankYouScreenLink";
	private static String KEY_IS_DIRECT_MODE = "isDirectMode";
	private static String KEY_LAST_SELECTED_CAMERA = "selectedCamera";
	private static String WELCOMESCREEN = "welcomeScreen";
	private static String WELCOME_SCREEN_LINK = "welcomeScreenLink";
	private static String THANKYOUSCREEN = "thankYouScreen";

	// FLAGS
	private int currentState = -1;
	/**
	 * These flags are static, so they are shared by every instance of the activity and outlive it
	 * within the process. onDestroy resets only IS_PLAYING and IS_TIMER_STARTED itself.
	 */
	private static boolean LANDSCAPE = false;
	private static boolean IS_TABLET = false;
	/**
	 * Read from prefs once, when the class loads, not per launch. The toggle listeners and
	 * onCreate's "id" extra write the new value both here and to prefs so the two stay equal.
	 */
	private static boolean IS_DIRECTMODE = Utils.prefs.getBoolean(KEY_IS_DIRECT_MODE, false);
	private static boolean ALLCAMERA_MODE = false;
	private static boolean IS_PLAYING = false;
	private static boolean IS_SURFACE_CREATED = false;
	private static boolean IS_TIMER_STARTED = false;
	private static boolean IS_SECONDARY_VIDEO_PLAYING = false;
	/**
	 * Refresh period in seconds as read from the feed. startLiveCameraTimer multiplies it by 1000
	 * in place, so after a timer starts it holds milliseconds, e.g. 30 becomes 30000.
	 */
	private int refreshInterval = -1;

	// INTs

	private int lastSelectedIndex = -1;

	// STRINGS
	private String playingURL = null;
	/**
	 * Asset of the first camera flagged default. playLastSelectedCamera sets it when no camera was
	 * chosen, and HANDLE_DIRECT_DEFAULT_MODE plays it.
	 */
	private String defaultURL = null;
	/**
	 * Id of the chosen camera or of the grid camera, restored from prefs in init and saved by
	 * every camera or grid selection.
	 */
	private String lastSelectedCamera = null;
	/**
	 * The lib folder under the app's data directory. It is passed to each player's Init.
	 */
	private String apkPath = null;

	// IMageDownload Listener
	private ImageDownloader.ImageDownloadListener imageDownloadListner = null;

	/**
	 * Ad context obtained in init. run(IEvent) takes the sponsor slot from it.
	 */
	private IAdContext adContext;
	private AppStateBean appStateBean = null;
	private BackStageBean cameraBean = null;
	private IConstants fwConstants = null;
	/**
	 * Preroll slots still to play. playNextPreroll removes them from the front.
	 */
	private ArrayList<ISlot> fwPrerollSlots = null;
	/**
	 * Every camera from the feed, including disabled ones. The default-camera lookups scan this
	 * list.
	 */
	private List<BackStageBean.Camera> cameras = null;
	/**
	 * Enabled cameras in feed order. Its indices are the CameraView tags, lastSelectedIndex and
	 * the grid's selected cell.
	 */
	private List<BackStageBean.Camera> cameras_On = null;
	private BackStageBean.GridCamera gridCameraData = null;

	// LAYOUTS

	private RelativeLayout watchLayout = null;
	private RelativeLayout directLayout = null;
	private RelativeLayout videorelativelayout = null;
	private RelativeLayout videorelativelayout_secondary = null;
	private RelativeLayout sharelayout = null;
	private LinearLayout rootLayout = null;

	private ProgressBar bottomProgress = null;

	private ImageView shareimage = null;

	private ToggleButton portraitToggle = null;

	private ToggleButton watch_layouttogglebutton = null;
	private WebView watchDesciption = null;
	private LiveCameraLayout liveCameraLayout = null;
	/**
	 * Application context set in init. playSecondaryVideo reads the package name from it.
	 */
	private Context context;
	private Bitmap liveCameraBg = null;
	private MutilEventSliderDrawable slider = null;
	private VideoGridView gridView = null;
	private Timer timer = null;

	// Media Player
	private voOSBasePlayer mPlayer = null;
	private voOSBasePlayer mPlayer_Secondary = null;

	/**
	 * Surface of the primary player in both orientations. This activity is registered as its
	 * holder callback in getUiControls.
	 */
	private SurfaceView mSurfaceView = null;
	/**
	 * Landscape-only surface for the all-camera preview. displayAllCameraModeLandScape moves it
	 * into the secondary container.
	 */
	private SurfaceView mSurfaceView_landscape = null;
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceHolder mSurfaceHolder_Secondary = null;
	private ProgressBar mWaitIcon = null;
	private DataFetchAdapter fetcher = null;
	/**
	 * Grid positions as delivered in the feed, for all cameras.
	 */
	private List<BackStageBean.Position> cameraPos = null;
	/**
	 * Grid positions of enabled cameras only, in cameras_On order, because the outer loop of the
	 * filter runs over cameras. The grid view takes both lists together.
	 */
	private List<BackStageBean.Position> cameraONPos = null;
	/**
	 * Lock held while camera data is replaced (fetch and timer callbacks) and while
	 * playLastSelectedCamera reads it.
	 */
	private Object object = new Object();

	boolean loadingFinished = true;
	boolean redirect = false;

	private ProgressBar welcomeViewProgress = null;
	private ProgressBar videoplayer_second_progress = null;

	// LAYOUTS in landscape
	private RelativeLayout watchdirectlayout = null;
	private RelativeLayout allCameraLayout = null;
	private RelativeLayout mapViewLayout = null;

	// IMAGEVIEWS in landscape
	private ImageView watchdirectimage = null;
	private ImageView allcameraimage = null;
	private ImageView mapviewimage = null;
	private TextView watchtext = null;
	private TextView directtext = null;

	private TextView allcameratext = null;
	private TextView mapviewtext = null;

	private ImageView arrowimage = null;
	private ImageView allcameraarrowimage = null;
	private ImageView mapviewarrowimage = null;

	private ImageView directimage = null;
	private ImageView watchimage = null;
	private TextView directtoggle_text = null;
	private TextView watchtoggle_text = null;
	private TextView watchtextinland = null;
	private TextView directtextinland = null;

	/**
	 * Created without a looper argument while the activity is constructed on the main thread, so
	 * every message is handled there. Fetch and timer callbacks send messages here instead of
	 * touching views; runOnUiThread inside a handler branch then runs its runnable at once.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			Utils.logger(TAG, "PlayBack:" + msg.what);

			// First data load: download the direct-mode background, then build the UI and start
			// the refresh timer.
			if (msg.what == HANDLEBEANDATA) {
				if (cameraBean != null && cameraBean.getDirect() != null
						&& cameraBean.getDirect().getBackgroundURL() != null) {

					// The listener is kept in a field and cleared in onDestroy.
					imageDownloadListner = new ImageDownloader.ImageDownloadListener() {
						@Override
						public void imageDownloaded(Bitmap bmp) {
							Utils.logger(TAG, "PlayBack:imageDownloaded");
							liveCameraBg = (Bitmap) bmp;

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A timer refresh sets IS_TIMER_STARTED before rebuilding the
									// UI. A download that finishes after a refresh has already run
									// therefore neither rebuilds the UI nor starts a second timer.
									if (!IS_TIMER_STARTED) {
										Utils.dismissSpinnerDialog();
										setUpUserInterface();
										startLiveCameraTimer();
									}

								}
							});

						}
					};

					ImageDownloader.getInstance(BackstagepassActivity.this).downloadImage(
							cameraBean.getDirect().getBackgroundURL(), null, imageDownloadListner);

				} else {
					// Without a background URL, no UI is built and no timer is started.
					Utils.toastMessage("Error in getting camera bg");
					Utils.dismissSpinnerDialog();
				}

			} else if (msg.what == HANDLE_PORTRAIT_TOGGLEBUTTON) {
				// Sent by the portrait toggle after it has updated IS_DIRECTMODE, so the flag
				// already holds the new mode.
				if (IS_DIRECTMODE) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utils.logger(TAG, "Portrait toggle clicked..DIRECT MODE--" + IS_DIRECTMODE);
							displayDirectMode();
						}
					});

				} else if (!IS_DIRECTMODE) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utils.logger(TAG, "Portrait toggle clicked..DIRECT MODE--" + IS_DIRECTMODE);
							displayWatchMode();
						}
					});
				}

			} else if (msg.what == HANDLE_PORTRAIT_COMPOUND_DIRECTMODE) {

				// Senders set ALLCAMERA_MODE and, for a single camera, lastSelectedIndex before
				// sending. This branch only reads them: the grid stream when true, cameras_On at
				// lastSelectedIndex when false.
				if (ALLCAMERA_MODE) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (!LANDSCAPE) {
								gridView.setVisibility(View.VISIBLE);
								if (gridView != null) {
									// The portrait grid lies over the primary video. It is sized
									// to the surface's measured width and height so that its cells
									// line up with the picture.
									gridView.onSizeChanged(mSurfaceView.getMeasuredWidth(),
											mSurfaceView.getMeasuredHeight(), mSurfaceView.getMeasuredWidth(),
											mSurfaceView.getMeasuredHeight());

								}

							} else if (LANDSCAPE) {

								setAllCameraActiveMode();
							}
							setScreenOrientation();

							if (gridCameraData != null && gridCameraData.getAssets(0) != null) {
								// Session name for ConvivaSessionManager, read later by
								// playMainVideo. For example, state string "live" and track code
								// "cam1" give "android-live-cam1".
								assetName = "android-" + appStateBean.getAppStateString() + "-"
										+ gridCameraData.getTrackcode();
								Utils.dismissSpinnerDialog();
								startPlaying(gridCameraData.getAssets(0));
							}

						}
					});

				} else if (!ALLCAMERA_MODE) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							gridView.setVisibility(View.GONE);
							setScreenOrientation();
							// lastSelectedIndex must already be a valid index into cameras_On; the
							// listeners and playLastSelectedCamera set it before sending.
							if (cameras_On != null && cameras_On.get(lastSelectedIndex).getAssets(0) != null) {
								assetName = "android-" + appStateBean.getAppStateString() + "-"
										+ cameras_On.get(lastSelectedIndex).getTrackcode();
								Utils.dismissSpinnerDialog();
								sharelayout.setVisibility(View.VISIBLE);
								startPlaying(cameras_On.get(lastSelectedIndex).getAssets(0));
							}

						}
					});

				}

			} else if (msg.what == HANDLE_STOP_TIMER) {
				// Timer.cancel drops every scheduled refresh. timer is set to null so that the
				// next startLiveCameraTimer creates a fresh Timer.
				if (timer != null) {
					Utils.logger(TAG, "Backstage Timer stopped");
					timer.cancel();
					timer.purge();
					timer = null;
					IS_TIMER_STARTED = false;
				}

			} else if (msg.what == MSG_PLAYCOMPLETE) {

				// Sent from onEvent on errors and on play-complete. Both players are released, so
				// a new selection always starts a new player.
				PlayStop();
				PlayStopSecondary();

			} else if (msg.what == PRIMARY_PLAYBACKSTOP) {

				PlayStop();

			} else if (msg.what == HANDLE_WATCH_MODE_PORTRAIT) {

				// Watch mode plays asset 0 of the watch stream. When it is missing, the spinner is
				// dismissed and a connection error is shown.
				gridView.setVisibility(View.GONE);

				if (cameraBean != null && cameraBean.getWatch() != null && cameraBean.getWatch().getAssets(0) != null) {
					Utils.logger(TAG, "PlayBack:Curently in Watch mode.." + cameraBean.getWatch().getAssets(0));
					assetName = "android-" + appStateBean.getAppStateString() + "-"
							+ cameraBean.getWatch().getTrackcode();
					Utils.dismissSpinnerDialog();
					startPlaying(cameraBean.getWatch().getAssets(0));
				} else {
					Utils.dismissSpinnerDialog();
					Utils.displayConnectionError(BackstagepassActivity.this);
				}

			} else if (msg.what == HANDLE_DIRECT_DEFAULT_MODE) {
				// Default case: assetName comes from the first default camera in the full list.
				// defaultURL was taken from the same camera.
				if (defaultURL != null && cameras != null) {
					Utils.logger(TAG, "PlayBack:Curently in Direct mode..DEFAULT CASE--" + defaultURL);

					for (int i = 0; i < cameras.size(); i++) {
						if (cameras.get(i).isDefault()) {
							assetName = "android-" + appStateBean.getAppStateString() + "-"
									+ cameras.get(i).getTrackcode();
							break;
						}
					}

					Utils.dismissSpinnerDialog();
					// While the landscape preview player runs, the default stream is not started.
					if (!IS_SECONDARY_VIDEO_PLAYING) {
						startPlaying(defaultURL);
					}
				} else {
					Utils.logger(TAG, "PlayBack:Curently in Direct mode..DEFAULT CASE--IS null...");
				}

			} else if (msg.what == HANDLE_TIMER_DATA) { // refreshed backstage data from the timer
				// Sent after each timer refresh has replaced the camera data, so the camera
				// toggles are rebuilt from the new lists.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setUpUserInterface();
					}
				});
			} else if (msg.what == HANDLE_START_TIMER) {
				startLiveCameraTimer();
			} else if (msg.what == HANDLE_TWITTER_LOGIN) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CacheManager.getInstance().loginToTwitter(BackstagepassActivity.this, new LoginListener() {

							@Override
							public void logoutSuccess() {

							}

							@Override
							public void loginSucess() {
								String title = cameraBean.getTwitter().getshareMessage();
								// replaceFirst takes a regex, but the pattern has no special
								// characters. Only the first literal "#Camera Name#" becomes the
								// camera's title, e.g. "On #Camera Name# now" gives "On Red Carpet now".
								String msg = title.replaceFirst("#Camera Name#", cameraTitle());

								Utils.postTweet(BackstagepassActivity.this, msg, title, cameraBean.getWatch().getShareURL(), null);

							}

							@Override
							public void loginEror(int errorCode) {

								Utils.toastMessage("Problem in posting..");
							}

							@Override
							public void dialogDismissed() {

							}
						});
					}
				});

			}
		}

	};

	/**
	 * When the base class reports isRestartMode, none of this setup runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (!isRestartMode) {
			this.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			Utils.logger(TAG, "PlayBack:onCreate()");

			// Both the library folder and the copied asset files live under the app's private data
			// directory.
			apkPath = "/data/data/" + getPackageName() + "/lib/";
			// Copies two asset files next to the library folder. The cap.xml path is later handed
			// to each player as a file path.
			copyfile(this, "voVidDec.dat", "voVidDec.dat");
			copyfile(this, "cap.xml", "cap.xml");

			JSONObject featureJson = Utils.getAppConfig().getFeature("backstagepass");
			setFeature(featureJson);
			IS_TABLET = getResources().getBoolean(R.bool.isTabletLayout);
			// Must run before init, because init and getUiControls choose portrait or landscape
			// views from LANDSCAPE.
			getOrientation();

			Utils.logger(TAG, "PlayBack:Conviva session init");
			ConvivaSessionManager.initLivePass(BackstagepassActivity.this);

			// A camera tapped in the ticker comes as the "id" extra: it becomes the chosen camera,
			// shown in direct mode.
			if (getIntent().getStringExtra("id") != null) {
				IS_DIRECTMODE = true;
				Utils.prefs.edit().putString(KEY_LAST_SELECTED_CAMERA, getIntent().getStringExtra("id"))
						.putBoolean(KEY_IS_DIRECT_MODE, true).commit();
			}

			init();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.logger(TAG, "PlayBack:onStart()");
		// On return, asks for the last stream again; it plays once surfaceCreated brings the
		// surface back. null means nothing has played yet.
		if (playingURL != null) {
			mWaitIcon.setVisibility(View.VISIBLE);
			startPlaying(playingURL);
		} else {
			Utils.logger(TAG, "PlayBack:FirstLaunch()");
		}
	}

	
	public void setScreenOrientation()
	{
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Utils.logger(TAG, "PlayBack:onConfigurationChanged() called..");

		appStateBean = Utils.getAppState();
		currentState = appStateBean.getAppState();
		Utils.logger(TAG, "PlayBack:onConfigurationChanged() called..currentState::" + currentState);

		// Only the live-camera states 3 to 5 are rebuilt. Welcome and thank-you screens keep their
		// current layout.
		if ((currentState >= 3) && (currentState <= 5)) {
			getOrientation();
			// init builds a new ticker, so the one it replaces stops polling first. The refresh
			// timer stops too, so the refetched background sets up the new layout and starts it again.
			ticker.stopTicking();
			stopTimer();
			init();
		}

	
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A configuration that is neither portrait nor landscape leaves LANDSCAPE unchanged.
	 */
	private void getOrientation() {

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LANDSCAPE = false;

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LANDSCAPE = true;

		}
	}

	/**
	 * Each call loads a new Animation, so two views started with separate calls animate
	 * independently.
	 */
	private Animation getSlideupAnimation() {

		Animation animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		return animate;
	}

	private Animation getSlideDownAnimation() {

		Animation animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		return animate;
	}

	private Animation getFadeInAnimation() {

		Animation animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
		return animate;
	}

	/**
	 * Registers the same lazily built receiver on every resume. onPause unregisters it, keeping
	 * the two calls paired.
	 */
	protected void onResume() {
		super.onResume();
		Utils.logger(TAG, "PlayBack:onResume");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
		filter.addAction("com.mportal.oscars.data.ACTION.WINNER.DATA.UPDATED");
		registerReceiver(getReceiver(), filter);

		// Screen tracking is sent only for the marketing (welcome) states below 3.
		if (currentState < 3) {
			TrackingHelper.trackEventBSPMktgScreen(currentState);
		}

	}

	protected void onPause() {
		super.onPause();
		Utils.logger(TAG, "PlayBack:onPause");
		// Uses the field directly; getReceiver in onResume has already filled it.
		unregisterReceiver(receiver);

	}

	protected void onDestroy()

	{

		try {

			if (handler != null) {
				// Pending tasks, such as the all-camera preview's delayed start, are dropped. The
				// stop request is queued after that and before the field is cleared. The queued
				// message keeps its own reference to the handler, so it is still delivered.
				handler.removeCallbacksAndMessages(null);
				stopTimer();
				handler = null;
			}

			Utils.logger(TAG, "PlayBack:onDestroy");
			if (ticker != null) {
				ticker.stopTicking();
			}

			if (tuneUpLogo != null) {
				tuneUpLogo.setImageBitmap(null);
				tuneUpLogo = null;
			}

			// The placeholder image and background are dropped so that their bitmaps are no longer
			// referenced by the view tree.
			ImageView placeHolder = (ImageView) findViewById(R.id.place_holder_layout_image);

			if (placeHolder != null) {
				placeHolder.setImageBitmap(null);
				placeHolder.setBackgroundDrawable(null);
			}

			// The direct layout's background and those of its direct children are detached before
			// the view tree is cleared further down.
			if (directLayout != null) {

				directLayout.setBackgroundDrawable(null);

				int childCount = directLayout.getChildCount();

				for (int i = 0; i < childCount; i++) {
					directLayout.getChildAt(i).setBackgroundDrawable(null);
				}

				directLayout = null;

			}

			watchLayout = null;

			// The web view's parent background is dropped, then its form data and history are
			// cleared before the reference is released.
			if (backStageWebView != null) {
				((ViewGroup) backStageWebView.getParent()).setBackgroundDrawable(null);
				backStageWebView.clearFormData();
				backStageWebView.clearHistory();
				backStageWebView.freeMemory();
				backStageWebView = null;
			}

			// Releases only the primary player. The secondary player is released in onStop.
			PlayStop();
			lastSelectedIndex = -1;
			lastSelectedCamera = null;

			if (liveCameraLayout != null) {
				liveCameraLayout.setBackgroundDrawable(null);
				liveCameraLayout = null;
			}

			IS_PLAYING = false;
			IS_TIMER_STARTED = false;
			playingURL = null;
			defaultURL = null;

			// liveCameraLayout's background, the one shown view that draws this bitmap, was
			// detached above, before recycle.
			if (liveCameraBg != null) {
				liveCameraBg.recycle();
				liveCameraBg = null;
			}

			imageDownloadListner = null;
			MainApplication.APPSESSION = false;

			if (welcomewebview_layout != null) {
				welcomewebview_layout.setBackgroundDrawable(null);
			}

			// Clears either the live panel or the welcome root, whichever the last screen setup
			// assigned to parent.
			clearViews(parent);
			CameraView.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when teardown threw, so both players and the progress bar are always released
		// before super.onDestroy.
		mPlayer = null;
		mPlayer_Secondary = null;
		bottomProgress = null;

		super.onDestroy();

	}

	/**
	 * Asynchronous: the timer is cancelled only when the main thread handles the message, not
	 * during this call.
	 */
	private void stopTimer() {
		handler.sendEmptyMessage(HANDLE_STOP_TIMER);
	}

	/**
	 * Binds the portrait or landscape controls, whose layouts use different ids. Each call creates
	 * a new VideoGridView and adds it to that orientation's video container.
	 */
	@Override
	public void getUiControls(View view) {

		Utils.logger(TAG, "PlayBack:getUIControls");

		// parent is the root that onDestroy passes to clearViews.
		parent = findViewById(R.id.bsp_main_panel);

		if (!LANDSCAPE) {

			Utils.logger(TAG, "PlayBack:getUIControls for Portrait");

			bottomProgress = (ProgressBar) findViewById(R.id.bottomProgress);
			portraitToggle = (ToggleButton) findViewById(R.id.portraittoggleButton);
			watchDesciption = (WebView) findViewById(R.id.watchDescription);
			videorelativelayout = (RelativeLayout) findViewById(R.id.videorelativelayout);
			directimage = (ImageView) findViewById(R.id.directimage);
			watchimage = (ImageView) findViewById(R.id.watchimage);
			directtoggle_text = (TextView) findViewById(R.id.directtoggle_text);
			watchtoggle_text = (TextView) findViewById(R.id.watchtoggle_text);
			bottomProgress = (ProgressBar) findViewById(R.id.bottomProgress);

			// The portrait grid stays hidden until all-camera mode is chosen. It reports taps to
			// this activity's onClick.
			gridView = new VideoGridView(this);
			gridView.setVisibility(View.GONE);
			gridView.setOnClickListener(this);
			videorelativelayout.addView(gridView);

			tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);

		} else if (LANDSCAPE) {

			Utils.logger(TAG, "PlayBack:getUIControls for LandScape");

			slider = (MutilEventSliderDrawable) findViewById(R.id.slidingDrawer);
			mSurfaceView_landscape = (SurfaceView) findViewById(R.id.videoplayer_second);

			watchdirectlayout = (RelativeLayout) findViewById(R.id.watchdirectlayout);
			allCameraLayout = (RelativeLayout) findViewById(R.id.allcameralayout);
			mapViewLayout = (RelativeLayout) findViewById(R.id.mapviewlayout);
			watch_layouttogglebutton = (ToggleButton) findViewById(R.id.watch_layouttogglebutton);

			watchdirectimage = (ImageView) findViewById(R.id.watchdirectimage);
			allcameraimage = (ImageView) findViewById(R.id.allcameraimage);
			mapviewimage = (ImageView) findViewById(R.id.mapviewimage);

			watchtext = (TextView) findViewById(R.id.watchtext);
			directtext = (TextView) findViewById(R.id.directtext);
			allcameratext = (TextView) findViewById(R.id.allcameratext);
			mapviewtext = (TextView) findViewById(R.id.mapviewtext);

			arrowimage = (ImageView) findViewById(R.id.arrowimage);
			videorelativelayout_secondary = (RelativeLayout) findViewById(R.id.videorelativelayout_secondary);
			allcameraarrowimage = (ImageView) findViewById(R.id.allcameraarrowimage);
			mapviewarrowimage = (ImageView) findViewById(R.id.mapviewarrowimage);

			watchtextinland = (TextView) findViewById(R.id.watchtextinland);
			watchtextinland.setTypeface(Utils.getNeutraface2Text_Light());
			directtextinland = (TextView) findViewById(R.id.directtextinland);
			directtextinland.setTypeface(Utils.getNeutraface2Text_Light());

			tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);

			if (!IS_TABLET) {
				shareimage = (ImageView) findViewById(R.id.shareimage);
			}

			videoplayer_second_progress = (ProgressBar) findViewById(R.id.videoplayer_second_progress);

			// The landscape grid starts in the secondary container. displayAllCameraModeLandScape
			// adds it back after PlayStopSecondary empties that container.
			gridView = new VideoGridView(this);
			gridView.setVisibility(View.GONE);
			gridView.setOnClickListener(this);
			videorelativelayout_secondary.addView(gridView);
		}

		cameraName = (TextView) findViewById(R.id.fashiontext);
		sharelayout = (RelativeLayout) findViewById(R.id.sharelayout);
		rootLayout = (LinearLayout) findViewById(R.id.sponsor_logo);
		watchLayout = (RelativeLayout) findViewById(R.id.watchlayout);
		directLayout = (RelativeLayout) findViewById(R.id.direct_layout);
		liveCameraLayout = (LiveCameraLayout) findViewById(R.id.liveCameraLayout);

		mSurfaceView = (SurfaceView) findViewById(R.id.videoplayer);
		mWaitIcon = (ProgressBar) findViewById(R.id.progressBar);
		// The holder callback drives surfaceCreated, surfaceChanged and surfaceDestroyed below,
		// which attach the primary player to this surface.
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);

		// Tablets have separate Twitter and Facebook buttons. Phones have one share icon that
		// opens displayPopUp.
		if (IS_TABLET) {

			twitterimage = (ImageView) findViewById(R.id.twitterimage);
			twitterimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareVideoToTwitter();
				}
			});

			facebookimage = (ImageView) findViewById(R.id.facebookimage);
			facebookimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The primary video is paused before the dialog. Every outcome of shareOnFB's
					// dialog listener calls Run to resume it.
					if (mPlayer != null) {
						mPlayer.Pause();
					}
					shareOnFB();
				}
			});

		} else {

			shareimage = (ImageView) findViewById(R.id.shareimage);
			shareimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					displayPopUp();
				}
			});
		}

	}

	/**
	 * Chooses the screen from the app state. Each branch inflates its own layout and creates a new
	 * ticker.
	 */
	@Override
	public void init() {

		Utils.logger(TAG, "PlayBack:init");

		context = getApplicationContext();
		appStateBean = Utils.getAppState();
		currentState = appStateBean.getAppState();

		// Below 3 shows the welcome page, above 5 the thank-you page, and 3 to 5 the live cameras.
		if (currentState < 3) {

			setContentView(R.layout.activity_backstagepass_welcome);
			setFeature(Utils.getAppConfig().getFeature("backstagepass"));
			welcomeViewProgress = (ProgressBar) findViewById(R.id.webprogress);
			ticker = new SetUpTicker(this);
			updateSupportedFeatures(this, getId());
			showWelcomeScreen();

		} else if (currentState > 5) {

			setContentView(R.layout.activity_backstagepass_welcome);
			setFeature(Utils.getAppConfig().getFeature("backstagepass"));
			welcomeViewProgress = (ProgressBar) findViewById(R.id.webprogress);
			ticker = new SetUpTicker(this);
			updateSupportedFeatures(this, getId());
			showThankYouScreen();

		} else {

			// Started before the views are bound. Its result reaches the UI only through
			// HANDLEBEANDATA, which the main thread handles after init returns, so getUiControls
			// has run by then.
			fetchDetails();
			// Restores the camera chosen on an earlier visit. It may be the grid camera's id.
			lastSelectedCamera = Utils.prefs.getString(KEY_LAST_SELECTED_CAMERA, null);
			setContentView(R.layout.backstagepass);
			ticker = new SetUpTicker(this);
			updateSupportedFeatures(this, getId());
			getUiControls(null);
			// The returned context is read later by run(IEvent) to find the sponsor slot.
			adContext = MPAdManager.getInstance().fetchAd(this, Utils.getAppConfig().getFeature("backstagepass"));
		}

	}

	private int random() {
		return (int) Math.floor((Math.random() * 2.147483647E09));
	}

	private void playAdvertisement(final String strPath) {
		try {
			Utils.logger(TAG, "PlayBack:playAdvertisement");

			final IAdContext fwContext = MPAdManager.getInstance().fetchAdContext();
			fwConstants = fwContext.getConstants();

			String setSiteSection = (String) getConfiguration("backstagepass", "displayAdTag");

			if (setSiteSection != null) {
				Utils.logger(TAG, "setSiteSection----" + setSiteSection);
				fwContext.setSiteSection(setSiteSection, random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0);
				fwContext.setVideoAsset(setSiteSection, 100.0, null, fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
						random(), 0, fwConstants.ID_TYPE_CUSTOM(), MPAdManager.getInstance().getFallbackID(),
						fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());

			} else { // else when not speciifed.
				Utils.logger(TAG, "setSiteSection----NULLLL");
				fwContext.setSiteSection("", random(), 0, fwConstants.ID_TYPE_CUSTOM(), 0);
				fwContext.setVideoAsset("", 100.0, null, fwConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), random(), 0,
						fwConstants.ID_TYPE_CUSTOM(), MPAdManager.getInstance().getFallbackID(),
						fwConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());
			}

			fwContext.setActivity(BackstagepassActivity.this);

			fwContext.registerVideoDisplay(mSurfaceView);

			fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {
				@Override
				public void run(IEvent e) {
					String eType = e.getType();
					String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();
					if (fwConstants != null) {
						if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eType) && Boolean.valueOf(eSuccess)) {
							Log.d(TAG, "Request completed successfully");
							handleAdManagerRequestComplete(fwContext, strPath);
						} else {
							Log.d(TAG, "Request failed. Playing main content.");
							playMainVideo(strPath);
						}
					}
				}
			});

			fwContext.submitRequest(3.0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleAdManagerRequestComplete(final IAdContext fwContext, final String strPath) {
		Log.d(TAG, "PlayBack:handleAdManagerRequestComplete");

		// collect the preroll slots returned by the ad request
		fwPrerollSlots = fwContext.getSlotsByTimePositionClass(fwConstants.TIME_POSITION_CLASS_PREROLL());

		fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), new IEventListener() {
			@Override
			public void run(IEvent e) {

				String completedSlotID = (String) e.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
				ISlot completedSlot = fwContext.getSlotByCustomId(completedSlotID);

				Log.d(TAG, "Completed playing slot: " + completedSlotID);

				if (completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL()) {
					playNextPreroll(strPath);
				} else {
					playMainVideo(strPath);
				}
			}
		});

		// start playing
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mSurfaceView.setVisibility(View.GONE);
				playNextPreroll(strPath);
			}
		});
	}

	private void playNextPreroll(String strPath) {

		if (fwPrerollSlots != null) {

			if (fwPrerollSlots.size() > 0) {
				ISlot nextSlot = (ISlot) fwPrerollSlots.remove(0);
				Utils.logger(TAG, "PlayBack:Playing preroll slot: " + nextSlot.getCustomId());
				nextSlot.play();
			} else {
				Utils.logger(TAG, "PlayBack:Finished all prerolls. Starting main content.");
				playMainVideo(strPath);
			}
		} else {
			playMainVideo(strPath);

		}
	}

	// ///////Back stage pass code//////

	private WebView backStageWebView = null;
	private View parent = null;
	private View popupView = null;
	private TextView cameraName = null;
	private View welcomewebview_layout = null;
	private ImageView twitterimage = null;
	private ImageView facebookimage = null;
	private ImageView tuneUpLogo = null;
	private SetUpTicker ticker = null;
	private BroadcastReceiver receiver = null;
	private View bspMainPanel=null;

	
	/**
	 * Web view client for the welcome and thank-you pages. It intercepts "videourl:" links and
	 * drives welcomeViewProgress.
	 */
	private class BackStagePassWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean returnValue = false;
			Utils.logger(TAG, "shouldOverrideUrlLoading::" + url);

			String videoScheme = "videourl:";

			// The link is opened in VideoViewHomePopup instead of loading in the page.
			if (url.indexOf(videoScheme) != -1) {

				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"backstagepass:vod-tap");

				// Drops the scheme's length from the front, e.g. "videourl:promo.m3u8" gives
				// "promo.m3u8".
				String videoStreamUrl = url.substring(videoScheme.length());

				Intent intentVisualActivity = new Intent(getBaseContext(), VideoViewHomePopup.class);

				if (intentVisualActivity != null) {

					intentVisualActivity.putExtra("MODULE_BUNDLE_ITEM_URL", videoStreamUrl);
					intentVisualActivity.putExtra("MODULE_BUNDLE_ITEM_VID_NAME", "Backstage Pass Promo");
					intentVisualActivity.putExtra("MODULE_BUNDLE_ITEM_VID_DURATION", 0.0);
					intentVisualActivity.putExtra("MODULE_BUNDLE_CLASS_NAME", BackstagepassActivity.this
							.getClass().getName());

					BackstagepassActivity.this.startActivity(intentVisualActivity);
				}

				// Returning true tells the web view the link was handled, so the page stays as it
				// is.
				returnValue = true;
			} else {

				returnValue = super.shouldOverrideUrlLoading(view, url);
			}

			return returnValue;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Utils.logger(TAG, "onPageStarted::" + url);
			// welcomeViewProgress is set only in the welcome and thank-you branches of init, which
			// are the only screens that use this client.
			welcomeViewProgress.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			Utils.logger(TAG, "onPageFinished::" + url);

			welcomeViewProgress.setVisibility(View.GONE);
			// The layout's background acts as a placeholder until the page has loaded.
			welcomewebview_layout.setBackgroundDrawable(null);

			view.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);
		}

	}

	private void showWelcomeScreen() {

		parent = findViewById(R.id.welcome_root_layout);

		welcomewebview_layout = findViewById(R.id.welcomewebview_layout);

		tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);
		Utils.updateTuneUpInfoLogo(this, tuneUpLogo);

		// A null or empty link leaves the web view unconfigured and loads nothing; only a log line
		// is written.
		String welcomeScreenUrl = (String) getConfiguration(WELCOMESCREEN, WELCOME_SCREEN_LINK);

		if (welcomeScreenUrl == null || welcomeScreenUrl.length() == 0) {
			Utils.logger(TAG,"No Welcome Screen link available");
		} else {

			backStageWebView = (WebView) findViewById(R.id.welcomewebview);

			backStageWebView.getSettings().setBuiltInZoomControls(false);
			backStageWebView.getSettings().setDisplayZoomControls(false);
			backStageWebView.getSettings().setJavaScriptEnabled(true);

			backStageWebView.setWebViewClient(new BackStagePassWebViewClient());

			// Offline, the web view is hidden and a connection error is shown instead of loading.
			if (Utils.isNetworkAvailable(BackstagepassActivity.this)) {

				backStageWebView.loadUrl(welcomeScreenUrl);

			} else {
				backStageWebView.setVisibility(View.GONE);
				Utils.displayConnectionError(BackstagepassActivity.this);
			}

		}

	}

	private void showThankYouScreen() {

		parent = findViewById(R.id.welcome_root_layout);
		tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);
		Utils.updateTuneUpInfoLogo(this, tuneUpLogo);
		// Unlike the welcome screen, the link is not checked for null or empty before loading.
		String thankYouScreenUrl = (String) getConfiguration(THANKYOUSCREEN, BACKSTAGE_THANK_YOU_URL);

		backStageWebView = (WebView) findViewById(R.id.welcomewebview);

		backStageWebView.getSettings().setBuiltInZoomControls(false);
		backStageWebView.getSettings().setDisplayZoomControls(false);
		backStageWebView.getSettings().setJavaScriptEnabled(true);

		backStageWebView.setWebViewClient(new BackStagePassWebViewClient());

		if (Utils.isNetworkAvailable(BackstagepassActivity.this)) {

			backStageWebView.loadUrl(thankYouScreenUrl);

		} else {
			backStageWebView.setVisibility(View.GONE);
			Utils.displayConnectionError(BackstagepassActivity.this);
		}

	}

	/**
	 * Shows the watch panel, loads its description page, then queues HANDLE_WATCH_MODE_PORTRAIT to
	 * play the watch stream.
	 */
	private void displayWatchMode() {

		// Cleared under the same lock as camera-data swaps, so a background download finishing
		// afterwards may build the UI again.
		synchronized (object) {
			IS_TIMER_STARTED = false;
		}

		Utils.logger(TAG, "Portrait toggle clicked..displayWatchMode() called");
		directLayout.setVisibility(View.GONE);
		watchLayout.setVisibility(View.VISIBLE);
		watchDesciption.getSettings().setJavaScriptEnabled(true);
		watchDesciption.getSettings().setUseWideViewPort(true);
		watchDesciption.getSettings().setBuiltInZoomControls(true);
		bottomProgress.setVisibility(View.VISIBLE);

		if (cameraBean != null) {

			// cameraBean.getWatch() is dereferenced without a check. Only the URL it returns is
			// tested for null.
			String watchBackgroundUrl = cameraBean.getWatch().getBackgroundURL();

			if (watchBackgroundUrl != null) {
				watchDesciption.loadUrl(watchBackgroundUrl);
			} else {
				Utils.logger(TAG,"Watch mode: watch background url is not available");
			}
		}

		// The progress bar is shown while the description page loads and hidden when it finishes.
		// Load errors are ignored.
		watchDesciption.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (bottomProgress != null) {
					bottomProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (bottomProgress != null) {
					bottomProgress.setVisibility(View.GONE);
				}
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});

		// Playback is queued rather than started here, so the layout changes above are applied
		// first.
		handler.sendEmptyMessage(HANDLE_WATCH_MODE_PORTRAIT);

	}

	/**
	 * Chooses what to play in direct mode. A saved single camera, the saved grid camera, or the
	 * default camera when nothing is saved or the saved one is no longer enabled.
	 */
	private void playLastSelectedCamera() {

		Utils.logger(TAG, "PlayBack:playLastSelectedCamera..");

		// Java monitors are reentrant, so the recursive call below can take this lock again
		// without deadlocking.
		synchronized (object) {

			if (lastSelectedCamera != null && gridCameraData != null) {
				// Example: saved "cam2" and enabled ids [cam1, CAM2] give index 1, and cameras_On
				// entry 1 plays.
				if (!lastSelectedCamera.equals(gridCameraData.getId())) {

					lastSelectedIndex = -1;
					for (int i = 0; i < cameras_On.size(); i++) {
						// Matching ignores case and the last match wins. If no enabled camera
						// matches, the default camera plays as when nothing is saved.
						if (cameras_On.get(i).getId().equalsIgnoreCase(lastSelectedCamera)) {
							lastSelectedIndex = i;
							Utils.logger(TAG, "PlayBack:lastSelectedIndex" + i);
						}
					}
					// No enabled camera matched. After clearing the saved id, the recursive call
					// takes the default branch, provided cameras is not null.
					if (lastSelectedIndex == -1) {
						lastSelectedCamera = null;
						playLastSelectedCamera();
						return;
					}
					ALLCAMERA_MODE = false;
					handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);
					return;

				} else {
					// The saved id is the grid camera's, so the all-camera stream plays.
					ALLCAMERA_MODE = true;
					handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);
					Utils.logger(TAG, "PlayBack:Last Selected Was " + lastSelectedCamera);
				}

			} else if (lastSelectedCamera == null && cameras != null) {
				Utils.logger(TAG,"PlayBack:No last selected camera..");

				// Scans all cameras, enabled or not, and keeps the first default. When none is
				// flagged, defaultURL keeps its earlier value.
				for (int i = 0; i < cameras.size(); i++) {
					if (cameras.get(i).isDefault()) {
						defaultURL = cameras.get(i).getAssets(0);
						break;
					}
				}

				// The default case has its own message; HANDLE_DIRECT_DEFAULT_MODE plays
				// defaultURL instead of an indexed camera.
				ALLCAMERA_MODE = false;
				handler.sendEmptyMessage(HANDLE_DIRECT_DEFAULT_MODE);
			
				return;
			}

		}

	}

	/**
	 * Shows the direct panel and rebuilds one CameraView toggle per enabled camera on the
	 * background, plus the grid toggle in portrait.
	 */
	private void displayDirectMode() {
		watchLayout.setVisibility(View.GONE);
		directLayout.setVisibility(View.VISIBLE);
		directLayout.startAnimation(getFadeInAnimation());

		// In landscape, switching to the map panel also closes the all-camera preview and its
		// player.
		if (LANDSCAPE) {
			videorelativelayout_secondary.removeAllViews();
			videorelativelayout_secondary.setVisibility(View.GONE);
			PlayStopSecondary();

		}

		if (liveCameraBg != null) {
			liveCameraLayout.setBackgroundDrawable(new BitmapDrawable(liveCameraBg));
		} else {
			Utils.logger(TAG, "Live camera bg is null..");
		}

		if (!LANDSCAPE) {
			// Only queues a play message, so playback starts after the toggles below have been
			// rebuilt.
			playLastSelectedCamera();
		}

		if (cameraBean == null) {
			Utils.toastMessage("Error in getting Camera details...");
			return;
		}

		liveCameraLayout.removeAllViews();

		// Shared by every camera toggle. The view's tag holds its index into cameras_On.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				default:
					buttonView.invalidate();
					buttonView.setSelected(true);
					if (LANDSCAPE) {
						slider.animateClose();
						setArrowRotation(360);
					}
					ALLCAMERA_MODE = false;
					// The tag is a number set in the loop below, so parsing yields that camera's
					// index in cameras_On.
					lastSelectedIndex = Utils.safeParseInt(buttonView.getTag().toString(), -1);

					lastSelectedCamera = cameras_On.get(lastSelectedIndex).getId();
					Utils.prefs.edit().putString(KEY_LAST_SELECTED_CAMERA, lastSelectedCamera).commit();

					if (cameras_On.get(lastSelectedIndex).getAssets(0) != null) {

						if (cameras_On.get(lastSelectedIndex).getTitle() != null) {
							cameraName.setText(cameras_On.get(lastSelectedIndex).getTitle());
						}

						handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);

					}

					break;
				}
			}
		};

		// Grid toggle listener: switches to the all-camera stream and saves the grid camera's id
		// as the selection.
		CompoundButton.OnCheckedChangeListener gridlistener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				switch (buttonView.getId()) {
				default: {
					buttonView.invalidate();
					buttonView.setSelected(true);
					ALLCAMERA_MODE = true;
					lastSelectedCamera = gridCameraData.getId();
					Utils.prefs.edit().putString(KEY_LAST_SELECTED_CAMERA, lastSelectedCamera).commit();
					if (gridCameraData.getAssets(0) != null) {
						handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);
					}

					break;
				}
				}

			}
		};

		// Tags count from 0 in cameras_On order, so a tag and cameras_On share one index.
		Iterator<BackStageBean.Camera> iter = cameras_On.iterator();
		int index = 0;

		while (iter.hasNext()) {

			BackStageBean.Camera cam = iter.next();
			BackStageBean.Position pos = cam.getPosition();

			CameraView view = null;

			if (!LANDSCAPE) {
				// Portrait places each toggle at (x, y), landscape at (lx, ly). Both use the same
				// angle.
				view = new CameraView(this, cam.getTitle(), pos.getX(), pos.getY(), pos.getAngle());
			} else if (LANDSCAPE) {
				view = new CameraView(this, cam.getTitle(), pos.getLx(), pos.getLy(), pos.getAngle());
			}

			liveCameraLayout.addView(view);

			// setChecked runs before the listener is attached, so restoring the selection does not
			// send another play message.
			if (lastSelectedCamera != null) {
				if (lastSelectedCamera.equals(cam.getId())) {
					if (!view.isChecked()) {
						view.setChecked(true);
					}
				}
			} else {
				if (cam.isDefault()) {
					if (cam.isEnabled()) {
						view.setChecked(true);
					}
				}
			}

			// Attached last, so only later user taps reach the listener.
			view.setOnCheckedChangeListener(listener);
			view.setTag(index++);
		}

		if (!LANDSCAPE) {

			// Grid cells follow cameraONPos, the positions of enabled cameras only, titled from cameras_On.
			gridView.updateGrid(cameraONPos, cameras_On);

			if (gridCameraData != null) {

				// Added after every camera toggle at (0, 0) with angle -1. Camera toggles
				// therefore stay children 0 to n-1, which portrait onClick relies on.
				CameraView view = new CameraView(this, gridCameraData.getTitle(), 0, 0, -1);
				liveCameraLayout.addView(view);

				if (lastSelectedCamera != null) {
					if (lastSelectedCamera.equals(gridCameraData.getId())) {
						if (!view.isChecked()) {

							view.setChecked(true);
							gridView.setVisibility(View.VISIBLE);
						}
					}
				}

				view.setOnCheckedChangeListener(gridlistener);
			}
		}

	}

	/**
	 * Ad event callback. It puts the sponsor slot, looked up by MPAdManager's custom id, into the
	 * logo area and plays it.
	 */
	@Override
	public void run(IEvent event) {

		// A null slot leaves the logo area unchanged.
		final ISlot nslot = adContext.getSlotByCustomId(MPAdManager.getInstance().getCustomId());

		if (nslot != null) {

			if (rootLayout != null) {
				// Tracks the tap and returns false, so the touch still reaches the ad view.
				rootLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"backstagepass:sponsor-logo-tap");
						return false;

					}
				});
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"backstagepass:sponsor-logo");

				// Posted to the logo view, so the view changes run on the main thread whichever
				// thread delivered the event.
				rootLayout.post(new Runnable() {
					public void run() {

						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						p.addRule(RelativeLayout.CENTER_HORIZONTAL);
						rootLayout.removeAllViews();
						rootLayout.addView(nslot.getBase(), p);
						rootLayout.setVisibility(View.VISIBLE);
						nslot.play();

					}
				});

			}

		}

	}

	/**
	 * Landscape watch panel: stops the all-camera preview. The primary stream keeps its state.
	 */
	private void displayWatchModeLandScape() {

		directLayout.setVisibility(View.GONE);
		videorelativelayout_secondary.removeAllViews();
		videorelativelayout_secondary.setVisibility(View.GONE);
		PlayStopSecondary();
		watchLayout.setVisibility(View.VISIBLE);
		watchLayout.startAnimation(getFadeInAnimation());

	}

	/**
	 * Landscape all-camera preview: pauses the primary video, shows the secondary container, and
	 * after 3 seconds starts the grid stream on the second player.
	 */
	private void displayAllCameraModeLandScape() {

		if (mPlayer != null) {

			if (gridCameraData.getAssets(0) != null) {

				// IS_PLAYING is set before a player is initialised, so Pause is skipped only when
				// no player has been started.
				if (IS_PLAYING) {
					mPlayer.Pause();
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						watchLayout.setVisibility(View.GONE);
						directLayout.setVisibility(View.GONE);
						videorelativelayout_secondary.setVisibility(View.VISIBLE);
						Utils.logger(TAG,"Child count--" + videorelativelayout_secondary.getChildCount());
						// PlayStopSecondary removes every child. The surface, grid and spinner are
						// added back only when the container is empty, so each view is added once.
						if (videorelativelayout_secondary.getChildCount() == 0) {
							gridView.setVisibility(View.VISIBLE);

							videorelativelayout_secondary.addView(mSurfaceView_landscape);
							videorelativelayout_secondary.addView(gridView);
							videorelativelayout_secondary.addView(videoplayer_second_progress);
							videoplayer_second_progress.setVisibility(View.VISIBLE);

						}
						videorelativelayout_secondary.startAnimation(getFadeInAnimation());

					}
				});

				// A media-overlay surface is placed above ordinary surface views, so the preview
				// is drawn over the primary video's surface.
				mSurfaceView_landscape.setZOrderMediaOverlay(true);
				mSurfaceHolder_Secondary = mSurfaceView_landscape.getHolder();
				// Hands each newly created secondary surface to the secondary player if one
				// exists.
				mSurfaceHolder_Secondary.addCallback(new SurfaceHolder.Callback() {

					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
					}

					@Override
					public void surfaceCreated(SurfaceHolder holder) {

						if (mPlayer_Secondary != null) {
							mPlayer_Secondary.SetView(mSurfaceView_landscape);
						}

					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

						if (mPlayer_Secondary != null) {
							mPlayer_Secondary.SetParam(4135, 1);
						}
					}
				});

				mSurfaceHolder_Secondary.setFormat(PixelFormat.RGBA_8888);
				// Any earlier preview is stopped first, so at most one secondary player exists.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (IS_SECONDARY_VIDEO_PLAYING) {
							PlayStopSecondary();
						}

						assetName = "android-" + appStateBean.getAppStateString() + "-"
								+ gridCameraData.getTrackcode();
						playSecondaryVideo(gridCameraData.getAssets(0));

					}
				}, 3000L);

			} else {
				Utils.toastMessage("No url to play");
			}
		}

	}

	/**
	 * Loads the backstage data once, behind a progress dialog. The callback builds the camera
	 * lists and hands off to HANDLEBEANDATA.
	 */
	private void fetchDetails() {

		Utils.showProgressDialog(BackstagepassActivity.this, "Loading details...");
		
		// fetchedBackStage may run on another thread. It only replaces data under the lock and
		// sends a message.
		CacheManager.getInstance().loadBackStageData(new DataFetchAdapter() {

			public void fetchedBackStage(BackStageBean bean) {

				try {
					if (bean != null && bean.getCameras() != null) {
						synchronized (object) {
							cameraBean = bean;
							cameras = cameraBean.getCameras();
							refreshInterval = bean.getRefreshInterval();

							Utils.logger(TAG, "TIMER REFRESH INTERVAL--" + refreshInterval);

							gridCameraData = cameraBean.getGridCamera();

							// When the feed has no grid camera, the enabled lists are not built
							// and no UI message is sent.
							if (gridCameraData != null) {
								cameraPos = cameraBean.getGridCamera().getItems();
								cameraONPos = new ArrayList<BackStageBean.Position>();
								cameras_On = new ArrayList<BackStageBean.Camera>();

								// Example: cameras [A on, B off, C on] and grid items [C, A] give
								// cameras_On [A, C] and cameraONPos [posA, posC].
								for (int i = 0; i < cameras.size(); i++) {
									if (cameras.get(i).isEnabled()) {
										cameras_On.add(cameras.get(i));

										for (int j = 0; j < cameraPos.size(); j++) {
											if (cameraPos.get(j).getId().equalsIgnoreCase(cameras.get(i).getId())) {
												cameraONPos.add(cameraPos.get(j));
											}
										}
									}
								}
								handler.sendEmptyMessage(HANDLEBEANDATA);
							}

						}
					} else {

						// A null bean or a bean without cameras shows a processing message online
						// and a connection error offline.
						if (Utils.isNetworkAvailable(BackstagepassActivity.this)) {
							Utils.displayMessage(BackstagepassActivity.this, getString(R.string.unable_to_process));
						} else
							Utils.displayConnectionError(BackstagepassActivity.this);

					}
				} catch (Exception e) {

				}

			}
		});

	}

	/**
	 * 180 while the slider is open and 360 (equal to 0) when closed. All three arrows turn
	 * together; in portrait they are null and nothing happens.
	 */
	private void setArrowRotation(int rotation) {

		if (arrowimage != null && allcameraarrowimage != null && mapviewarrowimage != null) {

			arrowimage.setRotation(rotation);
			allcameraarrowimage.setRotation(rotation);
			mapviewarrowimage.setRotation(rotation);

		}

	}

	/**
	 * Highlights "all cameras" and dims "map view". The watch/direct button stays in its direct
	 * state.
	 */
	private void setAllCameraActiveMode() {


		watchdirectimage.setImageDrawable(getResources().getDrawable(R.drawable.watch_direct_active));
		directtext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
		watchtext.setTextColor(getResources().getColor(R.color.oscar_white));

		allcameratext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
		mapviewtext.setTextColor(getResources().getColor(R.color.oscar_white));

		allcameraimage.setImageDrawable(getResources().getDrawable(R.drawable.all_cam_icon_active));
		mapviewimage.setImageDrawable(getResources().getDrawable(R.drawable.view_map_icon_inactive));

	}

	/**
	 * Highlights "map view" and dims "all cameras". It is the mirror of setAllCameraActiveMode.
	 */
	private void setMapViewActiveMode() {

		watchdirectimage.setImageDrawable(getResources().getDrawable(R.drawable.watch_direct_active));
		directtext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
		watchtext.setTextColor(getResources().getColor(R.color.oscar_white));

		allcameratext.setTextColor(getResources().getColor(R.color.oscar_white));
		mapviewtext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));

		allcameraimage.setImageDrawable(getResources().getDrawable(R.drawable.all_cam_icon_inactive));
		mapviewimage.setImageDrawable(getResources().getDrawable(R.drawable.view_map_icon_active));

	}

	/**
	 * Builds the mode toggle and camera toggles from the current data. It is called for the first
	 * load and again after every timer refresh.
	 */
	private void setUpUserInterface() {
		Utils.logger(TAG, "PlayBack:setUpUserInterface:IS_DIRECTMODE" + IS_DIRECTMODE);
		Utils.updateTuneUpInfoLogo(this, tuneUpLogo);

		if (!LANDSCAPE) {

			if (IS_DIRECTMODE) {

				// setChecked fires the listener only on a change. The listener keeps IS_DIRECTMODE
				// equal to the button, so a refresh sets the same value and sends no message.
				portraitToggle.setChecked(true);

				directimage.setImageDrawable(getResources().getDrawable(R.drawable.direct_active_t));
				watchimage.setImageDrawable(getResources().getDrawable(R.drawable.watvh_inactive_t));
				directtoggle_text.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
				watchtoggle_text.setTextColor(getResources().getColor(R.color.oscar_white));

				displayDirectMode();

			} else if (!IS_DIRECTMODE) {

				portraitToggle.setChecked(false);

				displayWatchMode();

			}

			// The listener restyles both labels, saves the mode and lets
			// HANDLE_PORTRAIT_TOGGLEBUTTON switch panels and streams.
			portraitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					Utils.logger(TAG, "PlayBack:onCheckedChanged:IS_DIRECTMODE" + isChecked);

					if (isChecked) {

						directimage.setImageDrawable(getResources().getDrawable(R.drawable.direct_active_t));
						watchimage.setImageDrawable(getResources().getDrawable(R.drawable.watvh_inactive_t));
						directtoggle_text.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
						watchtoggle_text.setTextColor(getResources().getColor(R.color.oscar_white));

					} else if (!isChecked) {

						directimage.setImageDrawable(getResources().getDrawable(R.drawable.direct_inactive_t));
						watchimage.setImageDrawable(getResources().getDrawable(R.drawable.watvh_active_t));
						directtoggle_text.setTextColor(getResources().getColor(R.color.oscar_white));
						watchtoggle_text.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));

					}

					// Written to the static flag and to prefs, so the mode survives both a refresh
					// and a new launch.
					IS_DIRECTMODE = isChecked;
					Utils.prefs.edit().putBoolean(KEY_IS_DIRECT_MODE, isChecked).commit();
					handler.sendEmptyMessage(HANDLE_PORTRAIT_TOGGLEBUTTON);

				}
			});

		} else if (LANDSCAPE) {

			// Landscape starts direct mode by choosing the camera to play, and watch mode by
			// queueing the watch stream.
			if (IS_DIRECTMODE) {
				watch_layouttogglebutton.setChecked(true);
				setUpWatchChekedState();
				playLastSelectedCamera();
			} else if (!IS_DIRECTMODE) {
				watch_layouttogglebutton.setChecked(false);
				setUpWatchUnChekedState();
				handler.sendEmptyMessage(HANDLE_WATCH_MODE_PORTRAIT);
			}

			// Checked shows the all-camera and map buttons; unchecked hides them and plays the
			// watch stream. Checking alone does not change the stream.
			watch_layouttogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {

						allCameraLayout.setVisibility(View.VISIBLE);
						mapViewLayout.setVisibility(View.VISIBLE);

						allCameraLayout.startAnimation(getSlideupAnimation());
						mapViewLayout.startAnimation(getSlideupAnimation());

						setUpWatchChekedState();

					} else {

						// Unchecked returns every landscape label to its watch-mode colours.
						allcameraimage.setImageDrawable(getResources().getDrawable(R.drawable.all_cam_icon_inactive));
						mapviewimage.setImageDrawable(getResources().getDrawable(R.drawable.view_map_icon_inactive));
						allcameratext.setTextColor(getResources().getColor(R.color.oscar_white));
						mapviewtext.setTextColor(getResources().getColor(R.color.oscar_white));
						directtext.setTextColor(getResources().getColor(R.color.oscar_white));
						watchtext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));

						allCameraLayout.startAnimation(getSlideDownAnimation());
						mapViewLayout.startAnimation(getSlideDownAnimation());

						allCameraLayout.setVisibility(View.INVISIBLE);
						mapViewLayout.setVisibility(View.INVISIBLE);

						setUpWatchUnChekedState();
						handler.sendEmptyMessage(HANDLE_WATCH_MODE_PORTRAIT);
					}

					// Saved after the UI change, in both branches.
					IS_DIRECTMODE = isChecked;
					Utils.prefs.edit().putBoolean(KEY_IS_DIRECT_MODE, isChecked).commit();
				}
			});

			// Watch button: with the slider open on the watch panel it closes and resumes the
			// primary video. Open on another panel, it switches to watch; closed, it opens on
			// watch.
			watchdirectlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The share bar is hidden while the slider is open and shown again when it
					// closes.
					if (slider.isOpened()) {

						if (watchLayout.getVisibility() == View.VISIBLE) {
							slider.animateClose();
							sharelayout.setVisibility(View.VISIBLE);
							setArrowRotation(360);
							if (mPlayer!=null){
								mPlayer.Run();
							}
						} else if (watchLayout.getVisibility() != View.VISIBLE) {
							setArrowRotation(180);
							displayWatchModeLandScape();
						}

					} else if (!slider.isOpened()) {
						slider.animateOpen();
						sharelayout.setVisibility(View.GONE);
						setArrowRotation(180);
						displayWatchModeLandScape();
					}

				}
			});

			// All-camera button: closing from an open preview stops the preview and resumes the
			// primary video. Otherwise the preview is opened.
			allCameraLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (slider.isOpened()) {
						Utils.logger("TAG","Slider is opened..");
						if (videorelativelayout_secondary.getVisibility() == View.VISIBLE) {
							Utils.logger("TAG","Slider is opened..directLayout is Visible");
							slider.animateClose();
							sharelayout.setVisibility(View.VISIBLE);
							setArrowRotation(360);
							PlayStopSecondary();
							if (mPlayer!=null){
								mPlayer.Run();
							}
						} else if (videorelativelayout_secondary.getVisibility() != View.VISIBLE) {
							setAllCameraActiveMode();
							setArrowRotation(180);
							displayAllCameraModeLandScape();
						}

					} else if (!slider.isOpened()) {
						Utils.logger("TAG","Slider is no opened..");
						slider.animateOpen();
						sharelayout.setVisibility(View.GONE);
						setAllCameraActiveMode();
						setArrowRotation(180);
						displayAllCameraModeLandScape();
					}

				}
			});

			// Map button: closing from an open direct panel resumes the primary video. Otherwise
			// the slider shows the camera map.
			mapViewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (slider.isOpened()) {
						Utils.logger("TAG","Slider is opened..");
						if (directLayout.getVisibility() == View.VISIBLE) {
							Utils.logger("TAG","Slider is opened..directLayout is Visible");
							slider.animateClose();
							sharelayout.setVisibility(View.VISIBLE);
							setArrowRotation(360);
							if (mPlayer!=null){
								mPlayer.Run();
							}

						} else if (directLayout.getVisibility() != View.VISIBLE) {
							Utils.logger("TAG","Slider is opened..directLayout is not Visible");
							setMapViewActiveMode();
							setArrowRotation(180);
							displayDirectMode();
						}

					} else if (!slider.isOpened()) {
						Utils.logger("TAG","PlayBack:Slider is no opened..");
						slider.animateOpen();
						sharelayout.setVisibility(View.GONE);
						setMapViewActiveMode();
						setArrowRotation(180);
						displayDirectMode();
					}

				}
			});

		}

		// Shared tail for both orientations: background, then camera toggles rebuilt from the
		// current cameras_On.
		if (liveCameraBg != null) {
			liveCameraLayout.setBackgroundDrawable(new BitmapDrawable(liveCameraBg));
		} else {
			Utils.logger(TAG, "Live camera bg is null..");
		}

		if (cameraBean == null) {
			Utils.toastMessage("Error in getting Camera details...");
			return;
		}

		// Previous toggles are removed, so each refresh leaves one toggle per enabled camera.
		liveCameraLayout.removeAllViews();

		// Same as displayDirectMode's camera listener, but in landscape it also shows the share
		// bar again when the slider closes.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				switch (buttonView.getId()) {
				default:
					buttonView.invalidate();
					buttonView.setSelected(true);
					if (LANDSCAPE) {
						slider.animateClose();
						sharelayout.setVisibility(View.VISIBLE);
						setArrowRotation(360);
					}
					ALLCAMERA_MODE = false;
					lastSelectedIndex = Utils.safeParseInt(buttonView.getTag().toString(), -1);
					lastSelectedCamera = cameras_On.get(lastSelectedIndex).getId();
					Utils.prefs.edit().putString(KEY_LAST_SELECTED_CAMERA, lastSelectedCamera).commit();

					if (cameras_On.get(lastSelectedIndex).getAssets(0) != null) {
						handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);
					}
					break;
				}
			}
		};

		// Grid toggle listener: selecting it switches to the all-camera stream.
		CompoundButton.OnCheckedChangeListener gridlistener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				switch (buttonView.getId()) {
				default: {
					buttonView.invalidate();
					buttonView.setSelected(true);
					ALLCAMERA_MODE = true;
					lastSelectedCamera = gridCameraData.getId();
					Utils.prefs.edit().putString(KEY_LAST_SELECTED_CAMERA, lastSelectedCamera).commit();
					if (gridCameraData.getAssets(0) != null) {
						handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);
					}

					break;
				}
				}

			}
		};

		// Tags again count from 0 in cameras_On order, the index the listener reads back.
		Iterator<BackStageBean.Camera> iter = cameras_On.iterator();
		int index = 0;

		while (iter.hasNext()) {

			BackStageBean.Camera cam = iter.next();
			BackStageBean.Position pos = cam.getPosition();

			CameraView view = null;

			if (!LANDSCAPE) {
				view = new CameraView(this, cam.getTitle(), pos.getX(), pos.getY(), pos.getAngle());

			} else if (LANDSCAPE) {
				view = new CameraView(this, cam.getTitle(), pos.getLx(), pos.getLy(), pos.getAngle());
			}

			liveCameraLayout.addView(view);

			if (lastSelectedCamera != null) {
				if (lastSelectedCamera.equals(cam.getId())) {
					if (!view.isChecked()) {
						view.setChecked(true);
					}
				}
			} else {
				if (cam.isDefault()) {
					if (cam.isEnabled()) {
						view.setChecked(true);
					}
				}
			}

			view.setOnCheckedChangeListener(listener);
			view.setTag(index++);
		}

		// Only the portrait layout gets the grid toggle and the grid overlay update.
		if (!LANDSCAPE) {
			gridView.updateGrid(cameraONPos, cameras_On);
			if (gridCameraData != null) {
				CameraView view = new CameraView(this, gridCameraData.getTitle(), 0, 0, -1);

				liveCameraLayout.addView(view);
				if (lastSelectedCamera != null) {
					if (lastSelectedCamera.equals(gridCameraData.getId())) {
						if (!view.isChecked()) {
							view.setChecked(true);
							gridView.setVisibility(View.VISIBLE);
						}
					}
				}
				view.setOnCheckedChangeListener(gridlistener);
			}
		}

	}

	/**
	 * Direct state of the landscape toggle: the direct label is highlighted and the all-camera and
	 * map buttons are shown.
	 */
	private void setUpWatchChekedState() {

		watchdirectimage.setImageDrawable(getResources().getDrawable(R.drawable.watch_direct_active));
		watchtext.setTextColor(getResources().getColor(R.color.oscar_white));
		directtext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
		allCameraLayout.setVisibility(View.VISIBLE);
		mapViewLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Watch state: the watch label is highlighted and the all-camera and map buttons are hidden
	 * but keep their space.
	 */
	private void setUpWatchUnChekedState() {

		watchdirectimage.setImageDrawable(getResources().getDrawable(R.drawable.view_active));
		directtext.setTextColor(getResources().getColor(R.color.oscar_white));
		watchtext.setTextColor(getResources().getColor(R.color.oscar_yellowish_f0cc5f));
		allCameraLayout.setVisibility(View.INVISIBLE);
		mapViewLayout.setVisibility(View.INVISIBLE);

	}

	private void sharePopUp(View view) {

		QuicActionOnLayout quickAction = new QuicActionOnLayout(this, R.layout.popup_layout_backstagepass);
		quickAction.show(view);
		TextView fbButton = (TextView) quickAction.getmRootView().findViewById(R.id.share_ballot_fb);
		TextView twitterButton = (TextView) quickAction.getmRootView().findViewById(R.id.share_ballot_twitter);

		fbButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.Pause();
				}
				shareOnFB();
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tweetMe();
			}
		});

	}

	

	/**
	 * Opens a feed dialog built from the feed's Facebook share texts.
	 */
	private void shareOnFB() {

		if (cameraBean != null && cameraBean.getFacebook() != null) {
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"backstagepass:share-facebook");
			
			Bundle parameters = new Bundle();

			String title = cameraBean.getFacebook().getshareTitle();
			String msg = cameraBean.getFacebook().getshareMessage();

			// Nothing is shared when the message is null. The caption gets the message with the
			// first "#Camera Name#" replaced by the camera's title; the link is the Backstage page.
			if (msg != null) {

				String msg1 = msg.replaceFirst("#Camera Name#", cameraTitle());
				parameters.putString("caption", msg1);
				parameters.putString("name", title);
				parameters.putString("link", cameraBean.getWatch().getShareURL());

				// Every outcome resumes the primary video that the share click paused.
				CacheManager.getInstance().getFacebook()
						.dialog(BackstagepassActivity.this, "feed", parameters, new Facebook.DialogListener() {

							public void onFacebookError(FacebookError e) {
								// A Facebook error is reported the same way as a dialog error.
								onError(null);

								if (mPlayer != null) {
									mPlayer.Run();
								}

							}

							public void onError(DialogError e) {
								Utils.toastMessage("Error in Sharing ballot.");
								if (mPlayer != null) {
									mPlayer.Run();
								}
							}

							public void onComplete(Bundle values) {
								Utils.toastMessage("Ballot Shared successfully!!!");
								if (mPlayer != null) {
									mPlayer.Run();
								}

							}

							public void onCancel() {
								System.out.println("@@@@@@@@@@@@@@@@@");
								if (mPlayer != null) {
									mPlayer.Run();
								}

							}
						});

			}

		}

	}

	/**
	 * What "#Camera Name#" names: the watch stream in watch mode, else the chosen camera, else the
	 * default one.
	 */
	private String cameraTitle() {
		String id = IS_DIRECTMODE ? lastSelectedCamera : cameraBean.getWatch().getId();
		// The loop stops as soon as id is set, so the first default camera wins. Example: direct
		// mode, nothing saved, cameras [A, B default, C default] gives B.
		for (int i = 0; id == null && i < cameras.size(); i++) {
			if (cameras.get(i).isDefault()) {
				id = cameras.get(i).getId();
			}
		}
		// An id without a title gives "", so the placeholder is replaced with nothing.
		String title = cameraBean.getCameraTitle(id);
		return title != null ? title : "";
	}

	private void tweetMe() {

		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"backstagepass:share-twitter");

		String title = cameraBean.getTwitter().getshareMessage();
		String msg = title != null ? title.replaceFirst("#Camera Name#", cameraTitle()) : null;

		if (title == null || msg == null) {
			Utils.toastMessage("Null exception");
		} else {
			if (CacheManager.getInstance().isLoggedInTwitter(getApplicationContext())) {
				Utils.postTweet(BackstagepassActivity.this, msg, title, cameraBean.getWatch().getShareURL(), null);
			} else {
				handler.sendEmptyMessage(HANDLE_TWITTER_LOGIN);
			}

		}

	}

	// Share Video to Twitter
	private void shareVideoToTwitter() {

		// Posts the camera-specific tweet. When the user is not logged in, it logs in first and
		// then posts with the freshly read template.
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,"backstagepass:share-twitter");

		if (cameraBean != null && cameraBean.getTwitter() != null) {

			String title = cameraBean.getTwitter().getshareMessage();
			String msg = title != null ? title.replaceFirst("#Camera Name#", cameraTitle()) : null;

			if (title == null || msg == null) {
				return;
			} else {

				// A missing template or missing Twitter data posts nothing.
				if (!CacheManager.getInstance().isLoggedInTwitter(BackstagepassActivity.this)) {

					CacheManager.getInstance().loginToTwitter(BackstagepassActivity.this, new LoginListener() {

						@Override
						public void logoutSuccess() {

						}

						@Override
						public void loginSucess() {
							// The template is read again inside the callback, after login has
							// finished.
							String title = cameraBean.getTwitter().getshareMessage();
							String msg = title.replaceFirst("#Camera Name#", cameraTitle());

							Utils.postTweet(BackstagepassActivity.this, msg, title, cameraBean.getWatch().getShareURL(), null);

						}

						@Override
						public void loginEror(int errorCode) {

						}

						@Override
						public void dialogDismissed() {

						}
					});

				} else {
					Utils.postTweet(BackstagepassActivity.this, msg, title, cameraBean.getWatch().getShareURL(), null);
				}

			}

		}

	}

	/**
	 * Set by each handler branch before startPlaying. It is read when a player session is created.
	 */
	private String assetName = null;

	/**
	 * Starts a stream on the primary player or reuses the current one. The URL comparison trims
	 * and ignores case.
	 */
	private void startPlaying(String url) {

		try {
			Utils.logger(TAG, "PlayBack:isPlaying" + IS_PLAYING);
			Utils.logger(TAG, "PlayBack:IS_SECONDARY_VIDEO_PLAYING" + IS_SECONDARY_VIDEO_PLAYING);
			Utils.logger(TAG, "PlayBack:isSurfaceCreated" + IS_SURFACE_CREATED);
			Utils.logger(TAG, "PlayBack:url" + url);

			// The loading dialog closes on every call, including a null URL.
			Utils.dismissSpinnerDialog();

			if (url != null) {
				// Example: playing "a.m3u8" and asked for " A.M3U8 " counts as the same stream;
				// "b.m3u8" stops the old player and opens a new one.
				if (playingURL == null || !url.trim().equalsIgnoreCase(playingURL)) {

					if (IS_PLAYING) {
						PlayStop();
					}

					playingURL = url;
					mWaitIcon.setVisibility(View.VISIBLE);
					Utils.logger(TAG, "PlayBack:startPlaying()");

					playVideo(playingURL);

				} else {

					if (IS_PLAYING) {
						Utils.logger(TAG, "PlayBack:Same Video is Playing");
					} else {
						// With the same URL but no player, playback restarts only when the surface
						// exists. Otherwise surfaceCreated resumes it later.
						if (IS_SURFACE_CREATED) {
							Utils.logger(TAG, "PlayBack:startPlaying()");

							playVideo(playingURL);

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one receiver per activity instance and returns that same one on every call.
	 */
	private BroadcastReceiver getReceiver() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				public void onReceive(Context context, final Intent intent) {
					final String action = intent.getAction();

					// Dynamically registered receivers run on the main thread by default, so this
					// runnable runs at once.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {

								ticker.updateTickerVisibility();

								// State 9 switches to the sunset screen. Any other state refreshes
								// the logo and the supported features.
								if (Utils.getAppState().getAppState() == 9) {
									Utils.showSunSetScreen(BackstagepassActivity.this);
								} else {
									Utils.updateTuneUpInfoLogo(BackstagepassActivity.this, tuneUpLogo);
									updateSupportedFeatures(BackstagepassActivity.this, getId());
								}

								// fetcher exists only after startLiveCameraTimer has run, so a
								// state change before the first load does not refetch.
								if (fetcher != null) {
									CacheManager.getInstance().loadBackStageData(fetcher);
								}

							}

						}
					});

				}
			};
		}

		return receiver;

	}

	/**
	 * Returns false when some new camera's enabled flag equals the flag of every old camera. An
	 * empty new list gives true.
	 */
	public boolean equalsList(List<BackStageBean.Camera> newCategoryList, List<BackStageBean.Camera> oldCategoryList) {

		for (BackStageBean.Camera i : newCategoryList) {

			boolean found = false;

			for (BackStageBean.Camera j : oldCategoryList) {

				// The flags are compared as the strings "true" and "false". Example: new [true]
				// with old [true, true] gives false; with old [true, false] it gives true.
				if (String.valueOf(i.isEnabled()).equalsIgnoreCase(String.valueOf(j.isEnabled()))) {
					continue;
				} else {
					found = true;
					break;
				}

			}

			if (!found) {
				return false;
			}

		}

		// The result only decides whether a log line is written.
		return true;
	}

	/**
	 * Builds the refresh callback and, when the feed gives an interval, a timer that refetches the
	 * data on every tick.
	 */
	protected void startLiveCameraTimer() {

		// Also used by the app-state receiver, so a refetch from either source is handled the same
		// way.
		fetcher = new DataFetchAdapter() {

			public void fetchedBackStage(BackStageBean bean) {
				if (bean != null) {

					try {

						
						// Only a log line depends on this comparison. The data below is replaced
						// in any case.
						if (!equalsList(bean.getCameras(), cameras)) {

							Utils.logger(TAG, "TIMER BASED DATA--- No camera data..");
						}

						// The filter mirrors fetchDetails: enabled cameras and their grid
						// positions, in feed order.
						synchronized (object) {

							cameraBean = bean;
							cameras = cameraBean.getCameras();
							gridCameraData = cameraBean.getGridCamera();
							cameraPos = cameraBean.getGridCamera().getItems();

							cameraONPos = new ArrayList<BackStageBean.Position>();
							cameras_On = new ArrayList<BackStageBean.Camera>();

							for (int i = 0; i < cameras.size(); i++) {
								if (cameras.get(i).isEnabled()) {
									cameras_On.add(cameras.get(i));
									for (int j = 0; j < cameraPos.size(); j++) {
										if (cameraPos.get(j).getId().equalsIgnoreCase(cameras.get(i).getId())) {
											cameraONPos.add(cameraPos.get(j));
										}
									}
								}
							}

							// Marks the timer as running, so a late background download does not
							// build the UI again.
							IS_TIMER_STARTED = true;
							handler.sendEmptyMessage(HANDLE_TIMER_DATA);

						}
					}

					catch (Exception e)

					{
						e.printStackTrace();

					}

				}

			}

		};

		// -1 (the field default) or a feed without an interval (the bean's 0) means no periodic refresh.
		if (refreshInterval <= 0) {
			// No timer is created, and the background image is the only UI build.
			Utils.logger(TAG, "refresh Interval is 0");
		} else {

			// Cancelled at once: a queued stop would run after the new timer replaced this one.
			if (timer != null) {
				timer.cancel();
			}

			// Seconds to milliseconds, e.g. 30 becomes 30000. The first refresh runs one interval
			// after scheduling.
			refreshInterval = refreshInterval * 1000;
			Utils.logger(TAG, "Backstage Timer started");
			timer = new Timer();
			// TimerTask runs on the Timer's own thread. The fetch result comes back through the
			// handler.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					CacheManager.getInstance().loadBackStageData(fetcher);

				}
			}, refreshInterval, refreshInterval);

		}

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

	/**
	 * Only the grid view registers this listener, so every call is a grid tap.
	 */
	@Override
	public void onClick(View v) {

		// Index of the tapped grid cell. It matches an index into cameras_On.
		int selected = gridView.getSelectedCamera();

		if (!LANDSCAPE) {

			// Portrait checks the camera toggle with the same child index, so that toggle's
			// listener saves the selection and plays it.
			if (v == gridView) {

				Utils.logger("TAG","GRID CAMERA CLICKED.." + selected);

				ViewGroup parent = (ViewGroup) findViewById(R.id.liveCameraLayout);

				// CAMERA TAG SHOULD MATCH WITH OTHER CAMERAS CLICK
				((CameraView) parent.getChildAt(selected)).setChecked(true);

			}
		} else if (LANDSCAPE) {
			// Landscape handles the tap directly: it closes the preview and slider, saves the
			// camera and plays it on the primary player.
			ALLCAMERA_MODE = false;
			Utils.logger("TAG","in landscape-- Grid selected-" + selected + "-"
					+ cameras_On.get(selected).getId());
			PlayStopSecondary();
			if (slider != null) {
				slider.animateClose();
				sharelayout.setVisibility(View.VISIBLE);
			}
			setArrowRotation(360);
			setScreenOrientation();

			lastSelectedCamera = cameras_On.get(selected).getId();
			Utils.prefs.edit().putString(KEY_LAST_SELECTED_CAMERA, lastSelectedCamera).commit();
			// lastSelectedIndex changes only for a camera with an asset. Its id is saved either
			// way.
			if (cameras_On.get(selected).getAssets(0) != null) {
				lastSelectedIndex = selected;
				handler.sendEmptyMessage(HANDLE_PORTRAIT_COMPOUND_DIRECTMODE);
			}

		}

	}

	// Player Methods

	@Override
	public int onRequest(int nID, int param1, int param2, Object obj) {
		int rc = 0;
		return rc;
	}

	/**
	 * Both players register this activity, so events from either arrive here. Orientation and
	 * IS_SECONDARY_VIDEO_PLAYING decide which spinner to change, not the sender.
	 */
	@Override
	public int onEvent(int nID, int param1, int param2, Object obj) {
		int rc = 0;

		if (nID == 33554480) {
			switch (param1) {
			case 2:
				switch (param2) {
				default:
					break;
				}
				break;
			default:
				break;
			}

		}
		// Errors and play-complete both release the players through the handler instead of within
		// this callback.
		if (nID == -2147483636) {
			// VOOSMP_CB_Error

			Utils.logger(TAG, "PlayBack:voOSType.VOOSMP_CB_Error");

			if (handler != null) {
				handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
			}

		} else if (nID == 1) {
			// VOOSMP_CB_PlayComplete

			Utils.logger(TAG, "PlayBack:voOSType.VOOSMP_CB_PlayComplete");

			if (mWaitIcon != null) {
				mWaitIcon.setVisibility(View.VISIBLE);
			}
			if (handler != null) {
				handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
			}

		} else if (nID == 2) {
			// buffering progress, param1 is the percentage

			if (!LANDSCAPE) {
				// At 99 percent or more the spinner hides; below that it shows. Example: 98 shows
				// it, 99 hides it.
				if (param1 >= 99) {

					if (mWaitIcon != null) {
						mWaitIcon.setVisibility(View.GONE);
					} else if (welcomeViewProgress != null) {
						welcomeViewProgress.setVisibility(View.GONE);
					}

				} else {
					if (mWaitIcon != null) {
						mWaitIcon.setVisibility(View.VISIBLE);
					} else if (welcomeViewProgress != null) {
						welcomeViewProgress.setVisibility(View.VISIBLE);
					}

				}
			}

			// In landscape the preview's own spinner follows buffering while the second player
			// runs; otherwise the main spinner does.
			if (LANDSCAPE) {
				Utils.logger(TAG, "In landscape");
				if (IS_SECONDARY_VIDEO_PLAYING) {
					Utils.logger(TAG, "In landscape .. Secondary video playing");
					if (param1 >= 99) {
						if (videoplayer_second_progress != null) {
							videoplayer_second_progress.setVisibility(View.GONE);
						}
					} else if (videoplayer_second_progress != null) {
						videoplayer_second_progress.setVisibility(View.VISIBLE);
					}
				} else if (!IS_SECONDARY_VIDEO_PLAYING) {
					Utils.logger(TAG, "In landscape .. Secondary video not playing");
					if (param1 >= 99) {
						if (mWaitIcon != null) {
							mWaitIcon.setVisibility(View.GONE);
						}

					} else {
						if (mWaitIcon != null) {
							mWaitIcon.setVisibility(View.VISIBLE);
						}

					}

				}

			}

		} else if (nID == 15) {
			// ignored

		} else if (nID == 4) {
			// VOOSMP_CB_VideoStopBuff

			Utils.logger(TAG, " voOSType.VOOSMP_CB_VideoStopBuff");
			// Buffering stopped: the spinner belonging to the active player hides.
			if (LANDSCAPE) {
				if (IS_SECONDARY_VIDEO_PLAYING) {
					if (videoplayer_second_progress != null) {
						videoplayer_second_progress.setVisibility(View.GONE);
					}

				} else if (!IS_SECONDARY_VIDEO_PLAYING) {
					if (mWaitIcon != null) {
						mWaitIcon.setVisibility(View.GONE);
					}
				}

			} else if (!LANDSCAPE) {

				if (mWaitIcon != null) {
					mWaitIcon.setVisibility(View.GONE);
				} else if (welcomeViewProgress != null) {
					welcomeViewProgress.setVisibility(View.GONE);
				}

			}

		} else if (nID == 3) {
			// VOOSMP_CB_VideoStartBuff
			Utils.logger(TAG, " voOSType.VOOSMP_CB_VideoStartBuff");

			// Buffering started: the spinner belonging to the active player shows.
			if (LANDSCAPE) {

				Utils.logger(TAG, " voOSType.VOOSMP_CB_VideoStartBuff--Currently in landscape..");
				if (IS_SECONDARY_VIDEO_PLAYING) {
					Utils.logger(TAG,
							" voOSType.VOOSMP_CB_VideoStartBuff--Currently in landscape..Secondary video  playing");
					if (videoplayer_second_progress != null) {
						videoplayer_second_progress.setVisibility(View.VISIBLE);
					}
				} else if (!IS_SECONDARY_VIDEO_PLAYING) {
					Utils.logger(TAG,
							" voOSType.VOOSMP_CB_VideoStartBuff--Currently in landscape..Secondary video not playing");
					if (mWaitIcon != null) {
						mWaitIcon.setVisibility(View.VISIBLE);
					}
				}

			} else if (!LANDSCAPE) {

				if (mWaitIcon != null) {
					mWaitIcon.setVisibility(View.VISIBLE);
				} else if (welcomeViewProgress != null) {
					welcomeViewProgress.setVisibility(View.GONE);
				}

			}

		} else if (nID == -2113929210 || nID == -2113929209 || nID == -2113929208 || nID == -2113929207
				|| nID == -2113929206 || nID == 33554444 || nID == -2113929203) {
			// playback errors stop the players

			Utils.logger(TAG, "Error in playing..");
			handler.sendEmptyMessage(MSG_PLAYCOMPLETE);

		} else if (nID == 33554443) {
			voLog.v(TAG, "OnEvent VOOSMP_SRC_CB_BA_Happened, param is %d . ", param1);

		} else if (nID == -2113929202) {
			voLog.v(TAG, "OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is %d . ", param1);

		} else if (nID == 33554447) {
			voLog.v(TAG, "OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is %d . ", param1);

		} else if (nID == 33554448) {
			voLog.v(TAG, "OnEvent VOOSMP_SRC_CB_Open_Finished, param is %d . ", param1);

		}
		return rc;
	}

	/**
	 * Releases the primary player with Stop, Close, Uninit, then drops it. With no player it does
	 * nothing, so repeated calls cause no harm.
	 */
	public void PlayStop() {

		Utils.logger(TAG, "PlayBack:PlayStop() called");

		if (mPlayer != null) {
			mPlayer.Stop();
			mPlayer.Close();
			mPlayer.Uninit();

			mPlayer = null;
			IS_PLAYING = false;
			Utils.logger(TAG, "PlayBack:PlayStop() stoped");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Utils.logger(TAG, "Conviva session Stopped");
				}
			});

			// The session is cleaned up only when a player was actually released.
			ConvivaSessionManager.cleanUp();

		}

	}

	/**
	 * Releases the preview player and empties its container. With no player it does nothing.
	 */
	public void PlayStopSecondary() {

		Utils.logger(TAG, "PlayBack:PlayStopSecondary() called");

		if (mPlayer_Secondary != null) {

			mPlayer_Secondary.Stop();
			mPlayer_Secondary.Close();
			mPlayer_Secondary.Uninit();

			mPlayer_Secondary = null;
			IS_SECONDARY_VIDEO_PLAYING = false;
			// A caller that has already hidden the preview is switching the slider to another
			// panel, so the slider stays open.
			boolean previewShown = videorelativelayout_secondary.getVisibility() == View.VISIBLE;
			videorelativelayout_secondary.removeAllViews();
			videorelativelayout_secondary.setVisibility(View.GONE);
			if (previewShown) {
				slider.animateClose();
				sharelayout.setVisibility(View.VISIBLE);
				setArrowRotation(360);
			}
		}

	}

	/**
	 * Copies one asset into the app's data directory in 4 KB chunks. An existing file is
	 * overwritten, because FileOutputStream truncates it.
	 */
	private static void copyfile(Context context, String filename, String desName) {
		try {
			InputStream inputStream = context.getAssets().open(filename);

			File desFile = new File("/data/data/" + context.getPackageName() + "/" + desName);
			desFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(desFile);

			byte[] buf = new byte[4096];
			int bytesRead;

			// read returns -1 at end of stream. Each chunk writes only the bytesRead bytes
			// actually filled.
			while ((bytesRead = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, bytesRead);
			}
			fos.flush();
			fos.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates and configures a new primary player for each stream, then opens it through
	 * playMainVideo.
	 */
	private void playVideo(final String strPath) {

		Utils.logger(TAG, "PlayBack:playVideo() called..");
		mPlayer = new voOSBasePlayer();

		int nParam = 0;

		Utils.logger(TAG, "PlayBack:VOOSMP_VOME2_PLAYER response--" + nParam);
		// Set before Init, so the failure path's PlayStop finds the player and resets the flag.
		IS_PLAYING = true;
		int nRet = mPlayer.Init(this, apkPath, null, nParam, 0, 0);
		Utils.logger(TAG, "PlayBack:mplayer init response--" + nRet);

		if (nRet == 0) {
			Utils.logger(TAG, "PlayBack:MediaPlayer is Initiated.");

			DisplayMetrics dm = new DisplayMetrics();
			// The player is given the full screen size in pixels.
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			mPlayer.SetDisplaySize(dm.widthPixels, dm.heightPixels);
			mPlayer.SetView(mSurfaceView);
			mPlayer.setEventListener(this);
			mPlayer.setRequestListener(this);
			mPlayer.SetParam(50331649, "voDRM");
			mPlayer.SetParam(50331650, "voGetDRMAPI");

			String cfgPath = "/data/data/" + this.getPackageName() + "/";
			String capFile = cfgPath + "cap.xml";

			mPlayer.SetParam(50331660, capFile);

			// Hands off to the shared open-and-run step.
			playMainVideo(strPath);

		} else {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Utils.logger(TAG, "PlayBack:Primary video player cannot be initated this time..");
				}
			});
			PlayStop();

		}

	}

	/**
	 * Opens the stream and runs it. On success it starts a session named by assetName; any failure
	 * shows a toast and releases the player.
	 */
	private void playMainVideo(String strPath) {
		Utils.logger(TAG, "PlayBack:About to play main video");

		int nRet = mPlayer.Open(strPath, 1, 0, 0, 0);
		Utils.logger(TAG, "PlayBack:mplayer Open() response--" + nRet);

		if (nRet == 0) {
			Utils.logger(TAG, "PlayBack:MediaPlayer is Opened.");
			nRet = mPlayer.Run();
			Utils.logger(TAG, "mplayer Run() response--" + nRet);
			if (nRet == 0) {
				Utils.logger(TAG, "MediaPlayer is Running...");
				MainApplication.APPSESSION = false;
				Utils.logger(TAG, "PlayBack:Conviva session Started : " + assetName);
				// The session is created only after Run succeeded.
				ConvivaSessionManager.createConvivaSession(assetName, mPlayer, strPath);

			} else {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Utils.toastMessage("Unable to play this file...");
					}
				});

				PlayStop();
			}

		} else {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Utils.toastMessage("PlayBack:Unable to open this file...");
				}
			});

			PlayStop();
		}

	}

	/**
	 * Same steps as the primary player, on the landscape surface. The session is created before
	 * Init, and every failure releases the player through PlayStopSecondary.
	 */
	private void playSecondaryVideo(String strPath) {
		mPlayer_Secondary = new voOSBasePlayer();
		DisplayMetrics dm;

		int nParam = 0;

		Utils.logger(TAG, "playSecondaryVideo nParam response--" + nParam);
		IS_SECONDARY_VIDEO_PLAYING = true;

		Utils.logger(TAG, "Conviva session Started : " + assetName);
		ConvivaSessionManager.createConvivaSession(assetName, mPlayer_Secondary, strPath);

		int nRet = mPlayer_Secondary.Init(this, apkPath, null, nParam, 0, 0);
		Utils.logger(TAG, "playSecondaryVideo Init() response--" + nRet);

		if (nRet == 0) {
			Utils.logger(TAG, "Secondary MediaPlayer is Initiated.");

			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			mPlayer_Secondary.SetDisplaySize(dm.widthPixels, dm.heightPixels);

			// Two seconds later the grid is refreshed and sized to the landscape surface, so its
			// cells line up with the preview.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (gridView != null) {
						gridView.updateGrid(cameraONPos, cameras_On);
						gridView.setVisibility(View.VISIBLE);
						gridView.onSizeChanged(mSurfaceView_landscape.getMeasuredWidth(),
								mSurfaceView_landscape.getMeasuredHeight(), mSurfaceView_landscape.getMeasuredWidth(),
								mSurfaceView_landscape.getMeasuredHeight());

					}
				}
			}, 2000L);

			mPlayer_Secondary.SetView(mSurfaceView_landscape);
			mPlayer_Secondary.setEventListener(this);
			mPlayer_Secondary.setRequestListener(this);
			mPlayer_Secondary.SetParam(50331649, "voDRM");
			mPlayer_Secondary.SetParam(50331650, "voGetDRMAPI");

			String cfgPath = "/data/data/" + context.getPackageName() + "/";
			String capFile = cfgPath + "cap.xml";

			mPlayer_Secondary.SetParam(50331660, capFile);
			mPlayer_Secondary.SetParam(42, 1);
			nRet = mPlayer_Secondary.Open(strPath, 1, 0, 0, 0);

			Utils.logger(TAG, "playSecondaryVideo Open() response--" + nRet);

			if (nRet == 0) {
				Utils.logger(TAG, "Secondary MediaPlayer is Initiated.");

				nRet = mPlayer_Secondary.Run();

				Utils.logger(TAG, "playSecondaryVideo Run() response--" + nRet);

				if (nRet == 0) {

					Utils.logger(TAG, "Secondary MediaPlayer is Runinng.");
				} else {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Utils.toastMessage("Secondary video player cannot be run this time..");
						}
					});

					PlayStopSecondary();

				}

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Utils.toastMessage("Secondary video player cannot be opened this time..");
					}
				});

				PlayStopSecondary();
			}

		} else {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Utils.toastMessage("Secondary video player cannot be initated this time..");
				}
			});

			PlayStopSecondary();
		}

	}

	/**
	 * Sends the primary player the same parameter the secondary surface's holder sends its player
	 * on a size change.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Utils.logger(TAG, "PlayBack:surfaceChanged");
		if (mPlayer != null) {
			mPlayer.SetParam(4135, 1);
		}

	}

	/**
	 * A new surface is handed to an existing player; the flag lets startPlaying replay the same
	 * URL. Back on screen there is no player, and the stream resumes from playingURL.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Utils.logger(TAG, "PlayBack:surfaceCreated");
		IS_SURFACE_CREATED = true;
		if (mPlayer != null) {
			mPlayer.SetView(mSurfaceView);
		} else if (playingURL != null) {
			startPlaying(playingURL);
		}

	}

	/**
	 * Both players are released whenever the activity leaves the screen; surfaceCreated resumes
	 * from playingURL once the surface is back (it is not yet in onStart).
	 */
	@Override
	public void onStop() {
		super.onStop();

		Utils.logger(TAG, "PlayBack:onStop");
		Utils.logger(TAG, "PlayBack:Conviva session is going to be Disconnected");
		ConvivaSessionManager.cleanUp();
		PlayStop();
		PlayStopSecondary();

	}

	/**
	 * Clearing the flag stops startPlaying from replaying the same URL until a surface exists
	 * again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Utils.logger(TAG, "PlayBack:surfaceDestroyed");
		IS_SURFACE_CREATED = false;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.logger(TAG, "Conviva session Stopped");
			}
		});

		ConvivaSessionManager.cleanUp();

	}

	/**
	 * Walks the tree depth first: each child is cleared before its group removes all children.
	 * Background callbacks are unset so no drawable keeps its view.
	 */
	private void clearViews(View view) {

		try {

			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				view.setBackgroundDrawable(null);

			}

			// Each recursion stops at leaf views. An exception ends the walk and is only logged.
			if (view instanceof ViewGroup) {

				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

					clearViews(((ViewGroup) view).getChildAt(i));

				}

				((ViewGroup) view).removeAllViews();
			}

		} catch (Exception e) {

			Utils.logger(TAG,"Exception:" + e.getMessage());
		}

		// Only asks the runtime to finalize and collect; neither call guarantees that memory is
		// freed.
		System.runFinalization();
		Runtime.getRuntime().gc();

	}

	/**
	 * Phone share menu: a fixed 260 x 225 pixel popup next to the share icon. Its entries share on
	 * Facebook or Twitter.
	 */
	private void displayPopUp() {

		int popupWidth = 260;
		int popupHeight = 225;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		popupView = inflater.inflate(R.layout.popup_layout_backstagepass, null);
		TextView view1 = (TextView) popupView.findViewById(R.id.share_video_header);
		TextView faceBook = (TextView) popupView.findViewById(R.id.share_ballot_fb);

		faceBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.Pause();
				}
				shareOnFB();
			}
		});

		TextView twitter = (TextView) popupView.findViewById(R.id.share_ballot_twitter);

		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareVideoToTwitter();

			}
		});

		PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
		popupWindow.setTouchable(true);
		// A background is set so that, with outside-touchable enabled, taps outside close the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		int[] location = new int[2];
		// Get the x, y location and store it in the
		// location[] array
		// location[0] = x, location[1] = y.
		shareimage.getLocationOnScreen(location);
		Utils.logger(TAG,"Coordinates::" + location[0] + "  " + location[1]);
		// The popup starts half the icon's width to the icon's left. Example: icon at x 600 and 80
		// wide gives x 560, at the icon's top edge.
		popupWindow.showAtLocation(shareimage, Gravity.NO_GRAVITY, location[0] - shareimage.getWidth() / 2,
				location[1]);

	}

	/**
	 * super.onBackPressed finishes the activity first; both players are then released right away
	 * instead of waiting for onStop.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Utils.logger(TAG, "PlayBack:onStop");
		Utils.logger(TAG, "PlayBack:Conviva session is going to be Disconnected");
		ConvivaSessionManager.cleanUp();
		PlayStop();
		PlayStopSecondary();

	}

	private void clearData() {

		BACKSTAGE_MARKETING_URL = null;
		BACKSTAGE_THANK_YOU_URL = null;
		KEY_IS_DIRECT_MODE = null;
		KEY_LAST_SELECTED_CAMERA = null;
		WELCOMESCREEN = null;
		WELCOME_SCREEN_LINK = null;
		THANKYOUSCREEN = null;
		imageDownloadListner = null;
		appStateBean = null;
		cameraBean = null;
		fwConstants = null;
		fwPrerollSlots = null;
		cameras = null;
		cameras_On = null;
		gridCameraData = null;

	}

}
