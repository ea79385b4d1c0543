// Stand-in for Adobe's com.adobe.adms.mediameasurement.ADMS_MediaMeasurement: sends nothing.
package com.adobe.adms.mediameasurement;

import java.util.Hashtable;

public class ADMS_MediaMeasurement {
	private static final ADMS_MediaMeasurement instance = new ADMS_MediaMeasurement();

	public Hashtable<String, Object> contextDataMapping;

	public static ADMS_MediaMeasurement sharedInstance() {
		return instance;
	}

	/**
	 * These media calls keep no state here, unlike Adobe's media tracker.
	 */
	public void open(String name, double length, String playerName) {
	}

	public void play(String name, double offset) {
	}

	public void stop(String name, double offset) {
	}

	public void close(String name) {
	}
}
