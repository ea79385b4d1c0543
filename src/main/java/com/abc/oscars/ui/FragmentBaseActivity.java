/*
 * Serves as the base for the app's screens: when the app configuration is missing it hands over to
 * the splash screen, and otherwise it goes fullscreen, picks an orientation for the subclass and
 * clears the image cache. Subclasses call updateSupportedFeatures with the current feature id to
 * rebuild the horizontal navigation bar, which holds one tab per supported feature followed by an
 * info tab. Each tab starts its activity and finishes the current one. After the first layout pass
 * the bar scrolls so that the selected tab sits at the left edge. The static currentSelectedIndex
 * carries the selected position from one activity instance to the next, where it picks the slide
 * direction; setFeature supplies the JSON read by getConfiguration and getId.
 */
package com.abc.oscars.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.FeatureBean;
import com.abc.oscars.imagedownload.ImageDownloader;
import com.abc.oscars.utils.TrackingHelper;
import com.abc.oscars.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Abstract Activity Class for all the fragments
 * 
 */
public abstract class FragmentBaseActivity extends Activity implements UIBase {

	public static final String FEATURE_VIDEO_GALLERY = "video";
	public static final String FEATURE_PHOTO_GALLERY = "photo";
	public static final String FEATURE_NOMINEE = "nominees";
	public static final String FEATURE_INFO = "info";
	public static final String FEATURE_HOME = "home";
	public static final String FEATURE_MYPICKS = "mypicks";
	public static final String FEATURE_BACKSTAGEPASS = "backstagepass";
	public static final String SHARE_TITLE = "shareTitle";
	public static final String SHARE_MESSAGE = "shareMessage";
	public static final String SHARE_URL_PATTERN = "shareURLPattern";
	public static final String DISPLAY_AD_TAG = "displayAdTag";
	
	public static final String FACEBOOK = "facebook";
	public static final String TWITTER = "twitter";
	public static final String CONVIVA = "conviva";
	/**
	 * Set by updateSupportedFeatures and set to null by cleanUp, so scrollTo works only after the
	 * bar has been built and before the activity is destroyed.
	 */
	public HorizontalScrollView supportedFeatureParentLayout;
	/**
	 * Created in onCreate as one instance shared by every tab. Its WRAP_CONTENT width lets each
	 * tab's measured width follow its own content, and those are the widths that
	 * calculateChildMeasurements adds up.
	 */
	private RelativeLayout.LayoutParams navigatorTabParams;
	@SuppressWarnings("unused")
	private int layoutWidth = 0;
	private int scrollWidth = 0;
	private int childCount = 0;
	/**
	 * Holds the widths of the children before the selected one; entries from the selected child
	 * onward stay 0.
	 */
	private int[] childMeasurements = null;
	private JSONObject feature;
	/**
	 * Has one slot per supported feature, in configuration order; a non-null value means the bar
	 * was built before and must be cleaned up first.
	 */
	private RelativeLayout[] tabViewList;
	private RelativeLayout infoTabView;
	/**
	 * This is static, so it outlives the activity that set it: the next activity's tab click
	 * compares against it to choose the slide direction. As a byte it holds values from -128 to
	 * 127.
	 */
	private static byte currentSelectedIndex;
	public static String IS_PUBLIC = "ispublic";
	protected static final String INVITE_TITLE="inviteTitle";
	protected static final String INVITE_MESSAGE="inviteMessage";
	public static final String PARAM = "param";
	
	/**
	 * Set when the app configuration is missing and the activity is finished
	 * in favour of the splash screen.
	 */
	protected boolean isRestartMode;

