// Stand-in for VisualOn's com.visualon.OSMPUtils.voLog: logs to android.util.Log.
package com.visualon.OSMPUtils;

import android.util.Log;

public class voLog {
	public static void v(String tag, String msg, Object... args) {
		Log.v(tag, args.length == 0 ? msg : String.format(msg, args));
	}

	public static void i(String tag, String msg, Object... args) {
		Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
	}
}
