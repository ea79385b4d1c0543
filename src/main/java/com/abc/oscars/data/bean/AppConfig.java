/*
 * Wraps the app configuration JSON and answers questions about versions, region, features and
 * event dates from it. The constructor parses the two event dates from string resources and hands
 * the "apis" section to CacheManager. parseSupportedFeatures fills the menu feature list and the
 * default feature from a separate response. Countdowns subtract a server clock offset that
 * AppStateBean sets through setServerTimeOffset, so they follow the server clock only after a
 * state response has been parsed.
 */
package com.abc.oscars.data.bean;

import com.abc.oscars.R;
import com.abc.oscars.data.CacheManager;
import com.abc.oscars.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AppConfiguration bean
 */
public class AppConfig{

	private JSONObject obj;
	private long lastSyncTime;
	private Date nominationDate;
	private Date awardsDate;
	/**
	 * Server time minus local time in milliseconds at the last sync. A value of 0 means the local
	 * clock is used as is.
	 */
	private long serverTimeOffset;
	private List<FeatureBean> supportedFeatures;
	private FeatureBean defaultFeatureBean;
	private String sponsorLogoUrl;
	
	public AppConfig(JSONObject respObj){
		obj = respObj;
		lastSyncTime = System.currentTimeMillis();
		
		try{
			// The pattern reads a day name, day, month name, year, time and numeric zone, and
			// Locale.US keeps English names parsing on any device locale. Utils.context must be
			// set before construction. If either resource fails to parse, that date stays null and
			// its countdown returns null.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
			nominationDate = sdf.parse(Utils.context.getString(R.string.nomination_date));
			awardsDate = sdf.parse(Utils.context.getString(R.string.awards_date));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		CacheManager.getInstance().initAPIUrls(obj.optJSONObject("apis"));
	}
	
	public long getLastSyncTime(){
		return lastSyncTime;
	}
	
	/**
	 * get Location restriction for current region
	 * @return
	 */
	public boolean isValidLocation(){
		boolean isValid= false;
		try {
			// A missing "geo" or "availableInRegion" throws, is caught, and the region counts as
			// unavailable.
			isValid = obj.getJSONObject("geo").getBoolean("availableInRegion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isValid;
	}
	
	/**
	 * Get Current Version
	 * @return
	 */
	public String getCurrentVersion() {
		return obj.optJSONObject("application").optJSONObject("version").optString("latest", "NA");
	}
	
	/**
	 * Get Minimum Version Required
	 * @return
	 */
	public String getRequiredVersion() {
		return obj.optJSONObject("application").optJSONObject("version").optString("required", "NA");
	}
	
	/**
	 * get feature object by name
	 * @param featureName
	 * @return : null if not available
	 */
	public JSONObject getFeature(String featureName){
		JSONObject obj_ = null;
		try {
			// Yields null when there is no "features" object, and optJSONObject also yields null
			// for an absent feature name.
			obj_ = obj.getJSONObject("features").optJSONObject(featureName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj_;
	}

	/**
	 * get FreeWheelObj object from Feaure
	 * @param featureObj
	 * @return
	 */
	public JSONObject getFreeWheelObj(JSONObject featureObj) {
		JSONObject obj_ = null;
		try {
			obj_ = featureObj.optJSONObject("freewheel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj_;
	}
	
	/**
	 * parse the supported feature config data
	 * @param responseData
	 * @return
	 */
	public AppConfig parseSupportedFeatures(byte[] responseData){
		JSONArray items = null;
		try {
			// Decodes the bytes with the platform default charset. This payload is separate from
			// the config object, which this local variable shadows.
			JSONObject obj = new JSONObject(new String(responseData));
			
			items = obj.optJSONObject("presentation").optJSONObject("menu").optJSONArray("items");
			int len = items.length();
			List<FeatureBean> temp = new ArrayList<FeatureBean>();
			for (int i = 0 ; i < len ; i++){
				try{
					JSONObject _obj = items.optJSONObject(i);
					FeatureBean bean = new FeatureBean(_obj);
					// Items with status -1 are left out of the list, but the default check below
					// still runs for them. When several items are flagged default, the last one
					// wins.
					if(bean.getStatus() != -1){
						temp.add(bean);
					}
					
					if(bean.isDefault()){
						defaultFeatureBean = bean;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			supportedFeatures = temp;
			
			// When no item is flagged default, the first kept feature becomes the default.
			if(defaultFeatureBean == null && len > 0){
				defaultFeatureBean = supportedFeatures.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, including a missing presentation, menu or items level, leaves the
			// feature list null.
			supportedFeatures = null;
		}
		
		return this;
	}



	public List<FeatureBean> getSupportedFeatures() {
		return supportedFeatures;
	}
	
	/**
	 * get nomination date - countdown
	 * return null if event is in past.
	 * @return
	 */
	public int[] getNominationCountDown(){
		int[] countDown = null;
		try {
			// Remaining milliseconds on the server clock, where server now is local now plus the
			// offset. For example, a target 10,000 ms ahead of the local clock with the server
			// 2,000 ms ahead gives d = 8,000. An event that has passed, or a null date, yields
			// null.
			long d = nominationDate.getTime() - new Date().getTime() - serverTimeOffset;
			if(d >= 0)
				countDown = Utils.convertToFormat(d);
		} catch (Exception e) {
		}

		return countDown;
	}
	
	/**
	 * get awards date - countdown
	 * return null if event is in past.
	 * @return
	 */
	public int[] getAwardsCountDown(){
		int[] countDown = null;
		try {
			long d = awardsDate.getTime() - new Date().getTime() - serverTimeOffset;
			if(d >= 0)
				countDown = Utils.convertToFormat(d);
		} catch (Exception e) {
		}
		
		return countDown;
	}
	
	/**
	 * get awards date
	 * @return
	 */
	public String getAwardsDate(){
		
		long d = awardsDate.getTime();
		Calendar calendarEST = Calendar.getInstance(TimeZone.getTimeZone("EST"));
		calendarEST.setTimeInMillis(d);
		
		Calendar calendarPDT = Calendar.getInstance(TimeZone.getTimeZone("PST8PDT"));
		calendarPDT.setTimeInMillis(d);
		
		
		// Day, month, date and the first time come from fixed EST; the second time from Pacific
		// time with daylight saving.
		String awDate = Utils.formatDay(calendarEST.get(Calendar.DAY_OF_WEEK))+" "+
				Utils.formatMonth(calendarEST.get(Calendar.MONTH))+" "+
				calendarEST.get(Calendar.DAY_OF_MONTH)+" "+ 
				Utils.formatTime(calendarEST.get(Calendar.HOUR_OF_DAY)+":"+calendarEST.get(Calendar.MINUTE))+"e | "+
				Utils.formatTime(calendarPDT.get(Calendar.HOUR_OF_DAY)+":"+calendarPDT.get(Calendar.MINUTE))+"p";
		return awDate;
	}
	
	public String getSponsorLogoURL() {
		return sponsorLogoUrl;
	}
	

	public FeatureBean getDefaultFeature() {
		return defaultFeatureBean;
	}


	public long getServerTimeOffset() {
		return serverTimeOffset;
	}


	public void setServerTimeOffset(long serverTimeOffset) {
		// Takes an absolute server time in milliseconds and stores its difference from the local
		// clock. AppStateBean passes the local time when the server time is unusable, which gives
		// an offset near 0.
		if(serverTimeOffset != 0)
			this.serverTimeOffset = serverTimeOffset - new Date().getTime();
		else
			this.serverTimeOffset = 0;
	}


	public void setSupportedFeatures(List<FeatureBean> supportedFeatures) {
		this.supportedFeatures = supportedFeatures;
	}

	
	public String getReqUpgradeMessage() {
		// Falls back to a bundled message when the config has no upgradeReqMsg.
		return obj.optJSONObject("application").optJSONObject("version").optString("upgradeReqMsg", Utils.context.getString(R.string.app_ver_req_message));
	}
	
	public String getUpgradeURL() {
		String url = null;
		try {
			// Null when "link" is absent. Errors from missing application or version levels are
			// swallowed and also give null.
			url = obj.optJSONObject("application").optJSONObject("version").optString("link", null);
		} catch (Exception e) {}
		return url;
	}

	public String getUpgradeMessage() {
		return obj.optJSONObject("application").optJSONObject("version").optString("upgradeAvailMsg", Utils.context.getString(R.string.app_ver_optional_message));
	}

	
	public String getOscarsIcon() {
		return obj.optJSONObject("application").optString("icon");
	}
	
	
}
