/*
 * Tracks the app's live activities to decide when to shut shared services down and when to restart
 * from the splash screen. Created activities are kept in a list. When the last one is destroyed
 * outside a configuration change, sync, socket, utilities and tracking are closed. When a tracked
 * activity resumes after more than five minutes paused, with more than thirty minutes since the
 * last sync, the splash screen is started from the oldest activity and each tracked activity is
 * finished. A static flag, set on resume and cleared on pause, is read through isInForeGround.
 */
package com.abc.oscars.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.abc.oscars.data.CacheManager;
import com.abc.oscars.data.SocketClient;
import com.abc.oscars.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class: ActivityLifeCycleHandler
 * 
 * @Work to do: Check if the current time gap between current Activity and previous Activity, to know whether its needs data sync or not.
 */

public class ActivityLifeCycleHandler implements Application.ActivityLifecycleCallbacks {
	
	private List<Activity> list = null;
	private long lastPauseTime;
	private static boolean isInForeground = false;
	/**
	 * 300000 ms (five minutes); the sync threshold below is 1800000 ms (thirty minutes).
	 */
	private static final long THRESHOLD_TIME = 1000 * 60 * 5;
	private static final long SYNC_THRESHOLD_TIME = 1000 * 60 * 30;
	
	public ActivityLifeCycleHandler() {
		list = new ArrayList<Activity>();
	}
	
	@Override
	public void onActivityCreated(Activity arg0, Bundle arg1) {
		Utils.logger("Multiple", "onActivityCreated " + arg0.toString());
		if(list != null && !list.contains(arg0))
			list.add(arg0);
	}

	@Override
	public void onActivityDestroyed(Activity arg0) {
		Utils.logger("Multiple", "onActivityDestroyed " + arg0.toString());
		int index = list.indexOf(arg0);
		if (index != -1)
			list.remove(index);
		// isChangingConfigurations skips shutdown when the last activity is only being recreated,
		// as on rotation.
		if (list.size() < 1 && !arg0.isChangingConfigurations()) {
			CacheManager.getInstance().stopAppStateSync();
			SocketClient.getInstance().close();
			Utils.destroy();
			TrackingHelper.clear();
		}
	}

	@Override
	public void onActivityPaused(Activity arg0) {
		Utils.logger("Multiple", "onActivityPaused " + arg0.toString());
		lastPauseTime = System.currentTimeMillis();
		isInForeground = false;
	}

	public static boolean isInForeGround() {
		return isInForeground;
	}
	
	@Override
	public void onActivityResumed(Activity arg0) {
		try {
			Utils.logger("Multiple", "onActivityResumed " + arg0.toString());
			isInForeground = true;
			if(list.contains(arg0)) {
				long time = System.currentTimeMillis();
				if(time - lastPauseTime > THRESHOLD_TIME && time - Utils.getAppConfig().getLastSyncTime() > SYNC_THRESHOLD_TIME) {
					lastPauseTime = System.currentTimeMillis();
					// The size is read before the loop because each remove(0) shrinks the list.
					// The splash is started before the finishes, from list.get(0), so that an
					// activity is still alive to launch it.
					int size = list.size();
					list.get(0).startActivity(new Intent(arg0, SplashActivity.class));
					for(int i = 0 ; i < size ; i++)
						list.remove(0).finish();
				}
			}
		} catch (Exception e) {
			Utils.logger("Multiple", "onActivityResumed failed " + e.toString());
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
	}

	@Override
	public void onActivityStarted(Activity arg0) {
		Utils.logger("Multiple", "onActivityStarted " + arg0.toString());
	}

	@Override
	public void onActivityStopped(Activity arg0) {
		Utils.logger("Multiple", "onActivityStopped " + arg0.toString());
	}
	
	public List<Activity> getList() {
		return list;
	}
}
