package com.abc.oscars.utils;

import android.content.Context;

import com.abc.oscars.R;
import com.abc.oscars.ui.DebugActivity;

/**
 * 
 * @Class: PointToServer
 * 
 * @Work to do: Choosing Appropriate server.
 * 
 */

public class PointToServer {
	Context context;
	PointingServers obj;

	public static enum PointingServers {
		DEV, MPORTAL_QA, DISNEY_QA, PRODUCTION
	}

	/**
	 * Pointing to the server
	 * 
	 * @param obj
	 *            choose the server like dev, production
	 */
	public PointToServer(Context context, PointingServers obj) {
		this.obj = obj;
		this.context = context;
	}

	/**
	 * Choose the url of the mentioned server
	 */
	public String getAppInitUrl() {
		String retVal = null;
		String defaultURL = context.getString(R.string.url_app_init);
		String deviceId = "";
		if (Utils.isAmazonDevice())
			deviceId = context.getString(R.string.kindle_device_id);
		else 
			deviceId = context.getString(R.string.device_id);
			
		switch (obj) {

		case DEV:
			if (context.getResources().getBoolean(R.bool.isTabletLayout)) // tablet
				retVal = defaultURL + "004" + "?device=" + deviceId;
			else
				retVal = defaultURL + "005" + "?device=" + deviceId;
			break;
		case MPORTAL_QA:
			if (context.getResources().getBoolean(R.bool.isTabletLayout))
				retVal = defaultURL + "1004" + "?device=" + deviceId;
			else
				retVal = defaultURL + "1005" + "?device=" + deviceId;
			break;
		case DISNEY_QA:
			if (context.getResources().getBoolean(R.bool.isTabletLayout))
				retVal = defaultURL + "2004" + "?device=" + deviceId;
			else
				retVal = defaultURL + "2005" + "?device=" + deviceId;
			break;
		case PRODUCTION:
			defaultURL = context.getString(R.string.prod_url_app_init);
			retVal = defaultURL + "?device=" + deviceId  + "&api_key=" + context.getString(R.string.api_key);
			break;
		}
		// A URL saved on the debug screen is used in place of the built one.
		return Utils.prefs.getString(DebugActivity.SHARED_URL, retVal);
	}

	public boolean isProd() {
		boolean retVal = false;
		switch (obj) {
		case PRODUCTION:
			retVal = true;
			break;
		}
		return retVal;
	}

}
