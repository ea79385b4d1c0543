/*
 * Shows a pager of a nominee's photos with a horizontal thumbnail strip kept in step with it.
 * onCreate reads the start position and the category and nominee names from the intent and takes
 * both photo lists from NomineeActivity's static fields. It then finds the views, binds the
 * listeners and waits for the pager's first global layout before calling init. init builds the two
 * adapters, reports a page view and, after a further layout, moves the pager to the clicked photo.
 * Swiping scrolls the strip and, 200 ms after a page is selected, reports that page and highlights
 * its thumbnail; tapping a thumbnail moves the pager.
 */
package com.abc.oscars.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.ui.adapter.PhotoFlipperPagerAdapter;
import com.abc.oscars.ui.adapter.PhotosThumbnailAdapter;
import com.abc.oscars.ui.controls.HorizontalListView;
import com.abc.oscars.utils.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoPopUp extends FragmentBaseActivity {
	public static final String KEY_GALLERY_ID = "KEY_GALLERY_ID";
	/**
	 * The pager is fed from photoBeanList, while titles and thumbnails come from photoList. A page
	 * index taken from the pager is used directly as an index into photoList, so both lists are
	 * treated as holding the same photos in the same order.
	 */
	private List<PhotoFlipperBean> photoBeanList = new ArrayList<PhotoFlipperBean>();
	private List<PhotoDetailsBean> photoList = new ArrayList<PhotoDetailsBean>();
	private PhotoFlipperPagerAdapter flipperAdapter;
	private PhotosThumbnailAdapter thumbnailAdapter;

	private static final String DEBUG_TAG = PhotoDetailsScreen.class
			.getSimpleName();
	private Handler uiHandler;
	private HorizontalListView thumbnailGallery;
	private ViewPager photoFlipper;

	/**
	 * Index of the photo to open on, read from the "clickPos" extra. It is used both for the first
	 * tracked title and for the pager's starting page.
	 */
	private int clickPos;
	private boolean itemClick = false;
	private String catName;
	private String nomName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup is skipped when the inherited isRestartMode flag is set, so the layout, lists and
		// listeners are only built on a normal start.
		if (!this.isRestartMode) {
			setContentView(R.layout.photo_pop_up);
			final Bundle b = getIntent().getExtras();
	        clickPos = b.getInt("clickPos");
	        catName = b.getString("catName");
	        nomName = b.getString("nomName");
	        photoList = NomineeActivity.photoList;
	        photoBeanList = NomineeActivity.photoBeanList;
			getUiControls(null);
			bindListeners();
			// init needs the pager laid out, so it runs from the first global layout. The listener
			// removes itself first so that later layouts do not call init again.
			photoFlipper.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							photoFlipper.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							init();
						}
					});
		}
	}

	protected void onDestroy() {
		// Pending handler callbacks are removed first, because the delayed page-selected runnable
		// uses thumbnailAdapter and photoList. The catch ignores any failure here so that
		// super.onDestroy still runs.
		try {
			if (uiHandler != null) {
				uiHandler.removeCallbacksAndMessages(null);
			}
			thumbnailGallery.clear();
			thumbnailGallery.setOnItemClickListener(null);
			thumbnailGallery = null;

			uiHandler = null;

			photoFlipper.setOnTouchListener(null);
			photoFlipper.setOnPageChangeListener(null);
			photoFlipper.setAdapter(null);
			photoFlipper = null;

			thumbnailAdapter.clear();
			thumbnailAdapter = null;

			flipperAdapter.destroyAll();
			flipperAdapter = null;
		} catch (Exception e) {
		}
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void getUiControls(View view) {
		thumbnailGallery = (HorizontalListView) findViewById(R.id.photo_gallery);
		photoFlipper = (ViewPager) findViewById(R.id.photos_flipper_nominee_dialog);
	}

	@Override
	public void init() {
		uiHandler = new Handler();

		// Setup adapter for thumbnailGallery(HorizontalListView)
		thumbnailAdapter = new PhotosThumbnailAdapter(
				getApplicationContext(),
				photoList,
				getResources().getDimensionPixelSize(
						R.dimen.gallery_image_width_height),
				getResources().getDimensionPixelSize(
						R.dimen.gallery_image_width_height));
		thumbnailAdapter.setCircular(false);
		thumbnailGallery.setAdapter(thumbnailAdapter);
		// setting selected item
		thumbnailAdapter.setSelected(photoList.get(0));

		// Setup adapter for photo flipper(ViewPager)
		flipperAdapter = new PhotoFlipperPagerAdapter(this, getFragmentManager(),
				 null, photoFlipper, false);
		flipperAdapter.updateList(photoBeanList);
		flipperAdapter.setFocusNeedded(false);
		photoFlipper.setAdapter(flipperAdapter);
		// The page name falls back to "Photo" when the bean at clickPos is null. Example: category
		// "Best Actor", nominee "X" and title "Red carpet" report "nominees-details:Best
		// Actor:X:Red carpet".
		String photoName = "Photo";
		if (photoList != null) {
			PhotoDetailsBean bean = (PhotoDetailsBean) photoList.get(clickPos);
			if (bean != null) {
				photoName = bean.getTitle();
			}
		}
		TrackingHelper.trackEvent(TrackingHelper.TrackType.TPage,
				"nominees-details" + ":" + catName + ":" + nomName + ":"
						+ photoName);
		// setCurrentItem is deferred to the next layout after the adapter is attached, so the jump
		// to clickPos happens on a pager that has already built its pages.
		photoFlipper.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						photoFlipper.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						photoFlipper.setCurrentItem(clickPos);
					}
				});
	}

	@Override
	public void bindListeners() {
		photoFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				itemClick = false;
				return false;
			}
		});
		photoFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int pos) {
				// The page index is wrapped by the list size; with 5 photos, page 7 maps to photo
				// 2. That index is then used for photoList as well.
				final int tempPos = pos % photoBeanList.size();
				// Tracking and the thumbnail highlight run 200 ms later on uiHandler, which is
				// only created in init.
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						TrackingHelper.trackEvent(
								TrackingHelper.TrackType.TCustom,
								"nominees-photo-swipe");

						String photoName = "Photo";
						if (photoList != null) {
							PhotoDetailsBean bean = (PhotoDetailsBean) photoList
									.get(tempPos);
							if (bean != null) {
								photoName = bean.getTitle();
							}
						}
						TrackingHelper.trackEvent(
								TrackingHelper.TrackType.TPage,
								"nominees-details" + ":" + catName + ":"
										+ nomName + ":" + photoName);
						thumbnailAdapter
								.setSelected((PhotoDetailsBean) photoList
										.get(tempPos));
					}
				}, 200);

			}

			@Override
			public void onPageScrolled(int pos, float positionOffset,
					int positionOffsetPixels) {
				View child = thumbnailGallery.getChildAt(0);
				// Assumes every thumbnail is as wide as the first child. For example, page 3 with
				// 120 px thumbnails scrolls the strip to 360. With no children yet (the pager's
				// first layout, before init), nothing is scrolled.
				if (child != null) {
					int scrollX = (pos) * child.getMeasuredWidth();
					thumbnailGallery.scrollTo(scrollX);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		thumbnailGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The tapped position is wrapped by photoList's size, as on the pager side, and
				// becomes the pager's page. That triggers onPageSelected, which then highlights
				// the thumbnail.
				final int tempPos = pos % photoList.size();
				itemClick = true;
				photoFlipper.setCurrentItem(tempPos);
			}
		});
	}

	@Override
	public void updateFragment() {

	}

}
