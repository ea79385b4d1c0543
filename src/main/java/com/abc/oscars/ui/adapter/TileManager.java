/*
 * Fills a TilesLayout with one fragment per home-screen tile described by a HomeDataBean.
 * installTiles picks the portrait or landscape tile list by comparing Utils.screenHeight and
 * Utils.screenWidth. For each tile it sizes a holder layout from the spans and the static
 * cellDimension values, gives it a new view id and attaches a fragment chosen by the tile type.
 * All fragments go into one transaction, and the title-to-fragment map lets removeTiles take them
 * out again. rearrangeTiles rereads the dimensions before removing and reinstalling, so the new
 * sizes apply.
 */
package com.abc.oscars.ui.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.listeners.DialogCallBackListener;
import com.abc.oscars.ui.controls.TilesLayout;
import com.abc.oscars.ui.fragments.BaseFragment;
import com.abc.oscars.ui.fragments.ListFragment;
import com.abc.oscars.ui.fragments.TabFragment;
import com.abc.oscars.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TileManager {

	public static final String tileTypes[] = { "tab", "twitter", "photo_gallery", "featured", "webview",
			"video_playlist", "blog", "video" };
	private final String DEBUG_TAG = TileManager.class.getSimpleName();
	/**
	 * Decremented before each use, so the first tile gets id 998. It is never reset, so ids keep
	 * falling across reinstalls.
	 */
	int containerId = 999;

	private TilesLayout tileLayout;
	private HomeDataBean bean;
	private LayoutInflater inflater;
	/**
	 * Static and shared by all instances: column width, column height, horizontal padding and
	 * description height in pixels, filled by mapCellDimension.
	 */
	public static int cellDimension[] = new int[4];
	private DialogCallBackListener listener = null;
	Handler UiHandler;

	private HashMap<String, BaseFragment> fragmentIdMap;

	public TileManager(Context activity, TilesLayout layout, HomeDataBean bean) {
		this.tileLayout = layout;
		this.bean = bean;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mapCellDimension(activity);
		UiHandler = new Handler() {
		};

	}

	public void setDialogListener(DialogCallBackListener listener) {
		this.listener = listener;
	}

	public void logTileDetails(HomeDataBean.Tiles.Item item, int width, int height, int frameId) {
		Utils.logger(DEBUG_TAG, "Item Title " + item.getTitle());
		Utils.logger(DEBUG_TAG, "Item Link " + item.getLink());
		Utils.logger(DEBUG_TAG, "Item Spanx " + item.getSpanx());
		Utils.logger(DEBUG_TAG, "Item Spanpy " + item.getSpanpy());
		Utils.logger(DEBUG_TAG, "Item type " + item.getType());
		Utils.logger(DEBUG_TAG, "Item id " + frameId);
	}

	public HashMap<String, BaseFragment> installTiles(Activity activity) {
		
		fragmentIdMap = null;
		// Proceeds only when the bean, its tiles and the portrait list exist, and, when the screen
		// is not taller than wide, the landscape list as well. Otherwise it shows a toast and
		// returns null.
		if (bean != null && bean.getTiles() != null && bean.getTiles().getTilesInPortrait() != null
				&& (Utils.screenHeight > Utils.screenWidth || bean.getTiles().getTilesInLanscape() != null)) {
			List<HomeDataBean.Tiles.Item> tileList;

			// A square screen counts as landscape.
			if (Utils.screenHeight > Utils.screenWidth) {
				tileList = bean.getTiles().getTilesInPortrait();
			} else {
				tileList = bean.getTiles().getTilesInLanscape();
			}
			Iterator<HomeDataBean.Tiles.Item> iterator = tileList.listIterator();
			fragmentIdMap = new HashMap<String, BaseFragment>();
			FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
			while (iterator.hasNext()) {
				try {

					HomeDataBean.Tiles.Item item = iterator.next();
					// Padding is added only between columns. For example, spanx 2 with a 100 px
					// column and 10 px padding gives 2*100 + 1*10 = 210 px.
					int width = (item.getSpanx() * cellDimension[0]) + ((item.getSpanx() - 1) * cellDimension[2]);
					// Every row adds its own description height. For example, spanpy 2 with a 100
					// px row and a 20 px description gives 2*100 + 2*20 = 240 px.
					int height = (item.getSpanpy() * cellDimension[1]) + (item.getSpanpy() * cellDimension[3]);
					int id = --containerId;
					BaseFragment fragment = null;
					// The holder is added to the layout before the type is checked, so a tile of
					// unknown type still leaves an empty holder in the layout.
					LinearLayout fragmentLayout = getTile(R.layout.tile_holder, width, height);
					fragmentLayout.setId(id);
					tileLayout.addView(fragmentLayout);
					// "twitter" gets a ListFragment; every other listed type gets a TabFragment. A
					// type not in tileTypes leaves the fragment null.
					if (item.getType().equalsIgnoreCase(tileTypes[0])) {
						fragment = new TabFragment();
					} else if (item.getType().equalsIgnoreCase(tileTypes[1])) {
						fragment = new ListFragment();
					}

					else if (item.getType().equalsIgnoreCase(tileTypes[2])) {
						fragment = new TabFragment();
					}

					else if (item.getType().equalsIgnoreCase(tileTypes[3])) {
						fragment = new TabFragment();
					}

					else if (item.getType().equalsIgnoreCase(tileTypes[5])) {
						fragment = new TabFragment();
					}

					else if (item.getType().equalsIgnoreCase(tileTypes[4])) {
						fragment = new TabFragment();
					}

					else if (item.getType().equalsIgnoreCase(tileTypes[6])) {
						fragment = new TabFragment();
					}

					else if (item.getType().equalsIgnoreCase(tileTypes[7])) {
						fragment = new TabFragment();
					}

					// Only tiles that got a fragment are added to the transaction and the map. The
					// map is keyed by title, so a repeated title replaces the earlier entry.
					if (fragment != null) {
						fragment.setDataItem(item);
						fragment.setDialogListener(listener);
						trans.add(id, fragment, item.getTitle());
						fragmentIdMap.put(item.getTitle(), fragment);
						logTileDetails(item, width, height, id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// Allowing state loss lets the commit go through even after the activity has saved
				// its state. A failure is printed, and forceLayout still runs.
				trans.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tileLayout.forceLayout();

		} else {
			Utils.toastMessage("Home Bean not valid.");
		}
		// Null when the bean has no tile list for the current orientation.
		return fragmentIdMap;
	}

	public void addTile() {

	}

	/**
	 * The fragments in the map are queued for removal, but the transaction is committed only when
	 * onDestroy is false. With onDestroy true the map, listener and inflater are dropped instead.
	 * The tile views are removed in both cases.
	 */
	public void removeTiles(Activity activity, boolean onDestroy) {
		FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
		if (fragmentIdMap != null) {
			for (BaseFragment item : fragmentIdMap.values()) {
				trans.remove(item);
			}
		}
		if (onDestroy) {
			if (fragmentIdMap != null) {
				fragmentIdMap.clear();
			}
			fragmentIdMap = null;
			listener = null;
			inflater = null;
		} else {
			trans.commit();
		}
		tileLayout.removeAllViews();
	}

	/**
	 * The dimensions must be remapped before installTiles, because tile sizes are computed from
	 * cellDimension.
	 */
	public void rearrangeTiles(Activity activity) {
		mapCellDimension(activity);
		removeTiles(activity, false);
		installTiles(activity);
	}

	/**
	 * it inflates the customized tile layout.
	 * 
	 * @param layoutId
	 * @param width
	 * @param height
	 * @return
	 */
	private LinearLayout getTile(int layoutId, int width, int height) {

		LinearLayout view = (LinearLayout) inflater.inflate(layoutId, null, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
		return view;

	}

	/**
	 * calculate width and height of the columns in tile layout.
	 * 
	 * @param activity
	 */
	private void mapCellDimension(Context activity) {
		// Width and height go through Utils.getDimension, while padding and description height are
		// truncated to int from Resources.getDimension.
		Resources r = activity.getResources();
		if (r != null) {
			cellDimension[0] = Utils.getDimension(activity, R.dimen.tile_column_width);
			cellDimension[1] = Utils.getDimension(activity, R.dimen.tile_column_height);
			cellDimension[2] = (int) r.getDimension(R.dimen.tile_layout_padding_horizontal);
			cellDimension[3] = (int) r.getDimension(R.dimen.tile_description_height);
		}

	}

}
