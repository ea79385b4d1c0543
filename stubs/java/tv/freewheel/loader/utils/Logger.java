// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.loader.utils.Logger: logs to android.util.Log.
package tv.freewheel.loader.utils;

import android.util.Log;

public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Object owner) {
		return new Logger(owner.getClass().getSimpleName());
	}

	public void error(String message) {
		Log.e(tag, message);
	}
}
