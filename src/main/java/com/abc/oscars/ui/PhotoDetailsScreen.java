/*
 * Shows one photo gallery as a swipeable pager of full photos above a horizontal strip of
 * thumbnails, with title, position and description text and Facebook and Twitter share buttons.
 * onCreate binds the views, builds the share templates and both adapters, wires the listeners, and
 * asks CacheManagerImpl for the gallery's photo list, which dataFetcher then pushes into both
 * adapters. A swipe, or a thumbnail tap that changes the page, goes through onPageSelected. That
 * method updates the text, scrolls and highlights the strip and, one second after the last swipe,
 * refetches the ad and sends tracking. imagesList and bgPhotoBeanList are built from the same list
 * and are indexed by the pager's current item.
 */
package com.abc.oscars.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.CacheManagerImpl;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.data.listeners.FlipperOnClickListener;
import com.abc.oscars.data.listeners.LoginListener;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.adapter.PhotoFlipperPagerAdapter;
import com.abc.oscars.ui.adapter.PhotosThumbnailAdapter;
import com.abc.oscars.ui.controls.HorizontalListView;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.json.JSONObject;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class PhotoDetailsScreen extends FragmentBaseActivity implements
		IEventListener, AdapterView.OnItemClickListener, FlipperOnClickListener {
	/**
	 * Intent extra holding the id of the gallery whose photo list is loaded in requestData.
	 */
	public static final String KEY_GALLERY_ID = "KEY_GALLERY_ID";

	/**
	 * Intent extra holding the gallery name, used in share texts and tracking event names.
	 */
	public static final String KEY_GALLERY_NAME = "KEY_GALLERY_NAME";

	private static final String TAG = PhotoDetailsScreen.class.getSimpleName();

	private TextView shareText;
	private TextView photodetails;
	private TextView photoname;
	private IAdContext adContext = null;
	private HorizontalListView thumbnailGallery;

	private ViewPager photoFlipper;
	private PhotoFlipperPagerAdapter flipperAdapter;

	private PhotosThumbnailAdapter thumbnailAdapter;

	LinearLayout sharelayout;
	LinearLayout detailslayout;

	private ImageButton shareOnFaceBook;
	private ImageButton shareOnTwittter;

	/**
	 * Photos from the last successful fetch; stays null until dataFetcher receives a non-empty
	 * list, so the share buttons and page listeners depend on that fetch having finished.
	 */
	private List<PhotoDetailsBean> imagesList = null;
	/**
	 * One flipper bean per entry of imagesList, in the same order, so its size is also used as the
	 * modulus when mapping pager positions to photos.
	 */
	private List<PhotoFlipperBean> bgPhotoBeanList;
	private View bottomLayout;

	private String[] shareStrings;
	private BroadcastReceiver receiver;

	private Handler uiHandler;

	private String galleryId;
	private String galleryName;

	/**
	 * Share templates keyed by "facebook" and "twitter"; each array holds the title, message and
	 * URL pattern at indexes 0, 1 and 2, as read from configuration in init.
	 */
	private HashMap<String, String[]> shareMap = null;

	/**
	 * True when the page change came from a thumbnail tap, so onPageSelected does not scroll the
	 * strip the user just touched; any touch on the pager resets it to false.
	 */
	private boolean itemClick = false;

	/**
	 * Latest ad and tracking timer created by the page change listener, kept here so onDestroy can
	 * cancel it before adContext is cleared.
	 */
	private Timer pageTimer;

	/**
	 * Title of the photo on screen, used in tracking names for swipes and shares.
	 */
	private String photoNameStr;

	private JSONObject featureJson;

	RelativeLayout contentlayout;

	ImageButton line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class reports restart mode, nothing is inflated or loaded here.
		if (!isRestartMode) {
			setContentView(R.layout.photos_details_screen);

			galleryId = getIntent().getStringExtra(KEY_GALLERY_ID);
			galleryName = getIntent().getStringExtra(KEY_GALLERY_NAME);
			// The order matters: init reads the views found here, bindListeners needs the adapters
			// made in init, and requestData comes last so its callback finds everything in place.
			getUiControls(null);
			init();
			bindListeners();

			requestData();
		}
	}

	/**
	 * Starts the Twitter login on the UI thread; on success tweetMe is called again, and it checks
	 * the login state once more before posting.
	 */
	private final Handler twitterLoginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PhotoDetailsScreen.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CacheManager.getInstance().loginToTwitter(
							PhotoDetailsScreen.this, new LoginListener() {
								@Override
								public void loginSucess() {
									tweetMe();
								}

								@Override
								public void loginEror(int errorCode) {

								}

								@Override
								public void logoutSuccess() {

								}

								@Override
								public void dialogDismissed() {

								}
							});
				}
			});
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// This request code is forwarded to the shared Facebook object so its authorize flow can
		// complete.
		case 32665:
			CacheManagerImpl
					.getInstance()
					.getFacebook()
					.authorizeCallback(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage, "photo:index");
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Paired with registerRecievers in onResume, so the app state broadcast is only handled
		// while the screen is in the foreground.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerRecievers();

	}

	/**
	 * Creates the receiver once and reuses it on each resume; only the app state changed action is
	 * registered.
	 */
	private void registerRecievers() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
						final PhotoDetailsScreen instance = PhotoDetailsScreen.this;
						// State 9 is the sunset state
						if (Utils.getAppState().getAppState() == 9) {
							// Switches to the sunset screen from whichever photo is shown.
							Utils.showSunSetScreen(instance);
						}
					}
				};
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so a pending ad fetch cannot run after adContext and the
		// views are released below.
		if (pageTimer != null) {
			pageTimer.cancel();
			pageTimer = null;
		}
		// Views, listeners, adapters and the ad context are detached and nulled; any exception
		// during this is swallowed so super.onDestroy still runs.
		try {

			thumbnailGallery.clear();
			thumbnailGallery.setOnItemClickListener(null);
			thumbnailGallery = null;
			receiver = null;
			photoFlipper.setOnTouchListener(null);
			photoFlipper.setOnPageChangeListener(null);
			photoFlipper.setBackgroundDrawable(null);
			photoFlipper = null;
			thumbnailAdapter.clear();
			thumbnailAdapter = null;
			flipperAdapter.destroyAll();
			flipperAdapter = null;
			dataFetcher = null;
			shareOnFaceBook.setOnClickListener(null);
			shareOnFaceBook = null;
			shareOnTwittter.setOnClickListener(null);
			shareOnTwittter = null;

			featureJson = null;
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
			ImageView placeHolder = (ImageView) findViewById(R.id.place_holder_layout_image);
			if (placeHolder != null) {
				placeHolder.setImageBitmap(null);
				placeHolder.setBackgroundDrawable(null);
			}

			photoname = null;
			photodetails = null;
			sharelayout = null;
			detailslayout = null;
			bottomLayout = null;
			photoNameStr = null;
			galleryName = null;
			galleryId = null;
			shareText = null;
			contentlayout = null;
			line = null;
			MPAdManager.getInstance().clear(adContext);
			adContext = null;
			bgPhotoBeanList = null;
		} catch (Exception e) {

		}
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same layout rules as getUiControls: in landscape the share buttons sit to the right of
		// the details with a fixed 600 px name width and a visible separator; in portrait they sit
		// below with a top margin and the separator is hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					sharelayout.getLayoutParams());

			params.addRule(RelativeLayout.RIGHT_OF, detailslayout.getId());

			contentlayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.title_layout_height);
			bottomLayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.bottom_layout_height);
			contentlayout
					.setBackgroundResource(R.drawable.nominee_photo_dialog_bg);

			photoname.getLayoutParams().width = 600;
			line.setVisibility(View.VISIBLE);
			sharelayout.setLayoutParams(params);

		} else {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					sharelayout.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, detailslayout.getId());
			params.setMargins(0,
					getResources()
							.getDimensionPixelOffset(R.dimen.sharelayout_top_padding),
					0, 0);
			photoname.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			contentlayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.title_layout_height);
			bottomLayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.bottom_layout_height);
			contentlayout.setBackgroundResource(R.drawable.photo_divider);
			line.setVisibility(View.GONE);
			sharelayout.setLayoutParams(params);

		}
		// The pager's pages are dropped and its adapter is set again only after the pager has a
		// new measured size, so pages are rebuilt at the new dimensions.
		photoFlipper.removeAllViews();
		final Point before = new Point(photoFlipper.getMeasuredWidth(),
				photoFlipper.getMeasuredHeight());
		// Re-attach the adapter once the pager has been re-measured (one retry)
		Runnable runnable = new Runnable() {

			private boolean isRetry;

			@Override
			public void run() {
				// After 200 ms, if the measured size changed, the adapter is reattached and the
				// previous item restored; if not, one more 200 ms wait follows and the adapter is
				// reattached anyway, so it is always restored within about 400 ms.
				if (isRetry
						|| !before.equals(new Point(photoFlipper
								.getMeasuredWidth(), photoFlipper
								.getMeasuredHeight()))) {
					int lastSelected = photoFlipper.getCurrentItem();
					photoFlipper.setAdapter(flipperAdapter);
					photoFlipper.setCurrentItem(lastSelected);
				} else {
					isRetry = true;
					uiHandler.postDelayed(this, 200);
				}
			}
		};
		uiHandler.postDelayed(runnable, 200);

	}

	@Override
	public void getUiControls(View view) {
		thumbnailGallery = (HorizontalListView) findViewById(R.id.photo_gallery);
		photoFlipper = (ViewPager) findViewById(R.id.photos_flipper);
		shareOnFaceBook = (ImageButton) findViewById(R.id.button_share_fb_mypicks);
		shareOnTwittter = (ImageButton) findViewById(R.id.button_share_twitter_mypicks);
		photodetails = (TextView) findViewById(R.id.photodetails);
		photoname = (TextView) findViewById(R.id.photoname);

		bottomLayout = findViewById(R.id.bottom_layout);

		detailslayout = (LinearLayout) findViewById(R.id.detailslayout);
		sharelayout = (LinearLayout) findViewById(R.id.sharelayout);
		shareText = (TextView) findViewById(R.id.share_text);
		shareText.setTypeface(Utils.getNeutraface2Text_Light());

		contentlayout = (RelativeLayout) findViewById(R.id.contentlayout);
		line = (ImageButton) findViewById(R.id.seperator);
		// Applies the layout for the orientation at start-up; onConfigurationChanged repeats the
		// same two branches on later rotations.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					sharelayout.getLayoutParams());
			params.addRule(RelativeLayout.RIGHT_OF, detailslayout.getId());

			photoname.getLayoutParams().width = 600;
			contentlayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.title_layout_height);
			bottomLayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.bottom_layout_height);
			contentlayout
					.setBackgroundResource(R.drawable.nominee_photo_dialog_bg);

			line.setVisibility(View.VISIBLE);
			sharelayout.setLayoutParams(params);

		} else {

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					sharelayout.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, detailslayout.getId());
			params.setMargins(0,
					getResources()
							.getDimensionPixelOffset(R.dimen.sharelayout_top_padding),
					0, 0);
			photoname.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			contentlayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.title_layout_height);
			bottomLayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.bottom_layout_height);
			contentlayout.setBackgroundResource(R.drawable.photo_divider);
			line.setVisibility(View.GONE);
			sharelayout.setLayoutParams(params);

		}
	}

	@Override
	public void init() {
		// Reads the "photo" feature configuration, which also feeds the ad request below and on
		// later swipes.
		featureJson = Utils.getAppConfig().getFeature("photo");
		setFeature(featureJson);
		photodetails.setTypeface(Utils.getPalatino_Bold_Italic());
		photoname.setTypeface(Utils.getNeutraface2Text_Book());
		uiHandler = new Handler();
		shareMap = new HashMap<String, String[]>();

		// Template order must match the indexes used by tweetMe and shareOnFB: title, message,
		// then URL pattern.
		String[] map = new String[] {
				(String) getConfiguration("facebook", "shareTitle"),
				(String) getConfiguration("facebook", "shareMessage"),
				(String) getConfiguration("facebook", "shareURLPattern") };
		shareMap.put("facebook", map);

		map = new String[] {
				(String) getConfiguration("twitter", "shareTitle"),
				(String) getConfiguration("twitter", "shareMessage"),
				(String) getConfiguration("twitter", "shareURLPattern") };
		shareMap.put("twitter", map);

		// Requests the first ad; later swipes clear this context and fetch a new one.
		adContext = MPAdManager.getInstance().fetchAd(this, featureJson);
		getIntent().getExtras().getString("MODULE_BUNDLE_PHOTO_NAME");

		shareOnFaceBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any exception here, for example before the photo list has arrived, ends in the
				// same "unable to process" toast.
				try {
					if (isNetworkAvailable()) {
						if (imagesList
								.get(photoFlipper.getCurrentItem()) != null) {
							shareOnFB();
						} else {
							Utils.toastMessage(getString(R.string.unable_to_process));
						}
					} else {
						Utils.displayMessage(PhotoDetailsScreen.this,
								getString(R.string.connection_error_title),
								getString(R.string.unable_to_process));
					}
				} catch (Exception e) {
					Utils.toastMessage(getString(R.string.unable_to_process));
				}
			}
		});

		shareOnTwittter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// The null check lets a tap before the list loads show a prompt instead of
					// sharing.
					if (imagesList != null && imagesList.get(photoFlipper.getCurrentItem()) != null) {
						tweetMe();
					} else
						Utils.toastMessage("Please select the image first..");
				} else {
					Utils.displayMessage(PhotoDetailsScreen.this,
							getString(R.string.connection_error_title),
							getString(R.string.unable_to_process));
				}
			}
		});

		// Both adapters start with no data; dataFetcher fills them once the photo list arrives.
		thumbnailAdapter = new PhotosThumbnailAdapter(getApplicationContext(),
				null, getResources().getDimensionPixelSize(
						R.dimen.thumbnail_adapter_width), getResources()
						.getDimensionPixelSize(R.dimen.thumbnail_adapter_height));
		thumbnailGallery.setAdapter(thumbnailAdapter);
		flipperAdapter = new PhotoFlipperPagerAdapter(this, getFragmentManager(),null,
				photoFlipper, false);
		photoFlipper.setAdapter(flipperAdapter);

	}

	@Override
	public void bindListeners() {
		thumbnailGallery.setOnItemClickListener(this);
		flipperAdapter.setOnClickListener(this);
		// Returning false leaves the touch to the pager for swiping; the listener only marks the
		// next page change as user-driven.
		photoFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				itemClick = false;
				return false;
			}
		});

		photoFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			private Timer timer;

			@Override
			public void onPageSelected(int position) {
				// Works out the strip offset from the first thumbnail's width before position is
				// reduced: for example, position 3 with 120 px thumbnails gives scrollX 360.
				View childAt = thumbnailGallery.getChildAt(0);

				int scrollX = position * childAt.getMeasuredWidth();
				// Reduces the pager position to a photo index, so with 10 photos position 12 shows
				// photo 3 and the text reads "Title /  3 of   10 photos".
				position = position % bgPhotoBeanList.size();
				PhotoDetailsBean bean = imagesList.get(position);
				String photdetail = bean.getTitle() + " /  " + (position + 1)
						+ " of   " + imagesList.size() + " photos";
				photodetails.setText(photdetail);
				photoname.setText(bean.getDescription());
				photoNameStr = bean.getTitle();

				if (!itemClick) {
					thumbnailGallery.scrollTo(scrollX);
				}

				// Each page change cancels the previous timer, so a fast run of swipes only
				// fetches an ad and sends tracking once, one second after the last swipe.
				if (timer != null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				pageTimer = timer;
				timer.schedule(new TimerTask() {

					// Runs on the Timer thread, not the UI thread; it swaps adContext and sends
					// the swipe and page view events for the photo on screen.
					@Override
					public void run() {
						Utils.logger(TAG, "Fetching ad...");
						MPAdManager.getInstance().clear(adContext);
						adContext = MPAdManager.getInstance().fetchAd(
								PhotoDetailsScreen.this, featureJson);
						TrackingHelper.trackEvent(
								TrackingHelper.TrackType.TCustom,
								"photogallery:" + galleryName + ":photo-swipe");
						TrackingHelper.trackEvent(
								TrackingHelper.TrackType.TPageCustom,
								"photogallery:" + galleryName + ":"
										+ photoNameStr, galleryName);
					}
				}, 1000);
				// The thumbnail highlight is set 200 ms later from the pager's current item, not
				// from the position passed in.
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						thumbnailAdapter
								.setSelected(imagesList.get(photoFlipper
										.getCurrentItem()
										% bgPhotoBeanList.size()));
					}
				}, 200);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void requestData() {
		Utils.showProgressDialog(this, "Loading gallery..");
		CacheManagerImpl.getInstance().loadPhotoList(galleryId, dataFetcher,
				false);

	}

	/**
	 * Receives the gallery's photo list; the lists and adapters are updated inside runOnUiThread
	 * because they drive views.
	 */
	DataFetchAdapter dataFetcher = new DataFetchAdapter() {

		@Override
		public void fetchedPhotoListCategories(final List<PhotoDetailsBean> list) {
			Utils.dismissSpinnerDialog();
			// An empty or null list leaves imagesList untouched and only shows an error message.
			if (list != null && list.size() > 0) {
				imagesList = list;
				PhotoDetailsBean photosbean = imagesList.get(0);
				if (photosbean != null) {
					photoNameStr = photosbean.getTitle();
					// Sends the page view for the first photo, since no page change event fires
					// for the initial page.
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TPageCustom,
							"photogallery:" + galleryName + ":"
									+ photoNameStr, galleryName);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Builds one flipper bean per photo from its thumbnail URL and its
						// "portrait" orientation flag, which is compared without regard to case.
						bgPhotoBeanList = new ArrayList<PhotoFlipperBean>();
						for (Iterator<PhotoDetailsBean> iterator = list
								.listIterator(); iterator.hasNext();) {
							PhotoFlipperBean flipperBean = new PhotoFlipperBean();
							PhotoDetailsBean photosbean = iterator.next();
							flipperBean.setImagePath(photosbean.getThumbnailURL());
							flipperBean.setPortrait(photosbean.getOrientation()
									.equalsIgnoreCase("portrait"));
							bgPhotoBeanList.add(flipperBean);
						}
						flipperAdapter.updateList(bgPhotoBeanList);
						PhotoDetailsBean bean = imagesList.get(0);
						String photdetail = bean.getTitle() + " "
								+ " / " + "   " + "1" + " of "
								+ String.valueOf(list.size()) + " photos";
						photodetails.setText(photdetail);
						photoname.setText(bean.getDescription());
						thumbnailAdapter.setSelected(bean);
						thumbnailAdapter
								.updateList(list);
						// Clears the pager background, which is left in place until the photos are
						// loaded.
						photoFlipper.setBackgroundDrawable(null);
					}
				});

			} else {
				Utils.displayMessage(PhotoDetailsScreen.this,
						getString(R.string.unable_to_process));
			}
		}
	};

	@Override
	public void updateFragment() {

	}

	/**
	 * Ad event callback: when the current ad context has a slot with the manager's custom id, that
	 * slot's view is shown in the sponsor logo area and played.
	 */
	@Override
	public void run(IEvent event) {
		ISlot slot = adContext == null ? null : adContext
				.getSlotByCustomId(MPAdManager.getInstance().getCustomId());
		if (slot != null) {
			final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.sponsor_logo_imagelist);
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "photogallery:sponsor-logo");
			// Returning false keeps the tap available to the ad view after the tap event is
			// tracked.
			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "photogallery:sponsor-logo-tap");
					return false;
				}
			});
			final ISlot nslot = slot;
			rootLayout.post(new Runnable() {

				@Override
				public void run() {
					try {
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						p.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// Removing the base view first lets a repeated event add it again without
						// it already being a child of this layout.
						rootLayout.removeView(nslot.getBase());
						rootLayout.addView(nslot.getBase(), p);
						rootLayout.setVisibility(View.VISIBLE);
						nslot.play();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Fills the Twitter templates for the current photo and posts if logged in, otherwise starts
	 * the login through twitterLoginHandler.
	 */
	private void tweetMe() {
		if (shareMap != null) {
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,
					"photogallery:" + "share-twitter" + ":" + galleryName + ":" + photoNameStr);
			// Works on a copy so the placeholders in the stored templates stay intact for the next
			// share.
			shareStrings = shareMap.get("twitter").clone();
			String uri = null;
			String title = null;
			String message = null;
			String descMessage = null;
			int selectedPhoto = photoFlipper.getCurrentItem();

			// The URL pattern takes the photo's share URL for #photo_TITLE#, then its id for
			// #photo_ID#.
			uri = (shareStrings[2] == null) ? null : shareStrings[2]
					.replaceFirst("#photo_TITLE#",
							imagesList.get(selectedPhoto).getShareUrl());

			if (uri != null) {
				uri = uri.replaceFirst("#photo_ID#", String.valueOf(imagesList
						.get(selectedPhoto).getId()));
			}

			title = (shareStrings[0] == null) ? null : shareStrings[0]
					.replaceFirst("#Gallery Title#", galleryName);

			message = shareStrings[1].replaceFirst("#Photo Title#",
					Matcher.quoteReplacement(imagesList.get(selectedPhoto).getTitle()));
			descMessage = imagesList.get(selectedPhoto).getDescription();
			if (descMessage != null) {
				// Shorten the description so the tweet fits in 140 characters
				int descLen = descMessage.length();
				// Trims the description so the filled-in message stays within 140. For example, a
				// 100-character message with an 80-character description gives 85 + 80 = 165,
				// which is 25 over, so the description is cut to 55 characters plus "...". If the
				// excess is at least the description length, the description becomes empty.
				int len = (message.length() - 15) + descLen;
				if (len > 140) {
					len = len - 140;
					descLen = descLen - len;
					if (descLen > 0) {
						descMessage = descMessage.substring(0, descLen) + "...";
					} else {
						descMessage = "";
					}
				}
				message = message.replaceFirst("#Photo Description#",
						Matcher.quoteReplacement(descMessage));
			}

			boolean isLoggedIn = CacheManager.getInstance().isLoggedInTwitter(
					getApplicationContext());

			if (isLoggedIn) {
				Utils.postTweet(this, message, title, uri, null);
			} else {
				twitterLoginHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Builds the feed dialog parameters for the current photo and opens the dialog directly when
	 * logged in, otherwise after a Facebook login.
	 */
	private void shareOnFB() {
		if (shareMap != null) {
			TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom,
					"photogallery:" + "share-facebook" + ":" + galleryName + ":" + photoNameStr);
			shareStrings = shareMap.get("facebook").clone();
			final Bundle parameters = new Bundle();
			String picture = null;
			String caption = null;
			String description = null;
			int selectedPhoto = photoFlipper.getCurrentItem();

			// Index 0 with the gallery name becomes the post name; index 1 gets the photo title
			// and then the description, and that text becomes the caption.
			description = shareStrings[0].replaceFirst(
					"#Gallery Title#", galleryName);
			caption = shareStrings[1].replaceFirst(
					"#Photo Title#",
					Matcher.quoteReplacement(imagesList.get(selectedPhoto)
							.getTitle()));
			picture = caption.replaceFirst(
					"#Photo Description#",
					Matcher.quoteReplacement(imagesList.get(selectedPhoto)
							.getDescription()));

			if (shareStrings[2] != null) {
				shareStrings[2] = shareStrings[2].replaceFirst("#photo_TITLE#",
						imagesList.get(selectedPhoto)
								.getShareUrl());
			}
			parameters.putString("caption", picture);
			parameters.putString("name", description);
			parameters.putString("picture", imagesList.get(selectedPhoto)
					.getThumbnailURL());
			// The link is the filled URL pattern when one is configured, else the photo's own
			// share URL.
			parameters.putString("link", shareStrings[2] != null ? shareStrings[2] : imagesList.get(selectedPhoto).getShareUrl());
			Utils.logger(TAG, "Fetching facebook..." + imagesList.get(selectedPhoto).getShareUrl());

			if (CacheManagerImpl.getInstance().isLoggedInFB()) {
				CacheManager
						.getInstance()
						.getFacebook()
						.dialog(this, "feed", parameters,
								new Facebook.DialogListener() {

									@Override
									public void onFacebookError(
											FacebookError e) {
										onError(null);
									}

									@Override
									public void onError(DialogError e) {
										Utils.toastMessage("Error in Sharing ballot.");
									}

									@Override
									public void onComplete(Bundle values) {

									}

									@Override
									public void onCancel() {
										System.out.println("@@@@@@@@@@@@@@@@@");

									}
								});
			} else {
				CacheManagerImpl.getInstance().loginToFacebook(this,
						new LoginListener() {

							@Override
							public void loginSucess() {
								CacheManager
										.getInstance()
										.getFacebook()
										.dialog(PhotoDetailsScreen.this,
												"feed", parameters,
												new Facebook.DialogListener() {

													@Override
													public void onFacebookError(
															FacebookError e) {
														onError(null);
													}

													@Override
													public void onError(
															DialogError e) {
														Utils.toastMessage("Error in Sharing ballot.");

													}

													@Override
													public void onComplete(
															Bundle values) {

													}

													@Override
													public void onCancel() {
														System.out
																.println("@@@@@@@@@@@@@@@@@");

													}
												});
							}

							@Override
							public void loginEror(int errorCode) {

							}

							// A logout callback also opens the feed dialog with the same
							// parameters.
							@Override
							public void logoutSuccess() {
								CacheManager
										.getInstance()
										.getFacebook()
										.dialog(PhotoDetailsScreen.this,
												"feed", parameters,
												new Facebook.DialogListener() {

													@Override
													public void onFacebookError(
															FacebookError e) {
														onError(null);
													}

													@Override
													public void onError(
															DialogError e) {
														Utils.toastMessage("Error in Sharing ballot.");

													}

													@Override
													public void onComplete(
															Bundle values) {

													}

													@Override
													public void onCancel() {
														System.out
																.println("@@@@@@@@@@@@@@@@@");

													}
												});
							}

							@Override
							public void dialogDismissed() {

							}
						});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Thumbnail positions are reduced by the photo count before moving the pager, and
		// itemClick keeps onPageSelected from scrolling the strip.
		pos = pos % imagesList.size();
		itemClick = true;
		photoFlipper.setCurrentItem(pos);

	}

	/**
	 * A tap on a flipper page toggles the bottom bar with the thumbnails and share buttons.
	 */
	@Override
	public void onClick() {
		if (bottomLayout.getVisibility() == View.VISIBLE)
			bottomLayout.setVisibility(View.GONE);
		else
			bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reports only whether the system has an active network entry; both share buttons check it
	 * before building a post.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
}
