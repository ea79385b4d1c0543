/*
 * Runs once when the process starts: it initialises Utils with the application context, sets
 * APPSESSION to true, and builds a PointToServer aimed at the production servers, which
 * getPointToServerObj hands to callers.
 */
package com.abc.oscars.ui;

import android.app.Application;
import android.util.Log;

import com.abc.oscars.utils.PointToServer;
import com.abc.oscars.utils.Utils;

public class MainApplication extends Application {
	private static final String TAG = "MainApplication";
	@Override
	public void onCreate() {		
		super.onCreate();
		Log.d(TAG, "onCreate()");
		Utils.init(getApplicationContext());
		MainApplication.APPSESSION = true;
		//get the handle to PointToServer obj

		poitingServerObj = new PointToServer(getApplicationContext(), PointToServer.PointingServers.PRODUCTION);
	}
	/**
	 * Stays false until onCreate runs.
	 */
	public static boolean APPSESSION = false;
	private PointToServer poitingServerObj;
	/*
	 * Returns the PointToServer object for Main Application
	 */
	public PointToServer getPointToServerObj(){ 
		return poitingServerObj;
	}
}
