/*
 * Shows two grids of photo galleries, red carpet and other, and fills each one by paging through
 * CacheManager in blocks of API_OFFSET_LIMIT. requestData starts both loads, and the results come
 * back through dataFetcher. On the UI thread, dataFetcher builds or extends each grid's
 * PhotoGalleryAdapter, then calls computeNextRequest to ask for the next block until the adapter
 * reports it is fully fetched. The two callbacks share the fetched flags, forceFetch and both
 * adapters; with these they decide when to drop the spinner and when to report failure. The
 * refresh button resets that shared state and reloads both sections from offset zero. An app-state
 * broadcast, an ad event and grid taps update the ticker, the sponsor slot and the details screen.
 */
package com.abc.oscars.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.PhotoGalleryBean;
import com.abc.oscars.data.listeners.IConnectionManager;
import com.abc.oscars.ui.ad.MPAdManager;
import com.abc.oscars.ui.adapter.PhotoGalleryAdapter;
import com.abc.oscars.ui.controls.FullLengthGridView;
import com.abc.oscars.utils.SetUpTicker;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.TrackingHelper.TrackType;
import com.abc.oscars.utils.Utils;

import org.json.JSONObject;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class PhotoGalleryActivity extends FragmentBaseActivity implements
		IEventListener, OnItemClickListener {
	private static final String DEBUG_TAG = "PhotoGalleryActivity";
	/**
	 * Page size passed to every gallery load. The next page's offset is the adapter's actual
	 * count, so after a first page of 100 items the next request starts at offset 100.
	 */
	private static final int API_OFFSET_LIMIT = 100;
	private FullLengthGridView redCarpetGrid;
	private FullLengthGridView otherCarpetGrid;
	private IAdContext adContext = null;
	Handler handler = new Handler();
	private SetUpTicker ticker;
	ImageView place_holder_layout_image;
	ProgressBar progressbar;
	private BroadcastReceiver receiver;
	/**
	 * Set only by the refresh button and never cleared here. Once true, it changes which callback
	 * dismisses the spinner and restores the refresh icon.
	 */
	private boolean forceFetch = false;
	/**
	 * Set true as soon as the matching callback runs, with or without data, so the other callback
	 * can tell whether both sections have answered.
	 */
	boolean isRedCarpetFetched;
	boolean isOtherGalleriesFetched;
	private PhotoGalleryAdapter redCarpetAdapter;
	private PhotoGalleryAdapter otherGalleryAdapter;
	/**
	 * Handles of the latest loads, kept so that refresh and onDestroy can cancel them.
	 */
	IConnectionManager redCarpetConInterface;
	IConnectionManager otherGalleryConInterface;

	/**
	 * Closes both the connection error dialog and the loading spinner when the user presses a
	 * dialog button.
	 */
	private DialogInterface.OnClickListener connectionError = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Utils.dismissSpinnerDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isRestartMode comes from FragmentBaseActivity; when it is true no layout is set and
		// nothing is loaded here. The order of steps matters: init and bindListeners use the grids
		// that getUiControls looks up, and requestData starts callbacks that write into those
		// grids.
		if (!isRestartMode) {
			setContentView(R.layout.photo_gallery_layout);
			getUiControls(null);
			init();
			bindListeners();
			requestData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerRecievers();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. The same receiver object is reused on every
		// resume, because registerRecievers builds it only once.
		unregisterReceiver(receiver);

	}

	private void registerRecievers() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Reacts only to the app-state-changed action. App state 9 replaces this
					// screen with the sunset screen; any other state refreshes the tune-up logo
					// and the supported features.
					if (intent.getAction().equals(
							"com.mportal.oscars.data.ACTION.APP.STATE.CHANGED")) {
						ticker.updateTickerVisibility();

						if (Utils.getAppState().getAppState() == 9) {
							Utils.showSunSetScreen(PhotoGalleryActivity.this);
						} else {
							Utils.updateTuneUpInfoLogo(getApplicationContext(),
									(ImageView) findViewById(R.id.tuneup_logo));
							updateSupportedFeatures(PhotoGalleryActivity.this, getId());
						}
					}
				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// Hides both grids behind a spinner while the column count and title padding are reloaded
		// from resources for the new configuration. The grids are shown again after 500 ms through
		// the handler.
		super.onConfigurationChanged(newConfig);
		redCarpetGrid.setVisibility(View.GONE);
		otherCarpetGrid.setVisibility(View.GONE);
		Utils.showProgressDialog(this, "Loading photos please wait..");
		redCarpetGrid.setNumColumns(getResources().getInteger(R.integer.grid_columns));
		otherCarpetGrid.setNumColumns(getResources().getInteger(R.integer.grid_columns));
		findViewById(R.id.photogalary).setPadding(getResources().getDimensionPixelSize(R.dimen.photogalarypadding), 0, 0, 0);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				redCarpetGrid.setVisibility(View.VISIBLE);
				otherCarpetGrid.setVisibility(View.VISIBLE);
				Utils.dismissSpinnerDialog();

			}
		}, 500);
	};

	@Override
	public void getUiControls(View view) {
		redCarpetGrid = (FullLengthGridView) findViewById(R.id.redcarpetphotoView);
		otherCarpetGrid = (FullLengthGridView) findViewById(R.id.othercarpetphotoView);
		TextView photogalary = (TextView) findViewById(R.id.photogalary);
		photogalary.setTypeface(Utils.getNeutraface2Text_Light());
		photogalary.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9f5be));
		photogalary.setPadding(getResources().getDimensionPixelSize(R.dimen.photogalarypadding), 0, 0, 0);
	}

	@Override
	public void init() {
		// The "photo" feature object is null when no app config or feature is present. It is still
		// passed to fetchAd in that case.
		JSONObject object = Utils.getAppConfig() == null ? null : Utils.getAppConfig().getFeature("photo");
		if (object != null) {
			setFeature(object);
		}
		ticker = new SetUpTicker(this);
		TrackingHelper.trackEvent(TrackType.TPage, "photo:index");
		updateSupportedFeatures(this, getId());
		Utils.updateTuneUpInfoLogo(getApplicationContext(),(ImageView) findViewById(R.id.tuneup_logo));
		// The returned context is used later in run(IEvent) to look up the sponsor slot.
		adContext = MPAdManager.getInstance().fetchAd(this, object);
		redCarpetGrid.setNumColumns(getResources().getInteger(R.integer.grid_columns));
		otherCarpetGrid.setNumColumns(getResources().getInteger(R.integer.grid_columns));
	}

	@Override
	public void bindListeners() {
		((ImageView) findViewById(R.id.refresh))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((ImageView) findViewById(R.id.refresh))
								.setBackgroundResource(R.drawable.refresh_btn_hit);
						TrackingHelper
								.trackEvent(TrackType.TCustom,
										"photogallery:refresh-tap");
						// Refresh clears both fetched flags and discards both adapters, so the
						// callbacks treat the next results as first pages and build new adapters.
						// Pending loads are cancelled before new ones start at offset 0 with
						// forceFetch true.
						forceFetch = true;
						isRedCarpetFetched = isOtherGalleriesFetched = false;
						if (redCarpetAdapter != null) {
							redCarpetAdapter.clear();
							redCarpetAdapter = null;
						}
						if (otherGalleryAdapter != null) {
							otherGalleryAdapter.clear();
							otherGalleryAdapter = null;
						}
						Utils.showProgressDialog(PhotoGalleryActivity.this,
								"Loading photos please wait..");
						if (redCarpetConInterface != null) {
							redCarpetConInterface.cancelReq();
						}
						if (otherGalleryConInterface != null) {
							otherGalleryConInterface.cancelReq();
						}
						redCarpetConInterface = CacheManager.getInstance()
								.loadRedCarpetGallery(dataFetcher, forceFetch,
										0, API_OFFSET_LIMIT);
						otherGalleryConInterface = CacheManager.getInstance()
								.loadOtherGalleries(dataFetcher, forceFetch, 0,
										API_OFFSET_LIMIT);
					}
				});
		redCarpetGrid.setOnItemClickListener(this);
		otherCarpetGrid.setOnItemClickListener(this);
	}

	@Override
	public void requestData() {
		Utils.showProgressDialog(this, "Loading gallery..");
		redCarpetConInterface = CacheManager.getInstance()
				.loadRedCarpetGallery(
						dataFetcher,
						false,
						redCarpetAdapter == null ? 0 : redCarpetAdapter
								.getActualCount(), API_OFFSET_LIMIT);
		otherGalleryConInterface = CacheManager.getInstance()
				.loadOtherGalleries(
						dataFetcher,
						false,
						otherGalleryAdapter == null ? 0 : otherGalleryAdapter
								.getActualCount(), API_OFFSET_LIMIT);
	}

	/**
	 * Chains the paging. After a page lands, this asks for the next block at the adapter's actual
	 * count, with the force flag true, until the adapter says it is fully fetched. A null adapter
	 * ends the chain, and so does a null bean, which returns early without getting here.
	 */
	private void computeNextRequest(boolean sendRedCarpetReq) {
		if (sendRedCarpetReq) {
			if (redCarpetAdapter != null && !redCarpetAdapter.isFullyFetched()) {
				redCarpetConInterface = CacheManager.getInstance()
						.loadRedCarpetGallery(dataFetcher, true,
								redCarpetAdapter.getActualCount(),
								API_OFFSET_LIMIT);
			}
		} else {
			if (otherGalleryAdapter != null
					&& !otherGalleryAdapter.isFullyFetched()) {
				otherGalleryConInterface = CacheManager.getInstance()
						.loadOtherGalleries(dataFetcher, true,
								otherGalleryAdapter.getActualCount(),
								API_OFFSET_LIMIT);
			}
		}
	}

	DataFetchAdapter dataFetcher = new DataFetchAdapter() {

		@Override
		public void fetchRedCarpetList(final PhotoGalleryBean bean) {
			isRedCarpetFetched = true;
			// A null bean means this section returned nothing. On a refresh, the spinner is
			// dropped here only once the other section has also answered. An error is shown only
			// when both sections have answered and neither has any adapter; the network check then
			// chooses between the generic message and the connection error dialog.
			if (bean == null || redCarpetGrid == null) {
				if (forceFetch && isOtherGalleriesFetched) {
					PhotoGalleryActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Utils.dismissSpinnerDialog();
							((ImageView) findViewById(R.id.refresh))
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_icon));
						}
					});
				}
				if (isOtherGalleriesFetched && redCarpetAdapter == null
						&& bean == null && otherGalleryAdapter == null) {
					if (Utils.isNetworkAvailable(PhotoGalleryActivity.this)) {
						Utils.displayMessage(PhotoGalleryActivity.this,
								getString(R.string.unable_to_process));
					} else {
						Utils.displayConnectionError(
								PhotoGalleryActivity.this,connectionError);
					}
				}
				return;
			}

			if (bean == null || redCarpetGrid == null) {
				if (redCarpetAdapter == null) {
					Utils.displayMessage(PhotoGalleryActivity.this,
							getString(R.string.connection_error_title),
							getString(R.string.unable_to_process));
				}
				return;
			}

			// Header item shown as the section title.
			if (bean.getItem().size() != 0
					&& !bean.getItem().get(0).isDummy()) {
				PhotoGalleryBean.Item dummybean = new PhotoGalleryBean.Item();
				dummybean.setDummy(true);
				dummybean.setTitle("RED CARPET GALLERIES");
				bean.getItem().add(0, dummybean);
			}
			PhotoGalleryActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// The first page creates the adapter with the bean's total item count, and
					// later pages are appended through updateCategoryList. On a normal load the
					// placeholder is hidden and the spinner dismissed straight away, because
					// isRedCarpetFetched was set above. On a refresh, the spinner and refresh icon
					// are reset only once the other section has answered.
					if (redCarpetAdapter == null) {
						if (!forceFetch
								&& (isOtherGalleriesFetched || isRedCarpetFetched)) {
							findViewById(R.id.place_holder_layout).setVisibility(View.GONE);
							Utils.dismissSpinnerDialog();
						}
						if (forceFetch && isOtherGalleriesFetched) {
							Utils.dismissSpinnerDialog();
							((ImageView) findViewById(R.id.refresh))
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_icon));
						}
						redCarpetAdapter = new PhotoGalleryAdapter(
								getApplicationContext(), true, bean.getItem(),
								bean.getItemsCount());
						redCarpetGrid.setAdapter(redCarpetAdapter);
					} else {
						redCarpetAdapter.updateCategoryList(bean.getItem());
					}
					// Runs after the adapter holds this page, so getActualCount, and with it the
					// next offset, includes the items just added.
					computeNextRequest(true);
				}
			});
		}

		@Override
		public void fetchOtherCarpetList(final PhotoGalleryBean bean) {
			isOtherGalleriesFetched = true;
			if (bean == null || otherCarpetGrid == null) {
				if (forceFetch && isRedCarpetFetched) {
					PhotoGalleryActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Utils.dismissSpinnerDialog();
							((ImageView) findViewById(R.id.refresh))
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_icon));
						}
					});
				}
				if (isRedCarpetFetched && otherGalleryAdapter == null
						&& bean == null && redCarpetAdapter == null) {
						if (Utils.isNetworkAvailable(PhotoGalleryActivity.this)) {
						Utils.displayMessage(PhotoGalleryActivity.this,
								getString(R.string.unable_to_process));
					} else {
						Utils.displayConnectionError(
								PhotoGalleryActivity.this,connectionError);
					}
				}
				return;
			}

			if (bean == null || otherCarpetGrid == null) {
				if (otherGalleryAdapter == null) {
					Utils.displayMessage(PhotoGalleryActivity.this,
							getString(R.string.connection_error_title),
							getString(R.string.unable_to_process));
				}

				return;
			}

			// Header item shown as the section title.
			if (bean.getItem().size() != 0
					&& !bean.getItem().get(0).isDummy()) {
				PhotoGalleryBean.Item dummybean = new PhotoGalleryBean.Item();
				dummybean.setDummy(true);
				dummybean.setTitle("OTHER GALLERIES");
				bean.getItem().add(0, dummybean);
			}
			PhotoGalleryActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (otherGalleryAdapter == null) {
						if (!forceFetch
								&& (isOtherGalleriesFetched || isRedCarpetFetched)) {
							findViewById(R.id.place_holder_layout).setVisibility(View.GONE);
							Utils.dismissSpinnerDialog();
						}
						if (forceFetch && isRedCarpetFetched) {
							Utils.dismissSpinnerDialog();
							((ImageView) findViewById(R.id.refresh))
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh_icon));
						}
						otherGalleryAdapter = new PhotoGalleryAdapter(
								getApplicationContext(), false, bean.getItem(),
								bean.getItemsCount());
						if (otherCarpetGrid != null) {
							otherCarpetGrid.setAdapter(otherGalleryAdapter);
						}
					} else {
						otherGalleryAdapter.updateCategoryList(bean.getItem());
					}
					// Continues paging the other section from its updated count, as the red carpet
					// callback does for its own grid.
					computeNextRequest(false);
				}
			});
		}
	};

	@Override
	public void updateFragment() {
	}

	@Override
	public void run(IEvent event) {
		final ISlot nslot = adContext.getSlotByCustomId(MPAdManager
				.getInstance().getCustomId());
		if (nslot != null) {
			final LinearLayout rootLayout = (LinearLayout) findViewById(R.id.sponsor_logo);
    		TrackingHelper.trackEvent(TrackType.TCustom, "photogallery:sponsor-logo");
    		rootLayout.setOnTouchListener(new View.OnTouchListener(){
    			public boolean onTouch(View v, MotionEvent event) {
    				TrackingHelper.trackEvent(TrackType.TCustom, "nominees-sponsor-logo-tap");
    				return false;
    			}
    		});
			rootLayout.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					p.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rootLayout.addView(nslot.getBase(), p);
					rootLayout.setVisibility(View.VISIBLE);
					nslot.play();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View blankView, int position,
			long id) {
		// Position 0 is skipped because it holds the section header. Taps are also limited to
		// positions below the grid's current child view count, and dummy items are ignored.
		if (position != 0 && parent.getChildCount() > position) {
			PhotoGalleryBean.Item bean = (PhotoGalleryBean.Item) parent
					.getItemAtPosition(position);

			if (bean.isDummy()) {
				return;
			}
			String galleryId = ((PhotoGalleryBean.Item) bean).getGuid()
					.getText();
			String galleryName = ((PhotoGalleryBean.Item) bean).getTitle();
			// Opens PhotoDetailsScreen with the gallery's title and guid text. When the guid text
			// is null, a toast is shown instead.
			if (galleryId != null) {
				TrackingHelper.trackEvent(TrackType.TCustom,
						"photogallery:gallery-tap:"
								+ ((PhotoGalleryBean.Item) bean).getTitle());
				Intent i = new Intent(this, PhotoDetailsScreen.class);
				i.putExtra("MODULE_BUNDLE_PHOTO_NAME",
						((PhotoGalleryBean.Item) bean).getTitle());
				i.putExtra("KEY_GALLERY_ID", galleryId);
				i.putExtra("KEY_GALLERY_NAME", galleryName);
				startActivity(i);
			} else
				Utils.toastMessage("Cannot find gallery id!");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending loads, then clears the adapters, detaches the grid listeners and
		// adapters, releases the ad context and nulls the fields. Any exception along the way is
		// caught and ignored, so super.onDestroy still runs.
		try {
			if (redCarpetConInterface != null) {
				redCarpetConInterface.cancelReq();
				redCarpetConInterface = null;
			}
			if (otherGalleryConInterface != null) {
				otherGalleryConInterface.cancelReq();
				otherGalleryConInterface = null;
			}

			ticker.stopTicking();
			if (place_holder_layout_image != null) {
				place_holder_layout_image.setBackgroundDrawable(null);
				place_holder_layout_image.setImageBitmap(null);
				place_holder_layout_image = null;
			}
			if (redCarpetAdapter != null) {
				redCarpetAdapter.clear();
				redCarpetAdapter = null;
			}
			if (otherGalleryAdapter != null) {
				otherGalleryAdapter.clear();
				otherGalleryAdapter = null;
			}
			if (redCarpetGrid != null) {
				redCarpetGrid.setOnItemClickListener(null);
				redCarpetGrid.setAdapter(null);
				redCarpetGrid = null;
			}
			if (otherCarpetGrid != null) {
				otherCarpetGrid.setOnItemClickListener(null);
				otherCarpetGrid.setAdapter(null);
				otherCarpetGrid = null;
			}
			findViewById(R.id.refresh).setBackgroundDrawable(null);
			findViewById(R.id.refresh).setOnClickListener(null);
			RelativeLayout place_holder_layout = ((RelativeLayout) findViewById(R.id.place_holder_layout));
			findViewById(R.id.sponsor_logo).setOnTouchListener(null);
			MPAdManager.getInstance().clear(adContext);
			adContext = null;
			receiver = null;
			handler = null;
			progressbar = null;
			ticker = null;
			dataFetcher = null;
			connectionError = null;
		} catch (Exception ex) {

		}
		super.onDestroy();
		System.gc();
	}
}
