/*
 * Shows a full-screen grid of video playlist categories and, when the layout has a video view, a
 * featured video player with sharing above it. onCreate wires everything: it builds the player,
 * sizes the grid for the current orientation, requests an ad and starts a background load of
 * categories. The results come back through an anonymous DataFetchAdapter; on tablet layouts it
 * first loads the first category's playlist, then builds the grid. The refresh icon reuses that
 * adapter with a forced reload, and the shared isRefreshing flag tells the callbacks to resume the
 * paused player instead of starting a new video. Facebook and Twitter sharing fill configured
 * templates from fields that startPlaying sets, and the lifecycle methods forward to the player
 * and release views, ads and references in onDestroy.
 */
package com.abc.oscars.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.data.bean.VideoCategoryBean;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.data.listeners.ShareListener;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.adapter.VideoCategoryAdapter;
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

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * This activity screen with category of videos
 */
public class VideoCategoryActivity extends FragmentBaseActivity implements IEventListener {

	/**
	 * Log tag passed to Utils.logger by the lifecycle, player and sharing methods.
	 */
	private final String TAG = VideoCategoryActivity.class.getName();
	/**
	 * Last category list delivered by a successful fetch; a refresh compares the new list against
	 * it. It is null until the first non-empty result and is cleared in onDestroy.
	 */
	List<VideoCategoryBean> videoCategoryList;
	private SetUpTicker ticker;
	private GridView gridViewCategory;
	private VideoCategoryAdapter categoryAdapter;
	/**
	 * Snapshot of the app state taken in onCreate; the receiver reads the current state again
	 * instead of using this value.
	 */
	int appState = -1;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so it only reacts
	 * while the screen is in the foreground.
	 */
	private BroadcastReceiver receiver = null;

	private ImageView tuneUpLogo;
	/**
	 * Playlist of the first category, filled only by fetchedVideoPlaylist on the tablet path;
	 * startPlaying and setOverlayText index into it by position.
	 */
	private List<VideoBean> featuredVideoList;
	/**
	 * Ad context returned by MPAdManager; run(IEvent) looks up the sponsor slot in it, and
	 * onDestroy hands it back to MPAdManager.clear.
	 */
	private IAdContext adContext;
	int mediaController_paddingBottom;
	int mimimumGridVisibleCount;
	int overlay_paddingTop;
	/**
	 * Set by onScroll when the last grid item is on screen; onScrollStateChanged uses it to hide
	 * the gradient only once scrolling stops at the bottom.
	 */
	boolean adjustGirdSrollingForLastItem;
	Handler handler;
	/**
	 * True from a refresh tap until the fetch result is handled, so the callbacks resume the
	 * paused player instead of starting a new video.
	 */
	private boolean isRefreshing;
	RelativeLayout.LayoutParams parmsPlaylistHeader;
	private TextView titleVideoPlaylists;
	/**
	 * Video currently featured in the player; all three share-text getters return null while it is
	 * null.
	 */
	VideoBean videoBean;
	private MPVisualVideoPlayer mPVisualVideoPlayer;
	private voOSBasePlayer mPlayer;
	boolean isTabletLayout = false;
	JSONObject featureJson;
	private ImageView videogradient = null;
	/**
	 * Set after the sponsor slot has played, so later refreshes stop requesting another ad.
	 */
	boolean isSponserAdvertisementShown = false;
	private ImageView place_holder_layout;

