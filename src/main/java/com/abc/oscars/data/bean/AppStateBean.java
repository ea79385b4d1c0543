/*
 * Parses a state response by reading the numeric app state, turning the server time into a clock
 * offset stored on the shared AppConfig, and starting the socket client with the response's
 * websocket settings. Utils.getAppConfig() must already return a config when one of these is
 * built. The state number indexes STATE_STRING to give a readable name.
 */
package com.abc.oscars.data.bean;

import com.abc.oscars.data.SocketClient;
import com.abc.oscars.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Hold App Configuration State 
 */
public class AppStateBean {

	public static final int STATE_PRE_NOMINATION = 0;
	public static final int STATE_PRE_SHOW = 1;
	public static final int STATE_TRANS_RED_CARPET = 2;
	public static final int STATE_RED_CARPET = 3;
	public static final int STATE_TRANS_AWARDS = 4;
	public static final int STATE_AWARDS = 5;
	public static final int STATE_GOV_BALL_SHOW = 7;
	public static final int STATE_INVALID = -1;
	public static final int STATE_POST_SHOW = 8;
	public static final int STATE_SUNSET = 9;
	
	/**
	 * Indexed by state number 0 to 9, so index 6 gives "trans-governor", which has no constant.
	 */
	private static final String[] STATE_STRING = new String[]{"prenom","preshow","trans-carpet","redcarpet","trans-awards","awardshow","trans-governor","governor","postshow","sunset"};
	private JSONObject resObj;
	private int appState;
	private long lastSyncTime;
	private int interval = -1;
	
	public AppStateBean(JSONObject obj){
		resObj = obj;
		// A missing state reads as 0, which is STATE_PRE_NOMINATION.
		appState = obj.optInt("state");
		
		long serverTime = -1;
		
		try{
			// optString gives an empty string for a missing key. Parsing that string throws and is
			// caught, leaving serverTime at -1.
			String sTime = obj.optString("servertime");
			if(sTime != null){
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
				Date d = sdf.parse(sTime);
				serverTime = d.getTime();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		lastSyncTime = System.currentTimeMillis();
		// fall back to the local clock when the server time is missing or unparseable
		if(serverTime == -1)
			serverTime = lastSyncTime;
		Utils.getAppConfig().setServerTimeOffset(serverTime);
		
		SocketClient client = SocketClient.getInstance();
		client.start(resObj.optJSONObject("websocketService"));
	}

	public int getAppState() {
		return appState;
	}
	
	public long getLastSyncTime() {
		return lastSyncTime;
	}
	
	public int getRefreshInterval(){
		if(interval == -1){
			try {
				// Read once and cached, defaulting to 120 seconds when absent.
				interval = resObj.optInt("checkStateIntervalInSeconds", 120);
			} catch (Exception e) {
				e.printStackTrace();
				interval = 120;
			}
		}
		
		return interval;
	}
	
	public String getTuneUpLogoUrl(){
		return resObj.optString("tuneInLogoUrl", "");
	}
	
	@Override
	public boolean equals(Object anObject) {
		boolean isEquals = false;
		try {
			AppStateBean other = (AppStateBean) anObject;
			// Equality is by state number only. A null argument or one of another type is caught
			// and compares unequal.
			isEquals = other.getAppState() == this.appState;
		} catch (Exception e) {}
		return isEquals;
	}
	
	public String getAppStateString(){
		String state = "ERROR_STATE"; 
		try {
			// States outside 0 to 9, such as STATE_INVALID, throw here and yield "ERROR_STATE".
			state = STATE_STRING[this.appState];
		} catch (Exception e) {}
		return state;
	}
	
	public void setAppState(int state) {
		this.appState = state;
		
	}
}
