/*
 * Pager adapter that creates a PhotoFlipperFragment for each page from a list of PhotoFlipperBean.
 * In circular mode it reports Integer.MAX_VALUE pages and wraps positions with a modulo, so paging
 * seems endless. Each fragment receives the shared ImageView map, the pager's measured size, and
 * the crop flag, focus flag and click listener set on the adapter. Pages appear only after
 * updateList supplies data.
 */
package com.abc.oscars.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.abc.oscars.data.bean.PhotoFlipperBean;
import com.abc.oscars.data.listeners.FlipperOnClickListener;
import com.abc.oscars.ui.PhotoPopUp;
import com.abc.oscars.ui.fragments.PhotoFlipperFragment;
import com.abc.oscars.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class PhotoFlipperPagerAdapter extends FragmentStatePagerAdapter
		implements ComponentCallbacks2 {
	private List<PhotoFlipperBean> list;
	private boolean isCircular;
	private ViewPager viewPager;
	private static final String TAG = PhotoFlipperPagerAdapter.class
			.getSimpleName();
	private FlipperOnClickListener onClickListener;
	private HashMap<Integer, ImageView> imageList;
	private boolean isFocusNeeded;
	private boolean isCropNeeded;

	public PhotoFlipperPagerAdapter(Context context, FragmentManager fm,
			HashMap<Integer, ImageView> imgaeList, ViewPager viewPager,
			boolean isCircular) {
		super(fm);
		this.imageList = imgaeList;
		this.viewPager = viewPager;
		this.isCircular = isCircular;
		// Photos are not cropped when the host is PhotoPopUp, and are cropped in any other
		// context.
		if (context instanceof PhotoPopUp) {
			isCropNeeded = false;
		} else {
			isCropNeeded = true;
		}
	}
	
	/**
	 * Read in getItem, so it affects only fragments created after the call.
	 */
	public void setFocusNeedded(boolean isFocusNeeded) {
		this.isFocusNeeded = isFocusNeeded;
	}

	public void setOnClickListener(FlipperOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		int retVal = 0;
		if (list != null) {
			// An empty circular list reports 0 pages, so getItem is never asked for a page and
			// never computes a modulo by zero.
			if (isCircular && !list.isEmpty()) {
				retVal = Integer.MAX_VALUE;
			} else {
				retVal = list.size();
			}
		}
		return retVal;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public void updateList(List<PhotoFlipperBean> imageList) {
		this.list = imageList;
		notifyDataSetChanged();

	}

	@Override
	public Fragment getItem(int i) {
		// Maps the virtual page to a real item. For example, page 7 over 3 photos gives position
		// 1.
		int position = i % list.size();
		PhotoFlipperFragment fragment = new PhotoFlipperFragment(position,
				list.get(position));
		fragment.setCropNeeded(isCropNeeded);

		fragment.setRetainInstance(true);
		fragment.setToalItemCount(list.size());
		// Passes the pager's measured size at creation time. This is 0 before the pager's first
		// layout pass.
		fragment.putData(imageList, viewPager.getMeasuredHeight(), viewPager.getMeasuredWidth());
		fragment.setFocusNeedded(isFocusNeeded);

		fragment.setOnClickListener(onClickListener);
		return (fragment);
	}

	/**
	 * Memory callbacks only log, and no caches are released here.
	 */
	@Override
	public void onTrimMemory(int level) {
		Utils.logger("Memory", "onTrimMemory " + level);
	}

	@Override
	public void onLowMemory() {
		Utils.logger("Memory", "onLowMemory ");

	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {

	}
	
	/**
	 * Empties the stored list, the same object passed to updateList, so the caller's list is
	 * emptied too. It then drops the pager, listener and image map references.
	 */
	public void destroyAll() {
		if(list != null) {
			list.clear();
			list = null;
		}
		viewPager = null;
		onClickListener = null;
		if(imageList != null) {
			imageList = null;
		}

	}

}