	/**
	 * The onCreate method of Android is overriden in this activity to set the
	 * orientation of the activity, hide the title bar and show it FullScreen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the splash screen may run without configuration; any other screen redirects to it.
		// The early return skips the rest of setup, so subclasses can check isRestartMode after
		// super.onCreate and skip their own setup.
		if (Utils.getAppConfig() == null && !(this instanceof SplashActivity)) {
			startActivity(new Intent(getApplicationContext(), SplashActivity.class));
			isRestartMode = true;
			finish();
			return;
		}
		
		// Android requires requestWindowFeature to run before content is added, so this has to
		// come before a subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Utils.orientationChange();
		setOrientation();
		ImageDownloader.getInstance(getApplicationContext()).clearCache();
		navigatorTabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Example: a BackstagepassActivity whose app state is 4 is locked to sensor landscape, while
	 * one in state 2 makes no orientation request at all. VideoViewHomePopup follows the sensor
	 * freely, a VideoListActivity on a tablet layout also follows the sensor, and every other case
	 * is sensor portrait.
	 */
	protected void setOrientation() {

		if (this instanceof BackstagepassActivity) {
			int appState = Utils.getAppState().getAppState();
			if (appState >= 3 && appState <= 5) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else if (this instanceof VideoViewHomePopup) {
			Activity activity = (Activity) Utils.activityLifeCycleHandler.getList().get(0);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			if (getResources().getBoolean(R.bool.isTabletLayout) && this instanceof VideoListActivity)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * Implemented a method OnLowMemory that is called when the device is
	 * running low on memory. The method resets the image downloader.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Utils.logger("FragmentBaseActivity", "onLowMemory");
		Utils.toastMessage("FragmentBaseActivity onLowMemory");
		ImageDownloader.getInstance(getApplicationContext()).reset();
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running.
	 * 
	 * @param newConfig
	 *            The new device configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// On tablet layouts the padding dimension is read again so it can resolve for the new
		// configuration. The loop bound leaves out the last child, which is the info tab appended
		// last with its fixed 5-pixel padding.
		if (getResources().getBoolean(R.bool.isTabletLayout)) {
			LinearLayout supportedFeature = (LinearLayout) findViewById(R.id.featureSupportedLayout);
			if (supportedFeature != null) {
				for (int i = 0; i < supportedFeature.getChildCount() - 1; i++) {
					View tabView = supportedFeature.getChildAt(i);

					tabView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.supported_feature_padding_right), 0);
					tabView.requestLayout();
				}
				supportedFeature.requestLayout();
			}
		}

		Utils.orientationChange();
		ImageDownloader.getInstance(getApplicationContext()).clearCache();
	}