	/**
	 * Id and title of the first category, set by startPlaying and inserted into the share link and
	 * title templates.
	 */
	String galleryId;
	String galleryTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All setup depends on the base class's isRestartMode being false; when it is true, the
		// grid, player, handler and receiver keep their default values.
		if (!isRestartMode) {
			// Window features must be requested before setContentView, or Android throws when the
			// content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_video_category);
			// Read before getUiControls, because that method checks isTabletLayout to decide
			// whether to align the playlist header right away.
			isTabletLayout = getResources().getBoolean(R.bool.isTabletLayout);
			handler = new Handler();
			// getUiControls must run before init, since init styles titleVideoPlaylists, which
			// getUiControls looks up.
			getUiControls(null);
			init();
			tuneUpLogo = (ImageView) findViewById(R.id.tuneup_logo);
			parmsPlaylistHeader = (RelativeLayout.LayoutParams) (findViewById(R.id.title_video_playlists).getLayoutParams());
			ticker = new SetUpTicker(this);
			gridViewCategory = (GridView) findViewById(R.id.video_grid_view_category);
			// The progress dialog stays up until one of the fetch callbacks dismisses it.
			Utils.showProgressDialog(this, "Fetching category list...");

			// The player exists only when the layout contains a video view; every later use checks
			// it for null.
			if (findViewById(R.id.videoview_layout) != null) {
				initVideoView();
			}

			// onConfigurationChanged does not fire for the starting orientation, so the player
			// gets its landscape settings here.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mPVisualVideoPlayer != null) {
					mPVisualVideoPlayer.makeLandscapeSettings();
				}
			}

			setGridViewValues(getResources().getConfiguration().orientation);
			appState = Utils.getAppState().getAppState();
			Utils.updateTuneUpInfoLogo(this, tuneUpLogo);

			// The "video" feature config drives setFeature, the supported features and the ad
			// request, and is kept so a refresh can request the ad again.
			featureJson = Utils.getAppConfig().getFeature("video");
			setFeature(featureJson);
			updateSupportedFeatures(this, getId());
			adContext = MPAdManager.getInstance().fetchAd(this, featureJson);
			// Handles the app-state broadcast: it updates the ticker and then, depending on the
			// new state, either opens the sunset screen or refreshes the logo and supported
			// features.
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (action.equals("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
								ticker.updateTickerVisibility();
								// A state value of 9 hands over to Utils.showSunSetScreen; any
								// other value keeps the screen and only updates it.
								if (Utils.getAppState().getAppState() == 9) {
									Utils.showSunSetScreen(VideoCategoryActivity.this);
								} else {
									Utils.updateTuneUpInfoLogo(VideoCategoryActivity.this, tuneUpLogo);
									updateSupportedFeatures(VideoCategoryActivity.this, getId());
								}
							}
						}
					});
				}
			};

			// loadVideoCategories is called from a worker thread, so the category callback posts
			// its work with runOnUiThread before touching any view.
			final DataFetchAdapter dataFetcher = new DataFetchAdapter() {
				@Override
				public void fetchedVideoCategories(final List<VideoCategoryBean> videoList) {
					// Captures the adapter itself, because inside the Runnable "this" would be the
					// Runnable; loadVideoPlaylist needs the adapter to deliver
					// fetchedVideoPlaylist.
					final DataFetchAdapter fetcher = this;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null list means the fetch failed: the error is shown and, on a
							// refresh, the paused player resumes. The stored list and grid stay as
							// they were.
							if (videoList == null) {
								Utils.dismissSpinnerDialog();
								Utils.displayConnectionError(VideoCategoryActivity.this);
								if (isRefreshing) {
									isRefreshing = false;
									if (mPVisualVideoPlayer != null) {
										mPVisualVideoPlayer.playVideo();
									}
								}
							} else {
								// An empty list keeps the previous videoCategoryList. On a
								// refresh, the ad is requested again unless the sponsor ad has
								// already been shown, and playback resumes.
								if (videoList.size() == 0) {
									Utils.dismissSpinnerDialog();
									Utils.displayMessage(VideoCategoryActivity.this, getString(R.string.no_video_found));
									if (isRefreshing && !isSponserAdvertisementShown) {
										adContext = MPAdManager.getInstance().fetchAd(VideoCategoryActivity.this, featureJson);
									}
									if (isRefreshing) {
										isRefreshing = false;
										if (mPVisualVideoPlayer != null) {
											mPVisualVideoPlayer.playVideo();
										}
									}
								} else {
									if (isRefreshing && !isSponserAdvertisementShown) {
										adContext = MPAdManager.getInstance().fetchAd(VideoCategoryActivity.this, featureJson);
									}
									// The refresh banner appears only when a previous list exists,
									// so the first load shows none. Example: old [A,B] and new
									// [A,B,C] gives newCount 1 and different sizes, so the banner
									// reads "New playlists added!" and the grid is rebuilt. Old
									// [A,B] and new [A,B] gives 0 with equal sizes, so the banner
									// reads "No new playlists!" and the player just resumes.
									boolean isListSizeEqual = false;
									int newCount = 0;
									if (videoCategoryList != null) {
										newCount = computeDifference(videoCategoryList, videoList);
										if (newCount > 0) {
											setRefreshCount(newCount);
										} else {
											setRefreshCount(0);
										}
										if (videoCategoryList.size() == videoList.size()) {
											isListSizeEqual = true;
										}
									}
									// Stored before the branch so that initVideoCategoryView,
									// startPlaying and setOverlayText read the new list.
									videoCategoryList = videoList;
									if (isRefreshing && newCount == 0 && isListSizeEqual) {
										Utils.dismissSpinnerDialog();
										isRefreshing = false;
										if (mPVisualVideoPlayer != null) {
											mPVisualVideoPlayer.playVideo();
										}
									} else if (videoList.size() > 0) {
										// Phones build the grid at once. Tablets first load the
										// playlist of the first category, and fetchedVideoPlaylist
										// then builds the grid and dismisses the spinner.
										if (!isTabletLayout) {
											initVideoCategoryView();
											Utils.dismissSpinnerDialog();
										} else {
											CacheManager.getInstance().loadVideoPlaylist(videoList.get(0).getId(), fetcher, false);
										}
									}
								}
							}
						}
					});
				}

				@Override
				public void fetchedVideoPlaylist(List<VideoBean> videoList) {
					if (videoList != null) {
						featuredVideoList = videoList;
						initVideoCategoryView();
						Utils.dismissSpinnerDialog();
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.dismissSpinnerDialog();
								Utils.toastMessage("Unable to fetch Videoplaylist this time.");
							}
						});
					}
				}
			};

			// A refresh shows the spinner, sets isRefreshing, pauses the player and reloads
			// through the same dataFetcher with forceRefresh true.
			ImageView refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
			refreshIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrackingHelper.trackEvent(TrackType.TCustom, "video:refresh-tap");
					Utils.showProgressDialog(VideoCategoryActivity.this, "Fetching category list...");
					isRefreshing = true;
					if (mPVisualVideoPlayer != null) {
						mPVisualVideoPlayer.pauseVideo();
					}
					loadVideoCategory(dataFetcher, true);
				}
			});

			// The first load passes forceRefresh false, unlike the refresh tap.
			loadVideoCategory(dataFetcher, false);
		}
	}

	/**
	 * Swaps the refresh icon for a message banner, then restores the icon 5000 ms later through
	 * the handler created in onCreate. A count above zero selects the "new playlists" text.
	 */
	public void setRefreshCount(final int count) {
		findViewById(R.id.refresh_icon).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.refresh_count_layout)).setVisibility(View.VISIBLE);
		if (count > 0) {
			((TextView) findViewById(R.id.refresh_message)).setText("" + "New playlists added!");
		} else {
			((TextView) findViewById(R.id.refresh_message)).setText("No new playlists!");
		}
		((TextView) findViewById(R.id.refresh_message)).setTypeface(Utils.getNeutraface2Text_Book());
		((TextView) findViewById(R.id.refresh_message)).setTextColor(getResources().getColor(R.color.white));
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.refresh_icon).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.refresh_count_layout)).setVisibility(View.GONE);
			}
		}, 5000);

	}

	/**
	 * Each call starts a new thread, so repeated refresh taps run separate loads that all report
	 * to the same adapter.
	 */
	public void loadVideoCategory(final DataFetchAdapter dataFetcher, final boolean forceRefresh) {
		Thread fetchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				CacheManager.getInstance().loadVideoCategories(dataFetcher, forceRefresh);
			}
		});
		fetchThread.start();
	}

	/**
	 * Returns 1 as soon as the new list is longer, however many items were added; otherwise it
	 * counts new beans that indexOf (equals) cannot find in the old list. Example: old [A,B,C] and
	 * new [A,B,D] gives 1; old [A,B] and new [A,B,C,D] also gives 1. The caller only tests for
	 * zero or above.
	 */
	private int computeDifference(List<VideoCategoryBean> oldCategoryList, List<VideoCategoryBean> newCategoryList) {
		int i = 0;
		if (newCategoryList.size() > oldCategoryList.size()) {
			i = 1;
		} else {
			for (VideoCategoryBean bean : newCategoryList) {
				if (oldCategoryList.indexOf(bean) == -1) {
					i++;
				}
			}
		}
		return i;
	}

	/**
	 * Ad event callback; the event itself is ignored. If the ad context has a slot for
	 * MPAdManager's custom id, that slot's view is shown as the sponsor logo.
	 */
	@Override
	public void run(IEvent event) {

		final ISlot nslot = adContext.getSlotByCustomId(MPAdManager.getInstance().getCustomId());
		if (nslot != null) {
			final LinearLayout rootLayout = (LinearLayout) findViewById(R.id.sponsor_logo);
			TrackingHelper.trackEvent(TrackType.TCustom, "video:sponsor-logo");

			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					TrackingHelper.trackEvent(TrackType.TCustom, "video:sponsor-logo-tap");
					// Returning false leaves the touch unconsumed, so the layout's normal touch
					// handling continues after the tap is tracked.
					return false;
				}
			});
			// The view is added inside View.post, so the layout change runs on the UI thread. The
			// slot's base view is aligned right, then the slot plays and the shown flag is set.
			rootLayout.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rootLayout.addView(nslot.getBase(), p);
					rootLayout.setVisibility(View.VISIBLE);
					nslot.play();
					isSponserAdvertisementShown = true;
				}
			});

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_video_category, menu);
		return true;
	}

	/**
	 * Registration here pairs with unregisterReceiver in onPause; the player is resumed after the
	 * receiver.
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
		registerReceiver(receiver, filter);
		if (mPVisualVideoPlayer != null) {
			mPVisualVideoPlayer.onResume();
		}
	}

	/**
	 * Builds the player wrapper with the application context and turns on its overlay;
	 * startPlaying attaches the actual voOSBasePlayer later.
	 */
	private void initVideoView() {

		mPVisualVideoPlayer = new MPVisualVideoPlayer();
		mPVisualVideoPlayer.setParentActivity(this, null, VideoCategoryActivity.this.getApplicationContext());
		mPVisualVideoPlayer.enableOverlay();
	}

	/**
	 * Posted to the UI thread because fetchedVideoPlaylist calls it directly from the fetch
	 * callback.
	 */
	private void initVideoCategoryView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// After a refresh the existing video only resumes; on the first build a player, if
				// present, starts the featured video at position 0.
				if (isRefreshing) {
					isRefreshing = false;
					if (mPVisualVideoPlayer != null) {
						mPVisualVideoPlayer.playVideo();
					}
				} else {
					if (mPVisualVideoPlayer != null) {
						startPlaying(0);
					}
				}
				place_holder_layout.setBackgroundDrawable(null);
				// Cell width splits the screen minus the left padding, counted on both sides, and
				// the gaps between columns. Example: width 1080, padding 20, 3 columns, spacing 10
				// gives (1080 - 40 - 20) / 3 = 340. A size of zero or less falls back to 200 by
				// 150.
				int dpHeight = (int) getResources().getDimension(R.dimen.video_category_item_thumbnail_height);
				int numCol = gridViewCategory.getNumColumns();
				int horizontalSpacing = (int) getResources().getDimension(R.dimen.video_category_gridview_horizontal_spacing);
				int leftPadding = gridViewCategory.getPaddingLeft();
				int screenWidth = Utils.screenWidth;
				int dpWidth = (((screenWidth - (leftPadding * 2)) - ((numCol - 1) * horizontalSpacing)) / numCol);
				if (dpHeight <= 0)
					dpHeight = 150;
				if (dpWidth <= 0)
					dpWidth = 200;
				categoryAdapter = new VideoCategoryAdapter(VideoCategoryActivity.this.getApplicationContext(), videoCategoryList, dpWidth, dpHeight);
				gridViewCategory.setAdapter(categoryAdapter);
				// The bottom gradient is hidden only while the grid is idle with its last item
				// visible; any scrolling shows it again.
				gridViewCategory.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						Utils.logger("LISTSCROLL", "scrollState = " + scrollState);
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adjustGirdSrollingForLastItem) {
							Utils.logger("LISTSCROLL", "SCROLL_STATE_IDLE = " + AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
							videogradient.setVisibility(View.GONE);
						} else {
							videogradient.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						Utils.logger("LISTSCROLL", "firstVisibleItem=" + firstVisibleItem + "visibleItemCount=" + visibleItemCount + "totalItemCount=" + totalItemCount);

						// Example: first visible 6, visible count 6 and total 12 gives 12 == 12,
						// so the last item is on screen.
						if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
							adjustGirdSrollingForLastItem = true;
						} else {
							adjustGirdSrollingForLastItem = false;
						}
					}

				});

				// A tap marks the category as selected, tracks it by title and opens
				// VideoListActivity with the playlist name and id. notifyDataSetChanged then
				// redraws the grid with the new selection.
				gridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						String Category = ((VideoCategoryBean) gridViewCategory.getItemAtPosition(position)).getTitle();
						categoryAdapter.setSelected((VideoCategoryBean) gridViewCategory.getItemAtPosition(position));
						TrackingHelper.trackEvent(TrackType.TCustom, "video:playlist-tap:" + Category);
						startActivity(new Intent(getApplicationContext(), VideoListActivity.class)
								.putExtra("MODULE_BUNDLE_PLAYLIST_NAME", ((VideoCategoryBean) gridViewCategory.getItemAtPosition(position)).getTitle())
								.putExtra("MODULE_BUNDLE_PLAYLIST_ID", ((VideoCategoryBean) gridViewCategory.getItemAtPosition(position)).getId()));
						categoryAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	public void launchPlaylist() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerReceiver in onResume; the player is paused after the receiver is
		// removed.
		unregisterReceiver(receiver);
		Utils.logger(TAG, "video paused");
		if (mPVisualVideoPlayer != null) {
			mPVisualVideoPlayer.onPause();
		}
	}

	/**
	 * Releases resources in order: the player, the grid cells, the ticker, images, the ad context
	 * and the adapter, then clears the fields. The outer catch lets super.onDestroy run even if a
	 * step throws.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mPVisualVideoPlayer != null) {
				mPVisualVideoPlayer.onDestroy();
			}
			if (gridViewCategory != null) {
				// Each grid child is taken to be a RelativeLayout whose first child is the
				// thumbnail ImageView. The inner catch stops a mismatch from skipping the cleanup
				// that follows.
				try {
					int count = gridViewCategory.getChildCount();
					RelativeLayout layout;
					for (int i = 0; i < count; i++) {
						layout = (RelativeLayout) gridViewCategory.getChildAt(i);
						layout.setTag(null);
						Utils.clearDrawable((ImageView) layout.getChildAt(0));
					}
					gridViewCategory.setAdapter(null);
					gridViewCategory.setOnItemClickListener(null);
				} catch (Exception e) {
					// this try-catch will prevent the crash of app in any case
				}
			}

			if (ticker != null) {
				ticker.stopTicking();
			}
			if (tuneUpLogo != null && tuneUpLogo.getDrawable() != null) {
				tuneUpLogo.getDrawable().setCallback(null);
				tuneUpLogo.setImageDrawable(null);
			}
			if (adContext != null) {
				MPAdManager.getInstance().clear(adContext);
				adContext = null;
			}
			if (categoryAdapter != null) {
				categoryAdapter.clear();
				categoryAdapter = null;
			}

			if (videogradient != null && videogradient.getDrawable() != null) {
				videogradient.getDrawable().setCallback(null);
				videogradient.setImageDrawable(null);
			}

			galleryTitle = null;
			galleryId = null;
			videoCategoryList = null;
			ticker = null;
			gridViewCategory = null;
			tuneUpLogo = null;
			titleVideoPlaylists = null;
			featuredVideoList = null;
			handler = null;
			parmsPlaylistHeader = null;
			videoBean = null;
			mPlayer = null;
			videogradient = null;
			mPVisualVideoPlayer = null;

			if (place_holder_layout != null) {
				place_holder_layout.setBackgroundDrawable(null);
				place_holder_layout.setImageBitmap(null);
				place_holder_layout = null;
			}
		} catch (Exception exception) {
			// this try-catch will prevent the crash of app in any case
		}

		// System.gc only asks the VM for a collection once the references above are cleared.
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onRestart() {
		// The player is notified before the base class in onRestart and onStop.
		if (mPVisualVideoPlayer != null) {
			mPVisualVideoPlayer.onRestart();
		}
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player sees every key first, but its result is ignored; the base class decides
		// whether the key is consumed.
		if (mPVisualVideoPlayer != null) {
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

	/**
	 * Reads displayAdTag from the video feature config; org.json's optString yields an empty
	 * string for a missing key, and any exception leaves null.
	 */
	private String getSiteSectionID() {
		String sectionID = null;
		try {
			JSONObject feature = Utils.getAppConfig().getFeature("video");
			sectionID = feature.optString("displayAdTag");
		} catch (Exception e) {
		}
		return sectionID;
	}

	/**
	 * Needs featuredVideoList to hold an item at position. A null bean or URL returns before any
	 * player is created.
	 */
	private void startPlaying(int position) {
		Utils.logger("vplayer", "startPlaying 1");
		isRefreshing = false;
		VideoBean bean = featuredVideoList.get(position);
		if (bean == null) {
			Utils.logger(TAG, "bean went null");
			return;
		}
		String urlToPlay = bean.getVideoURL();
		if (urlToPlay == null) {
			Utils.logger("vplayer", "url went null");
			return;
		}
		Utils.logger("vplayer", "startPlaying");

		// Each call creates a new voOSBasePlayer and hands it to the wrapper before playback
		// starts.
		mPlayer = new voOSBasePlayer();
		mPVisualVideoPlayer.setPlayer(mPlayer);
		mPlayer.SetParam(42, 1);

		mPVisualVideoPlayer.enableAdvertisement();
		// Ads are enabled on the wrapper before the URL is played with the video's asset id and
		// the site section from getSiteSectionID.
		mPVisualVideoPlayer.playVideo(urlToPlay, bean.getVideoAssetId(), getSiteSectionID(), -1);

		if (featuredVideoList != null) {
			String caption = featuredVideoList.get(position).getTitle();
			String desc = featuredVideoList.get(position).getId();
		}
		if (mPVisualVideoPlayer != null) {
			setOverlayText(position);
		}
		setVideoBean(featuredVideoList.get(position));
		// The share buttons in the player call postTweet and shareOnFB, which read videoBean,
		// galleryId and galleryTitle set around here.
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
		// Gallery id and title come from the first category, whatever the position played.
		setGalleryId(videoCategoryList.get(0).getId());
		setGalleryTitle(videoCategoryList.get(0).getTitle());
	}

	/**
	 * Fills the caption, name and link keys only when the Facebook template exists. A logged-in
	 * user shares directly; otherwise sharing follows loginSucess or logoutSuccess. Every dialog
	 * outcome resumes the player.
	 */
	public void shareOnFB() {
		final Bundle parameters = new Bundle();
		String message = getShareableDescription("facebook");
		if (message != null)
			parameters.putString("caption", message);
		message = getShareableTitle("facebook");
		if (message != null)
			parameters.putString("name", message);
		message = getShareableLink("facebook");
		if (message != null)
			parameters.putString("link", message);

		if (CacheManagerImpl.getInstance().isLoggedInFB()) {
			Utils.shareOnFacebook(VideoCategoryActivity.this, parameters, new Facebook.DialogListener() {

				@Override
				public void onFacebookError(FacebookError e) {
					// Facebook errors go through onError, so they give the same toast and resume
					// playback.
					onError(null);
				}

				@Override
				public void onError(DialogError e) {
					Utils.toastMessage("Error in shareing video URL.");
					mPVisualVideoPlayer.playVideo();
				}

				@Override
				public void onComplete(Bundle values) {
					mPVisualVideoPlayer.playVideo();
				}

				@Override
				public void onCancel() {
					System.out.println("@@@@@@@@@@@@@@@@@");
					mPVisualVideoPlayer.playVideo();
				}
			});
		} else {
			CacheManagerImpl.getInstance().loginToFacebook(VideoCategoryActivity.this, new LoginListener() {

				@Override
				public void logoutSuccess() {

					Utils.shareOnFacebook(VideoCategoryActivity.this, parameters, new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {
							onError(null);
						}

						@Override
						public void onError(DialogError e) {
							Utils.toastMessage("Error in shareing video URL.");
							mPVisualVideoPlayer.playVideo();
						}

						@Override
						public void onComplete(Bundle values) {
							Utils.toastMessage("Video URL Shared successfully!!!");
							mPVisualVideoPlayer.playVideo();
						}

						@Override
						public void onCancel() {
							System.out.println("@@@@@@@@@@@@@@@@@");
							mPVisualVideoPlayer.playVideo();
						}
					});

				}

				@Override
				public void loginSucess() {

					Utils.shareOnFacebook(VideoCategoryActivity.this, parameters, new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {
							onError(null);
						}

						@Override
						public void onError(DialogError e) {
							Utils.toastMessage("Error in shareing video URL.");
							mPVisualVideoPlayer.playVideo();
						}

						@Override
						public void onComplete(Bundle values) {
							mPVisualVideoPlayer.playVideo();
						}

						@Override
						public void onCancel() {
							System.out.println("@@@@@@@@@@@@@@@@@");
							mPVisualVideoPlayer.playVideo();
						}
					});
				}

				// A failed or dismissed login ends here without sharing or resuming the player.
				@Override
				public void loginEror(int errorCode) {

				}

				@Override
				public void dialogDismissed() {

				}
			});
		}

	}

	/**
	 * Missing templates become empty strings, not null, before Utils.postTweet is called. Every
	 * login-listener outcome resumes the player.
	 */
	public void postTweet() {

		String message;
		String stringTitle = new String();
		message = getShareableTitle("twitter");
		if (message != null)
			stringTitle = message;
		String stringMsg = new String();
		message = getShareableDescription("twitter");
		if (message != null)
			stringMsg = message;

		String stringUrl = new String();
		message = getShareableLink("twitter");
		if (message != null)
			stringUrl = message;

		Utils.postTweet(VideoCategoryActivity.this, stringMsg, stringTitle, stringUrl, new LoginListener() {

			@Override
			public void loginSucess() {
				Utils.logger(TAG, "MP loginSucess");
				mPVisualVideoPlayer.playVideo();
			}

			@Override
			public void loginEror(int errorCode) {
				Utils.logger(TAG, "MP loginEror");
				mPVisualVideoPlayer.playVideo();
			}

			@Override
			public void dialogDismissed() {
				mPVisualVideoPlayer.playVideo();
			}

			@Override
			public void logoutSuccess() {
				mPVisualVideoPlayer.playVideo();
			}
		});
	}

	/**
	 * Uses the "shareMessage" template for the given network. Only the first #Video Title# and
	 * #Video Description# are replaced, and quoteReplacement makes a title such as "Best $1
	 * Moment" appear literally instead of being read as a group reference.
	 */
	public String getShareableDescription(String name) {
		if (videoBean != null) {
			String configuration = (String) getConfiguration(name, "shareMessage");

			if (configuration != null) {
				if (videoBean.getTitle() != null)
					configuration = configuration.replaceFirst("#Video Title#", Matcher.quoteReplacement(videoBean.getTitle()));

				if (videoBean.getDesc() != null)
					configuration = configuration.replaceFirst("#Video Description#", Matcher.quoteReplacement(videoBean.getDesc()));

				Utils.logger(TAG, "" + configuration);
				return configuration;
			}

		}
		return null;
	}

	/**
	 * Uses the "shareTitle" template and replaces only its first #Gallery Title# with the title
	 * set by startPlaying.
	 */
	public String getShareableTitle(String name) {
		if (videoBean != null) {
			String configuration = (String) getConfiguration(name, "shareTitle");

			if (configuration != null) {
				if (getGalleryTitle() != null)
					configuration = configuration.replaceFirst("#Gallery Title#", getGalleryTitle());

				Utils.logger(TAG, "" + configuration);
				return configuration;
			}

		}
		return null;
	}

	/**
	 * Uses the "shareURLPattern" template. Example: "x/#playlist_ID#/#video_id#" with gallery id
	 * "p1" and video id "v9" becomes "x/p1/v9"; a null id leaves its placeholder in place.
	 */
	public String getShareableLink(String name) {
		if (videoBean != null) {
			String configuration = (String) getConfiguration(name, "shareURLPattern");
			if (configuration != null) {
				if (getGalleryId() != null)
					configuration = configuration.replaceFirst("#playlist_ID#", getGalleryId());

				if (videoBean.getId() != null)
					configuration = configuration.replaceFirst("#video_id#", videoBean.getId());

				Utils.logger(TAG, "" + configuration);
				return configuration;
			}
		}
		return null;
	}

	public void setVideoBean(VideoBean vb) {
		this.videoBean = vb;
	}

	public void setGalleryTitle(String title) {
		this.galleryTitle = title;
	}

	public String getGalleryTitle() {
		return this.galleryTitle;
	}

	public void setGalleryId(String id) {
		this.galleryId = id;
	}

	public String getGalleryId() {
		return this.galleryId;
	}

	/**
	 * The same index reads both the category list and the featured playlist. Example: pos 0,
	 * category "Red Carpet" and 12 featured videos gives "Red Carpet / 1 of 12 videos".
	 */
	private void setOverlayText(int pos) {
		if (featuredVideoList != null) {

			VideoCategoryBean catBean = videoCategoryList.get(pos);
			VideoBean bean = featuredVideoList.get(pos);
			if (bean != null && bean.getTitle() != null) {
				((TextView) findViewById(R.id.overlay_title)).setText(bean.getTitle());
			}
			if (catBean != null && catBean.getTitle() != null) {
				((TextView) findViewById(R.id.overlay_playlist_name)).setText(catBean.getTitle() + " / " + (pos + 1) + " of " + featuredVideoList.size() + " videos");
			}
		}

	}

	/**
	 * Forwards the new orientation to the player, then reapplies the grid columns and spacing and
	 * the header alignment.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mPVisualVideoPlayer != null) {
				mPVisualVideoPlayer.makeLandscapeSettings();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mPVisualVideoPlayer != null) {
				mPVisualVideoPlayer.makePortraitSettings();
			}
		}
		setGridViewValues(newConfig.orientation);
		setPlayListHeaderAlignment();
	}

	/**
	 * Tablets get a fixed header width from resources. Phones check whether a centered title would
	 * reach the refresh control, and if so switch it to left-aligned text padded past that
	 * control.
	 */
	public void setPlayListHeaderAlignment() {
		if (isTabletLayout) {

			RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) findViewById(R.id.title_video_playlists_parent).getLayoutParams();
			if (pr != null) {
				pr.width = (int) getResources().getDimension(R.dimen.video_list_tab_playlist_name_width);
			}
			findViewById(R.id.title_video_playlists_parent).setLayoutParams(pr);
		} else {
			// resetting the layout params
			TextView playlistName = ((TextView) findViewById(R.id.title_video_playlists));
			if (playlistName != null) {

				Paint textPaint = playlistName.getPaint();
				String text = (String) playlistName.getText();
				if (textPaint != null && text != null) {
					int width = (int) textPaint.measureText(text);// measure text
					// requiredSpace is the gap left of a centered title. Example: screen 720 and
					// text 400 gives 360 - 200 = 160; with a refresh width of 100 plus side
					// padding of 80, 160 < 180, so the title is left-aligned with 100 px left
					// padding.
					int requiredSpace = (Utils.screenWidth / 2) - (width / 2);

					int refreshLayoutWidth = (int) getResources().getDimension(R.dimen.video_category_refresh_layout_width);
					int sidePadding = (int) getResources().getDimension(R.dimen.video_category_gridview_side_padding);
					if (requiredSpace < (refreshLayoutWidth + sidePadding)) {
						RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						pr.addRule(RelativeLayout.CENTER_VERTICAL);
						findViewById(R.id.playlist_name_sub_parent).setLayoutParams(pr);
						((RelativeLayout) (findViewById(R.id.playlist_name_sub_parent))).setPadding(refreshLayoutWidth, 0, 0, 0);
						((RelativeLayout) (findViewById(R.id.playlist_name_sub_parent))).setGravity(Gravity.LEFT);

					} else {
						// When there is room, the existing params are kept and the title is
						// centered with no padding, which undoes an earlier left alignment.
						RelativeLayout.LayoutParams pr = (RelativeLayout.LayoutParams) ((RelativeLayout) (findViewById(R.id.playlist_name_sub_parent))).getLayoutParams();
						if (pr != null) {
							findViewById(R.id.playlist_name_sub_parent).setLayoutParams(pr);
							((RelativeLayout) (findViewById(R.id.playlist_name_sub_parent))).setPadding(0, 0, 0, 0);
							((RelativeLayout) (findViewById(R.id.playlist_name_sub_parent))).setGravity(Gravity.CENTER_HORIZONTAL);
						}
					}
				}
			}
		}
	}

	/**
	 * Phones use the spacing resource in both orientations; tablets use fixed pixel spacing that
	 * differs by orientation. The column count always comes from the resource.
	 */
	public void setGridViewValues(int orientation) {
		int intDimen = this.getResources().getInteger(R.integer.video_category_gridview_columns);
		int spaceing = (int) (this.getResources().getDimension(R.dimen.video_category_gridview_horizontal_spacing));
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (gridViewCategory != null) {
				gridViewCategory.setNumColumns(intDimen);

				if (!isTabletLayout) {
					gridViewCategory.setHorizontalSpacing(spaceing);
				} else {
					gridViewCategory.setHorizontalSpacing(70);
				}
			}

		} else {
			if (gridViewCategory != null) {
				gridViewCategory.setNumColumns(intDimen);

				if (!isTabletLayout) {
					gridViewCategory.setHorizontalSpacing(spaceing);
				} else {
					gridViewCategory.setHorizontalSpacing(26);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 32665 reach the player; all others stop at the base
		// class.
		if (requestCode == 32665) {
			mPVisualVideoPlayer.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void bindListeners() {

	}

	/**
	 * The view argument is ignored; views are looked up on the activity. Phones align the header
	 * here, while tablets only set the header width in onConfigurationChanged.
	 */
	@Override
	public void getUiControls(View view) {
		place_holder_layout = (ImageView) findViewById(R.id.place_holder_layout_image);
		videogradient = (ImageView) findViewById(R.id.videogradient);
		titleVideoPlaylists = ((TextView) findViewById(R.id.title_video_playlists));
		titleVideoPlaylists.setTypeface(Utils.getNeutraface2Text_Light());
		titleVideoPlaylists.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9f5be));
		if (!isTabletLayout) {
			setPlayListHeaderAlignment();
		}

	}

	@Override
	public void requestData() {

	}

	@Override
	public void updateFragment() {

	}

	@Override
	public void init() {
		titleVideoPlaylists.setTypeface(Utils.getNeutraface2Text_Light());

		// Tracks the page view once per creation, since only onCreate calls init.
		TrackingHelper.trackEvent(TrackType.TPage, "video:index");
	}
}
