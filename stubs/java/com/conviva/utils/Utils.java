// Stand-in for Conviva's com.conviva.utils.Utils logger.
package com.conviva.utils;

import android.util.Log;

public class Utils {
	private static final Utils instance = new Utils();

	public static Utils getInstance() {
		return instance;
	}

	public void log(String message) {
		Log.d("Conviva", message);
	}
}