	/**
	 * Detaches listeners and drops references to the inflated tabs. The anonymous listeners
	 * capture this activity, so they need to be released. The method also runs before the bar is
	 * rebuilt.
	 */
	private void cleanUp() {
		RelativeLayout infoIconLayout = (RelativeLayout) findViewById(R.id.info_icon_layout);
		if (infoIconLayout != null)
			infoIconLayout.setOnClickListener(null);
		ImageView infoIcon = (ImageView) findViewById(R.id.info_image);
		if (infoIcon != null) {
			infoIcon.setOnClickListener(null);
			infoIcon.setOnTouchListener(null);
		}

		if (tabViewList != null) {
			for (int i = 0; i < tabViewList.length; i++) {
				tabViewList[i].setOnClickListener(null);
				tabViewList[i].setOnTouchListener(null);
				tabViewList[i] = null;
			}
			tabViewList = null;
		}

		if (infoTabView != null) {
			infoTabView.setOnClickListener(null);
			infoTabView.setOnTouchListener(null);
			infoTabView = null;
		}

		if (supportedFeatureParentLayout != null) {
			supportedFeatureParentLayout.setOnTouchListener(null);
			supportedFeatureParentLayout.setBackgroundDrawable(null);
			supportedFeatureParentLayout = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Exceptions raised during cleanup are ignored, so super.onDestroy still runs.
		try {
			feature = null;
			navigatorTabParams = null;
			View tickerLayout = findViewById(R.id.ticker_layout_bg);
			if (tickerLayout != null)
				tickerLayout.setBackgroundDrawable(null);

			cleanUp();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void click(View v) {
		Utils.toastMessage("View Width : " + v.getMeasuredWidth() + "View Height: " + v.getMeasuredHeight());
	}

	public void setFeature(JSONObject feature) {
		this.feature = feature;
	}

	/**
	 * Implemented methods of UIBase interface
	 */
	public void getUiControls(View view) {
	}

	public void init() {
	}

	public void bindListeners() {
	}

	public void requestData() {
	}

	@Override
	public void updateFragment() {

	}

	/**
	 * optJSONObject yields null when the key is absent or its value is not an object, so callers
	 * get null in those cases as well as when no feature has been set.
	 */
	public JSONObject getConfiguration(String element) {
		return feature != null ? feature.optJSONObject(element) : null;
	}

	/**
	 * Returns null when no feature is set or it has no "id" string; the JSONException is only
	 * printed.
	 */
	public String getId() {
		if (feature != null) {
			try {
				return feature.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Does a two-level lookup. Example: with feature {"a":{"b":1}}, getConfiguration("a","b")
	 * returns 1, and a missing "a" or "b" returns null.
	 */
	public Object getConfiguration(String key, String subElement) {

		JSONObject jsonObject = getConfiguration(key);
		return jsonObject != null ? jsonObject.opt(subElement) : null;
	}

	/**
	 * Method to generate parent navigation tabs.
	 * 
	 * @param Activity
	 *            activity - Current activity object
	 * @param String
	 *            id - Id of the feature whose navigation tab is to be
	 *            highlighted; null highlights the info tab
	 */
	void updateSupportedFeatures(final Activity activity, final String id) {

		// Clean up previous icon on list
		if (tabViewList != null)
			cleanUp();
		// The current layout must contain the scroll bar, both fading edges, info_image,
		// info_icon_layout, selected_tab_underline_info and featureSupportedLayout, since each is
		// used without a null check.
		supportedFeatureParentLayout = (HorizontalScrollView) findViewById(R.id.supported_feature_parent_layout);
		final ImageView faddingEdgeLeft = (ImageView) findViewById(R.id.fadding_edge_left);
		final ImageView faddingEdgeRight = (ImageView) findViewById(R.id.fadding_edge_right);
		// On press and on release, the left fade shows once the bar has scrolled away from its
		// start (scrollX > 0); otherwise the right fade shows. Returning false leaves scrolling to
		// the HorizontalScrollView.
		supportedFeatureParentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (supportedFeatureParentLayout.getScrollX() > 0) {
						faddingEdgeLeft.setVisibility(View.VISIBLE);
						faddingEdgeRight.setVisibility(View.GONE);
					} else {
						faddingEdgeLeft.setVisibility(View.GONE);
						faddingEdgeRight.setVisibility(View.VISIBLE);
					}
					break;

				case MotionEvent.ACTION_UP:
					if (supportedFeatureParentLayout.getScrollX() > 0) {
						faddingEdgeLeft.setVisibility(View.VISIBLE);
						faddingEdgeRight.setVisibility(View.GONE);
					} else {
						faddingEdgeLeft.setVisibility(View.GONE);
						faddingEdgeRight.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		final LayoutInflater inflater = activity.getLayoutInflater();

		final ImageView infoIcon = (ImageView) findViewById(R.id.info_image);

		// Clearing off all the view from featureSupportLayout Linear Layout
		final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.featureSupportedLayout);
		final List<FeatureBean> features = Utils.appConfig.getSupportedFeatures();
		// The old tabs are removed so that repeated calls rebuild the bar instead of appending to
		// it.
		layout.removeAllViews();
		byte index = 0;
		int i = 0;
		tabViewList = new RelativeLayout[features.size()];
		for (final FeatureBean featureBean : features) {
			int colorA = getResources().getColor(R.color.oscar_yellowish_b9ab7a);
			int colorB = getResources().getColor(R.color.oscar_yellowish_f7f2bc);
	        // Builds a vertical gradient from colorA at the top to colorB 20 pixels down, clamped
	        // beyond that, and applies it only to the titles of unselected tabs.
	        Shader textShader=new LinearGradient(0, 0, 0, 20,
	                new int[]{colorA,colorB},
	                new float[]{0, 1}, Shader.TileMode.CLAMP);
			final RelativeLayout tabView = (RelativeLayout) inflater.inflate(R.layout.navigator_tab, null, false);

			final TextView tv = (TextView) tabView.findViewById(R.id.text);
			tv.setTypeface(Utils.getNeutraface2Text_Demi());
			tv.setText(featureBean.getTitle().toUpperCase());

			// A null tag marks an unselected tab. Only the selected feature tab gets a tag, and
			// calculateChildMeasurements stops at that tag.
			tabView.setTag(null);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout layout = (RelativeLayout) v;
					// A feature id with no mapped activity only shows a toast and does not
					// navigate.
					Class<?> cls = Utils.featureMapping.get(featureBean.getId());
					if (cls == null) {
						Utils.toastMessage("Coming soon!!!");
					} else {

						if (featureBean != null) {
							TrackingHelper.SetCurrentScreen(featureBean.getTitle().toUpperCase());
							TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "navigation-tap:" + featureBean.getTitle().toUpperCase());
						}
						// Tapping the tab of the current screen records tracking but does not
						// navigate.
						if (!cls.getName().equals(activity.getClass().getName())) {
							startActivity(new Intent(activity, cls));
							// When leaving VideoListActivity, the first activity in the lifecycle
							// handler's list is finished as well.
							if (activity instanceof VideoListActivity) {
								Activity activityvalue = (Activity) Utils.activityLifeCycleHandler.getList().get(0);
								activityvalue.finish();
							}
							activity.finish();
							// Example: if the previous selection was 1, tapping position 3 gives 3
							// > 1 and slides in from the right, while tapping 0 slides in from the
							// left. The new position is then stored for the next activity.
							int index = features.indexOf(featureBean);
							if (index > currentSelectedIndex) {
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							} else {
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							currentSelectedIndex = (byte) index;
						}
					}
				}
			});
			// Pressing shows the underline and the highlight colour. On release or cancel the
			// underline stays only for the selected feature. Returning false lets the click
			// listener still fire.
			tabView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					RelativeLayout layout = (RelativeLayout) v;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layout.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
						tv.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9d362));
						break;

					case MotionEvent.ACTION_UP:
						// Feature ids are matched against the selected id case-insensitively.
						if (id == null || !featureBean.getId().equalsIgnoreCase(id)) {
							layout.findViewById(R.id.selected_tab_underline).setVisibility(View.GONE);
						} else {
							layout.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
							tv.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9d362));
						}
						break;

					case MotionEvent.ACTION_CANCEL:
						if (id == null || !featureBean.getId().equalsIgnoreCase(id)) {
							layout.findViewById(R.id.selected_tab_underline).setVisibility(View.GONE);
						} else {
							layout.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
							tv.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9d362));
						}
						break;

					default:
						break;
					}
					return false;
				}
			});
			tabView.setLayoutParams(navigatorTabParams);
			tabView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.supported_feature_padding_right), 0);
			layout.addView(tabView);
			// The selected tab gets the highlight, the underline and a tag, and its position is
			// recorded. Every other tab gets the gradient text.
			if (id != null && featureBean.getId().equalsIgnoreCase(id)) {
				 tv.setTextColor(getResources().getColor(R.color.oscar_yellowish_f9d362));
				tabView.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
				tabView.setTag(id);
				currentSelectedIndex = index;
			} else {
		        tv.getPaint().setShader(textShader);	
			}
			index++;
			tabViewList[i++] = tabView;
		}

		int colorA = getResources().getColor(R.color.oscar_yellowish_b9ab7a);
		int colorB = getResources().getColor(R.color.oscar_yellowish_f7f2bc);
		new LinearGradient(0, 0, 0, 20,
				new int[]{colorA,colorB},
				new float[]{0, 1}, Shader.TileMode.CLAMP);

		// The info tab is appended after every feature tab, so it is always the last child. It
		// shows an image instead of text.
		infoTabView = (RelativeLayout) inflater.inflate(R.layout.navigator_tab, null, false);
		TextView tv = (TextView) infoTabView.findViewById(R.id.text);
		tv.setVisibility(View.GONE);
		ImageView info = (ImageView) infoTabView.findViewById(R.id.image);
		info.setVisibility(View.VISIBLE);
		infoTabView.setTag(null);
		infoTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackingHelper.SetCurrentScreen("INFO");
				TrackingHelper.trackEvent(TrackingHelper.TrackType.TCustom, "navigation-tap:" + "INFO");
				startActivity(new Intent(activity, InfoActivity.class));
				if (activity instanceof VideoListActivity) {
					Activity activityvalue = (Activity) Utils.activityLifeCycleHandler.getList().get(0);
					activityvalue.finish();
				}
				activity.finish();
				// Sets the index past every feature position (while the value fits in a byte), so
				// a later feature tab tap compares lower and slides in from the left.
				currentSelectedIndex = (byte) (features.size() + 1);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		infoTabView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout relativeLayout = (RelativeLayout) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					relativeLayout.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
					break;

				case MotionEvent.ACTION_UP:
					if (id == null) {
						relativeLayout.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
					} else {
						relativeLayout.findViewById(R.id.selected_tab_underline).setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (id == null) {
						relativeLayout.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
					} else {
						relativeLayout.findViewById(R.id.selected_tab_underline).setVisibility(View.GONE);
					}
						break;
				default:
					break;
				}
				return false;
			}
		});
		infoTabView.setLayoutParams(navigatorTabParams);
		infoTabView.setPadding(0, 0, 5, 0);
		layout.addView(infoTabView);
		// A null id means the info screen is current, so the info tab shows the active icon and
		// its underline.
		if (id == null) {
			info.setImageResource(R.drawable.info_active);
			infoTabView.findViewById(R.id.selected_tab_underline).setVisibility(View.VISIBLE);
		} else {
			info.setImageResource(R.drawable.info_inactive);
			infoTabView.findViewById(R.id.selected_tab_underline).setVisibility(View.GONE);
		}

		final LinearLayout selectedTabUnderlineInfo = (LinearLayout) findViewById(R.id.selected_tab_underline_info);
		RelativeLayout infoIconLayout = (RelativeLayout) findViewById(R.id.info_icon_layout);
		// This separate listener serves the info controls in the activity's own layout. It
		// finishes the activity before starting InfoActivity and, unlike the info tab, records no
		// tracking and leaves currentSelectedIndex unchanged.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				startActivity(new Intent(activity, InfoActivity.class));
				FragmentBaseActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		};

		infoIconLayout.setOnClickListener(listener);
		infoIcon.setOnClickListener(listener);

		// Gives the same press feedback as the tabs, but on the layout's own info underline.
		infoIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					selectedTabUnderlineInfo.setVisibility(View.VISIBLE);
					break;

				case MotionEvent.ACTION_UP:
					if (id == null) {
						selectedTabUnderlineInfo.setVisibility(View.VISIBLE);
					} else {
						selectedTabUnderlineInfo.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (id == null) {
						selectedTabUnderlineInfo.setVisibility(View.VISIBLE);
					} else {
						selectedTabUnderlineInfo.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});

		// findViewById on a view with that view's own id returns the view itself.
		if (id == null) {
			selectedTabUnderlineInfo.findViewById(R.id.selected_tab_underline_info).setVisibility(View.VISIBLE);
		}

		// Scroll to appropriate view based on selected view
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				scrollTo(calculateChildMeasurements(layout));
			}
		});
		layout.invalidate();
		supportedFeatureParentLayout.invalidate();
	}

	/**
	 * @param index
	 *            Horizontal offset in pixels to scroll the navigation bar to
	 */
	public void scrollTo(int index) {
		// Scroll horizontal view to desired location.
		supportedFeatureParentLayout.scrollTo(index, 0);
	}

	/**
	 * Method to calculate supported feature child measurements.
	 */
	public int calculateChildMeasurements(final LinearLayout layout) {
		// Initialize variables
		scrollWidth = 0;
		// Example: with tab widths 120, 90 and 150 and the tag on the third, the result is 210,
		// which puts the selected tab at the left edge. With no tagged child (the info screen),
		// the sum covers every child, and HorizontalScrollView clamps the scroll to its far right
		// end.
		childCount = layout.getChildCount();
		childMeasurements = new int[childCount];

		// Sum the widths of the children that come before the selected view.
		for (int i = 0; i < childCount; i++) {
			// If view is selected do not consider width of subsequent views
			if (layout.getChildAt(i).getTag() != null) {
				break;
			}
			childMeasurements[i] = layout.getChildAt(i).getMeasuredWidth();
			// Add child size to calculated value.
			scrollWidth += childMeasurements[i];
		}
		return scrollWidth;
	}
}
