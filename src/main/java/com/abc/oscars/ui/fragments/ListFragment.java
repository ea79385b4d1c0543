/*
 * Shows a Twitter feed for a tile in a fixed-size list and opens TwitterActivity at the tapped
 * position. init sizes the list and focus image from the tile's span and the shared cell
 * dimensions, sets up the adapter and installs touch handling. requestData then loads tweets for
 * the tile's handle through CacheManager and hands them to the adapter on the UI thread. The last
 * feed is also kept in a static field that getTweetData exposes.
 */
package com.abc.oscars.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.ui.TwitterActivity;
import com.abc.oscars.ui.adapter.TileManager;
import com.abc.oscars.ui.adapter.TwitterListAdapter;

import java.util.List;

import twitter4j.Status;

public class ListFragment extends BaseFragment {
	private ListView listView;
	private TwitterListAdapter adapter;
	private ViewGroup parentScrollView;
	private ImageView focusImage;
	/**
	 * Shadows the base class field; init copies the base value here.
	 */
	private HomeDataBean.Tiles.Item dataItem;
	/**
	 * Static, so the latest feed outlives this fragment and is shared by every instance.
	 */
	private static List<Status> tweet=null;
	public ListFragment(){

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Controls are found here rather than in getUiControls because init needs them at once.
		final RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.list_fragment_content, null);
		listView = (ListView)view.findViewById(R.id.list);
		focusImage = (ImageView)view.findViewById(R.id.focus_img);

		init();
		requestData();
		return view;
	}

	@Override
	public void getUiControls(View container) {

	}

	@Override
	public void init() {
		dataItem = getDataItem();

		// Width is spanx cells plus the gaps between them. Example: spanx 2, cellDimension[0] 300
		// and cellDimension[2] 10 give 2*300 + 1*10 = 610.
		int width = (dataItem.getSpanx() * TileManager.cellDimension[0])
				+ ((dataItem.getSpanx() - 1) * TileManager.cellDimension[2]);
		int height = (dataItem.getSpanpy() * TileManager.cellDimension[1])
					 + ((dataItem.getSpanpy() - 1) * TileManager.cellDimension[3]);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		listView.setLayoutParams(params);
		focusImage.setLayoutParams(params);
		// The adapter starts empty; requestData fills it.
		adapter = new TwitterListAdapter(getActivity() , null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is passed as a String extra named "position".
				startActivity(new Intent(getActivity(), TwitterActivity.class).putExtra("position", String.valueOf(position)));
			}

		});

		// keep an enclosing ScrollView from stealing the list's scroll gestures
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The lookup runs on the first touch; if no ScrollView is found the field stays
				// null and the walk repeats on later touches.
				if (parentScrollView == null) {
					parentScrollView = (ViewGroup)listView.getParent();
					while (parentScrollView != null && !(parentScrollView instanceof ScrollView)) {
						parentScrollView = (ViewGroup)parentScrollView.getParent();
					}
					if (parentScrollView != null) {
						parentScrollView.setOnTouchListener(new CustomOnTouchListener());
					}
				}
				if (parentScrollView != null) {
					parentScrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the ListView still handle the event itself.
				return false;


			}
		});

	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void requestData() {
		CacheManager.getInstance().isLoggedInTwitter(getActivity());
		CacheManager.getInstance().loadTwitterTweets(dataItem.getHandle(), new DataFetchAdapter() {
			@Override
			public void fetchedTwitterFeeds(final List<Status> twitterFeeds) {
				// A feed arriving after the fragment is detached is dropped, including the static
				// copy.
				if (getActivity() != null) {
					tweet=twitterFeeds;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (adapter != null) {
								adapter.updateTwitterList(twitterFeeds);
							}
						}
					});
				}

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (parentScrollView != null) {
			parentScrollView.setOnTouchListener(null);
			parentScrollView = null;
		}
		// Clearing the image releases its drawable before the view is dropped.
		focusImage.setImageBitmap(null);
		focusImage.setImageDrawable(null);
		focusImage = null;
		adapter = null;
		listView = null;
	}

	/**
	 * Installed on the ScrollView. While a down or move lands strictly inside the list's on-screen
	 * bounds, the ScrollView is told not to intercept and the list takes focus; returning true
	 * consumes the event there. Points on the list's edges count as outside.
	 */
	class CustomOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int lstvTop, lstvBottom, lstvLeft, lstvRight;
			float x, y;
			int[] arr = { 1, 2 };
			boolean returnValue = true;

			// Screen coordinates match the raw event coordinates, so both share one origin; the
			// array's initial values are overwritten.
			listView.getLocationOnScreen(arr);
			lstvTop = arr[1];
			lstvBottom = arr[1] + listView.getHeight();
			lstvLeft = arr[0];
			lstvRight = arr[0] + listView.getWidth();
			x = event.getRawX();
			y = event.getRawY();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if ((x > lstvLeft) && (x < lstvRight) && (y > lstvTop) && (y < lstvBottom)) {

					parentScrollView.clearFocus();
					parentScrollView.requestDisallowInterceptTouchEvent(true);
					listView.requestFocus();
				} else {
					returnValue = false;
				}


			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if ((x > lstvLeft) && (x < lstvRight) && (y > lstvTop) && (y < lstvBottom)) {


					parentScrollView.clearFocus();
					parentScrollView.requestDisallowInterceptTouchEvent(true);
					listView.requestFocus();

				} else {

					returnValue = false;
				}


			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The list still takes focus, but false lets the ScrollView handle the release.
				parentScrollView.clearFocus();
				parentScrollView.requestDisallowInterceptTouchEvent(true);
				listView.requestFocus();
				returnValue = false;
			} else {
				returnValue = false;
			}
			return returnValue;
		}
	}

	public static List<Status> getTweetData(){
		return tweet!=null?tweet:null;
	}
	@Override
	public void updateFragment() {
		// The fragment must be attached to an Activity when this is called.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});

	}

}
