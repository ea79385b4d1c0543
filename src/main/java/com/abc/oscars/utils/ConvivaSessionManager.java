/*
 * Wraps the Conviva LivePass library to monitor video playback. init may override the gateway URL
 * and API key from a JSON config, and it must run before initLivePass for those values to take
 * effect. initLivePass starts LivePass only once, guarded by _initialized. createConvivaSession
 * closes any open session, wraps the player in a proxy and opens a live session tagged with the
 * asset name, app state and device. The session id is held in a shared static field that cleanUp
 * releases and resets to -1.
 */
package com.abc.oscars.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.conviva.platforms.AndroidApi;
import com.conviva.streamerProxies.VisualOnProxy;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Class: ConvivaSessionManager
 * 
 * @Work to do: Conviva monitoring for video playback
 * 
 */
public class ConvivaSessionManager {

	private static boolean _initialized = false;

	/**
	 * -1 means no open session; createConvivaSession and cleanUp keep this in step with LivePass.
	 */
	public static int sessionId = -1;

	private static String serviceUrl = "https://cws.conviva.com/0/wsg";

	private static String apiKey = "YOUR_CONVIVA_API_KEY";

	/**
	 * Built once when the class loads, as "ANDROID <brand> <model>", and also used as the log tag.
	 */
	private static final String PLAYER = getDevicePlayerName();
	
	public static void init(JSONObject config){
		try {
			if(config != null){
				// optString keeps the current value when a key is absent, so a config with only
				// "apikey" leaves serviceUrl unchanged.
				serviceUrl = config.optString("serviceUrl", serviceUrl);
				apiKey = config.optString("apikey", apiKey);
			}
        } catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------------
	// LivePass Creation
	// ----------------------------------------------------------------------------
	public static void initLivePass(Context context) {
		// LivePass Initialization.
		try {
			if (!_initialized) {
				Map<String, Object> livePassConfig = new HashMap<String, Object>();

				livePassConfig.put("gatewayUrl", serviceUrl);
				livePassConfig.put("enableLogging", true);
				// Set the platform API to the Android implementation
				livePassConfig.put("platformApi", new AndroidApi(context));
				LivePass.initWithSettings(apiKey, livePassConfig, context);
				// This is set before toggleTraces, so an exception there still leaves LivePass
				// marked initialized and prevents a second init.
				_initialized = true;
				LivePass.toggleTraces(true);
			}
		} catch (Exception ex) {
			Log.e(PLAYER, "Failed to initialize LivePass");
			ex.printStackTrace();
		}

	}

	// ----------------------------------------------------------------------------
	// Session configuration
	// ----------------------------------------------------------------------------
	private static String getDevicePlayerName() {

		String devicePlayer = null;
		try {
			devicePlayer = "ANDROID" + " " + Build.BRAND + " " + Build.MODEL;
		} catch (Exception ex) {
			ex.printStackTrace();
			devicePlayer = "ANDROID";
		}
		
		return devicePlayer;
	}

	// ----------------------------------------------------------------------------
	// Session creation
	// ----------------------------------------------------------------------------
	public static VisualOnProxy createConvivaSession( String assetName, voOSBasePlayer osmpPlayer, String srcUrl) {

		// Create a VisualOn streamer using the OSMP player
		VisualOnProxy streamer = null;

		// Close any previous Conviva monitoring session before starting a new one.
		try {
			// Without this, the old id would be overwritten and that session never cleaned up.
			if (sessionId != -1) {
				cleanUp();
			}

			// If this throws, streamer stays null and is still passed to createSession and
			// returned.
			streamer = new VisualOnProxy(osmpPlayer);
		} catch (Exception ex) {
			Log.e(PLAYER, "Unable to create proxy: " + ex.toString());
		}

		// Send session start to LivePass
		try {

			Map<String,String> tags = new HashMap<String,String>();
			tags.put("streamname", assetName);
			String show = Utils.getAppState().getAppStateString();
			tags.put("show", show);
			tags.put("device", "android");

			// Example: show "live" and asset "red-carpet" give the content id
			// "android-live-red-carpet".
			String _id = "android"+"-"+show+"-"+assetName;
			ConvivaContentInfo convivaMetaData = new ConvivaContentInfo(_id, tags);
			convivaMetaData.streamUrl = srcUrl;
			convivaMetaData.isLive = true;
			convivaMetaData.playerName = PLAYER;
			convivaMetaData.viewerId = Utils.getDeviceUniqueId();
			convivaMetaData.defaultReportingCdnName = "AKAMAI";

			// sessionId changes only when createSession returns; if it throws, the earlier value
			// stays.
			sessionId = LivePass.createSession(streamer, convivaMetaData);
			Map<String, Object> attrs = new HashMap<String, Object>();
			LivePass.sendEvent("testEvent", attrs);
		} catch (Exception ex) {
			Log.e(PLAYER, "Failed to create session");
			ex.printStackTrace();
		}

		return streamer;
	}

	// ----------------------------------------------------------------------------
	// Session cleanup
	// ----------------------------------------------------------------------------
	public static void cleanUp() {
		// With no open session, -1 is passed to LivePass.
		Log.d(PLAYER, "cleanup session: " + sessionId);
		LivePass.cleanupSession(sessionId);
		sessionId = -1;
	}

}
