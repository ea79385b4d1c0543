/*
 * Drives an on-screen TickerView for an activity. The constructor wires touch handling and, when
 * the app state allows, calls updateTickerVisibility. That method starts a Timer whose task
 * fetches ticker data every minute, broadcasts app-state changes, and then fetches backstage data
 * to add the camera title before handing the bean to the view. The latest bean is kept in a static
 * field shared by all instances. stopTicking detaches the view and leaves ticker null.
 */
package com.abc.oscars.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.DataFetchAdapter;
import com.abc.oscars.data.bean.AEGTickerBean;
import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.ui.controls.TickerView;

import java.util.Timer;
import java.util.TimerTask;

public class SetUpTicker {

	private static final long TICKER_DELAY = 1 * 60 * 1000;// One Minute
	// Ticker
	private TickerView ticker;

	/**
	 * Static, so it outlives any one SetUpTicker: the first fetch of a new instance is compared
	 * with the state an earlier instance saw, and no broadcast is sent if that state has not
	 * changed.
	 */
	private static AEGTickerBean aegTickerBean;

	private Timer timer;
	private TimerTask task;
	
	/**
	 * Compared with MotionEvent action codes in the touch listener and incremented on each match;
	 * it starts at 0, which equals ACTION_DOWN.
	 */
	private int count =0;

	public SetUpTicker(Activity activity) {

		ticker = (TickerView) activity.findViewById(R.id.ticker);
		ticker.setActivity(activity);
		// The listener returns true for every event, so the view keeps receiving the rest of the
		// gesture; ACTION_DOWN clears the static TickerView.flag and ACTION_UP or ACTION_CANCEL
		// sets it again.
		ticker.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The first touch whose action matches the counter stops the
				// ticker and advances the counter
				if(count == event.getAction()){
					TickerView.flag = false;
					count ++;
				}
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					TickerView.flag = false;
					break;

				case MotionEvent.ACTION_UP:
					TickerView.flag = true;
					break;

				case MotionEvent.ACTION_CANCEL:
					TickerView.flag = true;
					break;
				default:
					break;
				}

				return true;
			}
		});

		// This accepts states 3 to 5, but updateTickerVisibility shows and scrolls the view only
		// for 3 or 5.
		if (isTickerRequired()) {

			updateTickerVisibility();
		}
	}

	/**
	 * Checks the App State. The ticker is required only while the state is
	 * between 3 and 5 (inclusive).
	 */
	private boolean isTickerRequired() {
		boolean isTickerReq = false;
		// Any exception while reading the state is swallowed and treated as not required.
		try {
			int app_state = Utils.getAppState().getAppState();
			if (app_state >= 3
					&& app_state <= 5) {
				isTickerReq = true;
			}
		} catch (Exception e) {
			
		}
		return isTickerReq;
	}

	private void init() {
		timer = new Timer();

		task = new TimerTask() {
			@Override
			public void run() {
				// run() executes on the Timer's own thread each period; the same adapter gets the
				// ticker result first and, by passing itself to loadBackStageData, the backstage
				// result after it.
				CacheManager.getInstance().loadAEGTickerData(new DataFetchAdapter() {
					@Override
					public void fetchedAEGTickerBean(AEGTickerBean result) {

						int appState = result.getAppState();

						// Send broadcast for app state change only when there
						// is a change in app state.
						if (aegTickerBean == null
								|| aegTickerBean.getAppState() != appState) {

							// start/stop app state call
							if (appState >= 8) {
								// States 8 and above start the app-state sync; any lower state
								// stops it.
								CacheManager.getInstance().startAppStateSync();
							} else {
								CacheManager.getInstance().stopAppStateSync();
							}

							Utils.getAppState().setAppState(appState);

							Intent intent = new Intent();
							intent.setAction("com.mportal.oscars.data.ACTION.APP.STATE.CHANGED");
							Utils.context.sendBroadcast(intent);

						}

						// Stored before loadBackStageData is called, so fetchedBackStage can read
						// the current camera from this bean.
						aegTickerBean = result;

						CacheManager.getInstance().loadBackStageData(this);
					}

					@Override
					public void fetchedBackStage(BackStageBean bean) {
						if (bean != null && bean.isSuccess()) {
							String title = bean.getCameraTitle(aegTickerBean
									.getCurrentCamera());

							if (title != null) {
								aegTickerBean.setCameraTitle(title);
							}
							// stopTicking sets ticker to null, so a result that arrives after
							// teardown is dropped here.
							if (ticker != null)
								ticker.addTickerBean(aegTickerBean);
						}
					}
				});

			}
		};

	}

	public void updateTickerVisibility() {
		try {
			int appState = Utils.getAppState().getAppState();
			if (appState == 5
					|| appState == 3) {
				// Only the first call in state 3 or 5 creates and schedules the task, which runs
				// at once and then every 60000 ms; later calls only keep the view visible.
				if (timer == null || task == null) {
					init();
					timer.schedule(task, 0, TICKER_DELAY);
					// The scroll loop is never stopped, so it is started only once.
					if (ticker.handler == null) {
						ticker.startTicker();
					}
				}

				ticker.setVisibility(View.VISIBLE);
			} else {
				ticker.setVisibility(View.GONE);
				Utils.cancelTimerTask(timer, task);
				// Cleared so that a later call in state 3 or 5 passes the null check and schedules
				// a new Timer.
				timer = null;
				task = null;
			}
		} catch (Exception e) {
			
		}
	}

	public void stopTicking() {
		try {
			Utils.cancelTimerTask(timer, task);
			removewViews();
			ticker.clear();
			ticker.setActivity(null);
			ticker.setOnTouchListener(null);
			((ViewGroup) ticker.getParent()).removeView(ticker);
		} catch (Exception e) {
			
		}
		ticker = null;
	}

	public void removewViews() {
		try {
			if (ticker != null)
				ticker.removewViews();
		} catch (Exception e) {
		}
	}

}
