// Stand-in for Adobe's com.adobe.adms.measurement.ADMS_Measurement (AppMeasurement): sends nothing; each track/trackLink hit is kept in HITS.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ADMS_Measurement {
	/** Every hit sent, oldest first: the variables set for it ("appState", "channel", "events", "prop14", "eVar11", "hier1", ...) plus "linkURL"/"linkType" for links. */
	public static final List<Map<String, Object>> HITS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	private static ADMS_Measurement instance;
	private final Map<String, Object> vars = new HashMap<String, Object>();

	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	/**
	 * Stores nothing here, where the Adobe library keeps the report suite and tracking server that
	 * its hits go to.
	 */
	public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
	}

	public void setDebugLogging(boolean debugLogging) {
	}

	public void startActivity(Activity activity) {
	}

	public void stopActivity() {
	}

	public synchronized void clearVars() {
		vars.clear();
	}

	public synchronized void setChannel(String channel) {
		vars.put("channel", channel);
	}

	public synchronized void setProp(int index, String value) {
		vars.put("prop" + index, value);
	}

	public synchronized void setAppState(String appState) {
		vars.put("appState", appState);
	}

	public synchronized void setEvents(String events) {
		vars.put("events", events);
	}

	public synchronized void setHier(int index, String value) {
		vars.put("hier" + index, value);
	}

	public synchronized void setEvar(int index, String value) {
		vars.put("eVar" + index, value);
	}

	public synchronized void track(Hashtable<String, Object> contextData) {
		Map<String, Object> hit = new HashMap<String, Object>(vars);
		hit.putAll(contextData);
		HITS.add(hit);
	}

	/**
	 * linkName and variables are ignored here, while the Adobe library sends both with the link
	 * hit.
	 */
	public synchronized void trackLink(String linkURL, String linkType, String linkName, Hashtable<String, Object> contextData,
			Hashtable<String, Object> variables) {
		Map<String, Object> hit = new HashMap<String, Object>(vars);
		hit.putAll(contextData);
		hit.put("linkURL", linkURL);
		hit.put("linkType", linkType);
		HITS.add(hit);
	}
}
