// Stand-in for Conviva's com.conviva.LivePass analytics: counts sessions, sends nothing.
package com.conviva;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LivePass {
	private static int lastSession = -1;

	public static void initWithSettings(String apiKey, Map<String, Object> settings, Context context) {
	}

	public static void toggleTraces(boolean on) {
	}

	/**
	 * Only counts ids from 0; Conviva's starts monitoring the streamer.
	 */
	public static synchronized int createSession(Object streamer, ConvivaContentInfo info) {
		return ++lastSession;
	}

	public static void sendEvent(String name, Map<String, Object> attributes) {
		Log.d("LivePass", "event " + name);
	}

	public static void cleanupSession(int sessionId) {
	}
}
