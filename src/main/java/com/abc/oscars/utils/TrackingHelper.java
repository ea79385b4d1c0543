/*
 * Static wrapper around the Adobe ADMS measurement library that sends page views, link events,
 * errors and media views. init records the server and report-suite values and creates the shared
 * ADMS_Measurement once; every tracking method does nothing while that instance is null, and clear
 * drops it. Each tracking call first resets the library variables with the app-wide props, then
 * builds a report name, sets page or link variables and sends it. currentScreen is shared static
 * state, set by SetCurrentScreen and reused in link and media names.
 */
package com.abc.oscars.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;

import java.util.Hashtable;

public class TrackingHelper {

	// Enables debug logging of the measurement library
	private static final boolean DEBUG_OMNITURE = true;
	// Set this value to true to disable SiteCatalyst reporting
	private static final boolean DISABLE_OMNITURE = false;

	/**
	 * trackEvent reports only TPage, TPageCustom, TCustom, TVideo and TError; it ignores the media
	 * types, and in trackEventMedia only TMediaOpen sends anything.
	 */
	public enum TrackType {
		TPage, TPageCustom, TCustom, TVideo, TError, TMediaInit, TMediaOpen, TMediaClose, TMediaStop, TMediaPlay,
	}

	// Reporting strings
	public static final String reportAppLoad = "app-load";
	public static final String reportAppLoadFailGeo = "app-load-fail-geolocation";
	public static final String reportAppInstall = "install";
	public static final String reportAppNavigationTap = "navigation-tap:";

	public static final String reportHomeIdx = "home:index";
	public static final String reportHomeMenuDisplay = "home:menu-display";
	public static final String reportHomeMenuTileClick = "home:menu-display:clickabletile:";
	public static final String reportHomeSponsor = "home-sponsor-logo";
	public static final String reportHomeSponsorTap = "home-sponsor-logo-tap";
	public static final String reportHomeTileDisplay = "tile-display:";
	public static final String reportHomeTileDisplayTap = "tile-display-tap:";

	public static final String reportNomIdx = "nominees:index";
	public static final String reportNomCategoriesDisplay = "nominees:";
	public static final String reportNomCategoryTap = "nominees-category-tap";
	public static final String reportNomDetailsDisplay = "nominees-details:";
	public static final String reportNomTrailerTap = "nominees-trailer-tap";
	public static final String reportNomVidClipStarted = "??";
	public static final String reportNomOtherVidTap = "nominees-othervideo-tap";
	public static final String reportNomDetailsContentDisplay = "nominees-details:";
	public static final String reportNomPhotoSwipe = "nominees-photo-swipe";
	public static final String reportNomPhotoTap = "nominees-photo-tap";
	public static final String reportNomNomineeTap = "nominees-nominee-tap";
	public static final String reportNomShareFb = "nominees-share-facebook:";
	public static final String reportNomShareTwitter = "nominees-share-twitter:";
	public static final String reportNomSponsor = "nominees-sponsor-logo";
	public static final String reportNomSponsorTap = "nominees-sponsor-logo-tap";

	public static final String reportMypicksIdx = "mypicks:index";
	public static final String reportMypicksMyPicksTap = "mypicks:mypicks-tap";
	public static final String reportMypicksLoginFb = "mypicks:login:facebook";
	public static final String reportMypicksPlayMakePick = "mypicks:make-pick:";
	public static final String reportMypicksPlayFriendsTap = "mypicks:play-with-friends-tap:";
	public static final String reportMypicksCategoryTap = "mypicks:category-tap:[category]";
	public static final String reportMypicksFriendsBallotDisplay = "mypicks:friend-ballot";
	public static final String reportMypicksFriendsBallotTap = "mypicks:friends-ballot-tap";
	public static final String reportMypicksFriendsBallotNavigation = "mypicks:friends-ballot-navigation-arrow-tap";
	public static final String reportMypicksFriendsPicksDisplay = "mypicks:friend-picks";
	public static final String reportMypicksFriendsPicksTap = "mypicks:friend-picks-tap";
	public static final String reportMypicksInviteFb = "mypicks:invite";
	public static final String reportMypicksShareFb = "mypicks:share-friends:facebook";
	public static final String reportMypicksShareTwitter = "mypicks:share-friends:twitter";
	public static final String reportMypicksSponsor = "mypicks:sponsor-logo";
	public static final String reportMypicksSponsorTap = "mypicks:sponsor-logo-tap";
	public static final String reportMypicksTrailerVideoDisplay = "mypicks:movie-trailer-detail:";
	public static final String reportMypicksTrailerVideoTap = "mypicks:trailer-tap";
	public static final String reportMypicksVidClipStarted = "???";
	public static final String reportMypicksBonusVideoDisplay = "mypicks:bonusvideo:";
	public static final String reportMypicksBonusVideoTap = "mypicks:bonusvideo-tap";

	public static final String reportVideoIdx = "video:index";
	public static final String reportVideoPlaylistDisplay = "video:";
	public static final String reportVideoPlaylistTap = "video:playlist-tap:";
	public static final String reportVideoRefreshTap = "video:refresh-tap";
	public static final String reportVideoVideoTap = "video:video-tap:";
	public static final String reportVideoPlaylistBackTap = "video:playlist-back-tap:";
	public static final String reportVideoShareFb = "video:share-facebook:";
	public static final String reportVideoShareTwitter = "video:share-twitter:";
	public static final String reportVideoSponsor = "video:sponsor-logo";
	public static final String reportVideoSponsorTap = "video:sponsor-logo-tap";
	public static final String reportVideoClipStarted = "???";

	public static final String reportPhotoIdx = "photo:index";
	public static final String reportPhotoRefreshTap = "photogallery:refresh-tap";
	public static final String reportPhotoGalleryTap = "photogallery:gallery-tap:";
	public static final String reportPhotoDetailsDisplay = "photogallery:";
	public static final String reportPhotoDetailsSwipe1 = "photogallery:";
	public static final String reportPhotoDetailsSwipe2 = ":photo-swipe";
	public static final String reportPhotoShareFb = "photogallery:share-facebook:";
	public static final String reportPhotoShareTwitter = "photogallery:share-twitter:";
	public static final String reportPhotoSponsor = "photogallery:sponsor-logo";
	public static final String reportPhotoSponsorTap = "photogallery:sponsor-logo-tap";

	public static final String reportHelpDisplay = "info:help";
	public static final String reportFeedbackTap = "info:feedback-tap";

	public static final String reportPreNom = ":pre-nom:index";
	public static final String reportPreNomLive = "???";

	/**
	 * Used as a prefix by trackEventBSPMktgScreen: for state 3 the reported suffix is
	 * backstagepass:marketing:red-carpet.
	 */
	public static final String reportBspMktgScreen = "backstagepass:marketing:";
	public static final String reportBspWatchScreen = "backstagepass:watch:[red-carpet/awards-show]";
	public static final String reportBspDirectScreen = "backstagepass:direct:[red-carpet/awards-show]";
	public static final String reportBspMktgVideoClipStarted = "???";
	public static final String reportBspLiveStreamStarted = "???";
	public static final String reportBspShareFb = "backstagepass:share-facebook";
	public static final String reportBspShareTwitter = "backstagepass:share-twitter";
	public static final String reportBspSponsor = "backstagepass:sponsor-logo";
	public static final String reportBspSponsorTap = "backstagepass:sponsor-logo-tap";
	public static final String reportBspMktgVideoClipTap = "backstagepass:vod-tap";
	public static final String reportBspWatchModeTap = "backstagepass:watchmode-tap";
	public static final String reportBspDirectModeTap = "backstagepass:directmode-tap";

	public static final String reportTickerTap = "ticker-tap";

	/**
	 * Log tag for the report names that trackEvent writes through Utils.logger.
	 */
	private static final String TAG = "TrackingHelper";
	
	// Site-catalyst related
	private static final String REPORT = "oscarsapp:vp2:edvcaapl:";

	/**
	 * Sent as the channel and as prop 1 on every call, and added in front of each screen name by
	 * SetCurrentScreen.
	 */
	public static String oscarApp = "oscarapp";
	/**
	 * Holds the app-load screen until SetCurrentScreen replaces it; sent as prop 5 on page views,
	 * as the app state on custom links, and as the start of media names.
	 */
	public static String currentScreen = "oscarapp:app-load";
	/**
	 * Null before init and after clear; each tracking method checks it before doing anything.
	 */
	private static ADMS_Measurement measurement;

	private static final String ANDROID_DEVICE = "Android";
	/**
	 * These defaults are used only when init receives null for the matching argument, and
	 * configureAppMeasurement reads them only when it creates the instance.
	 */
	private static String TRACKING_RSID = "YOUR_REPORT_SUITE_ID";
	private static String TRACKING_SERVER = "metrics.example";

	/**
	 * A null argument keeps the current value. New values take effect only if the measurement
	 * instance does not exist yet, because configureAppMeasurement configures only on creation.
	 */
	public static void init(Context context, String trackServer, String trackRSID) {
		try {
			if (trackServer != null)
				TRACKING_SERVER = trackServer;
			if (trackRSID != null)
				TRACKING_RSID = trackRSID;
		} catch (Exception e) {
			e.printStackTrace();
		}

		configureAppMeasurement(context);
	}

	/**
	 * Forwarded to the measurement library; does nothing before init or after clear.
	 */
	public static void startActivity(Activity activity) {
		if (measurement != null)
			measurement.startActivity(activity);
	}

	public static void stopActivity() {
		if (measurement != null)
			measurement.stopActivity();
	}

	/**
	 * Creates and configures the shared instance only on the first call, or the first call after
	 * clear; later calls keep the existing instance with the server and suite id it was given.
	 */
	public static void configureAppMeasurement(Context context) {
		// Setup ADMS_Measurement for SiteCatalyst Metrics.
		if (measurement == null) {
			measurement = ADMS_Measurement.sharedInstance(context);

			// Configure your measurement parameters.
			measurement.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);

			// Set Debug Log Logging
			measurement.setDebugLogging(DEBUG_OMNITURE);
		}
	}

	/**
	 * Each SDK branch returns "Android", so the result is the same on every version; it fills prop
	 * 35 and the device part of trackEvent names.
	 */
	private static String GetDeviceTypeString() {

		/* @brief build a string that can be appended to uniquely identify the device type. */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						return "Android";
					}
					/* Jelly Bean */
					return "Android";
				}
				/* Ice Cream Sandwich */
				return "Android";
			}
			/* Honeycomb */
			return "Android";
		}
		/* Gingerbread */
		return "Android";
	}

	/**
	 * Uses the screen size cached in Utils: a width greater than the height gives landscape, for
	 * example 1280 by 720, and a square or taller screen gives portrait.
	 */
	private static String GetDeviceOrientation() {

        /*@brief returns the devices orientation name*/
        String retVal = "portrait";

		if (Utils.screenWidth > Utils.screenHeight) {
			retVal = "landscape";
		} else {
			retVal = "portrait";
		}
		return retVal;
	}

	/**
	 * For example, SetCurrentScreen("home:index") sets currentScreen to oscarapp:home:index.
	 */
	public static void SetCurrentScreen(String currentScr) {

		currentScreen = oscarApp + ":" + currentScr;
	}

	/**
	 * Runs at the start of each tracking path so that variables from the previous event do not
	 * carry over; the event-specific variables are added after it.
	 */
	private static void initValues() {

		// clear variables
		measurement.clearVars();

		// set channel
		measurement.setChannel(oscarApp);

		// set prop 1
		measurement.setProp(1, oscarApp);

		// set version
		measurement.setProp(32, Utils.getAppVersion());

		// set type Prop
		measurement.setProp(35, GetDeviceTypeString());

		measurement.setProp(36, android.os.Build.VERSION.RELEASE);

	}

	/**
	 * Sets the page variables on the shared measurement object; the returned table is always
	 * empty, and it is what trackEvent passes to track.
	 */
	private static Hashtable<String, Object> pageView(String pageName) {

		Hashtable<String, Object> trackData = new Hashtable<String, Object>();

		// set state
		measurement.setAppState(pageName);

		// set channel prop
		measurement.setProp(1, oscarApp);

		// set page name
		measurement.setProp(14, pageName);

		// set event3
		measurement.setEvents("event3");

		// set screen name prop
		measurement.setProp(5, currentScreen);

		// set hier
		measurement.setHier(1, pageName);

		return trackData;

	}

	/**
	 * Records the current screen as the app state and the given name as eVar 11; like pageView, it
	 * returns an empty table.
	 */
	private static Hashtable<String, Object> customLink(String linkName) {

		Hashtable<String, Object> trackData = new Hashtable<String, Object>();

		// set state
		measurement.setAppState(currentScreen);

		// set channel prop
		measurement.setProp(1, oscarApp);

		// set event
		measurement.setEvents("event21,event40");

		// set link name
		measurement.setEvar(11, linkName);

		return trackData;
	}

	public static void trackEvent(TrackType t, String rest) {
		trackEvent(t, rest, "");
	}

	/**
	 * Example: TPage with rest home:index in portrait gives
	 * oscarsapp:vp2:edvcaapl:Android:portrait:home:index. TError puts :error:e: between the device
	 * type and the orientation instead of a single colon.
	 */
	public static void trackEvent(TrackType t, String rest, String prop6Str) {
		if (measurement != null) {
			initValues();

			String reportAs = "";
			if (t == TrackType.TError)
				reportAs = REPORT + GetDeviceTypeString() + ":error:e:"
						+ GetDeviceOrientation() + ":" + rest;
			else
				reportAs = REPORT + GetDeviceTypeString() + ":"
						+ GetDeviceOrientation() + ":" + rest;

			Hashtable<String, Object> trackData = null;
			if (t == TrackType.TPage)
				trackData = pageView(reportAs);
			else if (t == TrackType.TPageCustom) {
				trackData = pageView(reportAs);
				// Set after pageView, so prop 6 is in place when track runs; prop6Str is used only
				// for TPageCustom.
				measurement.setProp(6, prop6Str);
			} else if (t == TrackType.TCustom)
				trackData = customLink(reportAs);
			else if (t == TrackType.TVideo)
				trackData = customLink(reportAs);
			else if (t == TrackType.TError) {
				trackData = customLink(reportAs);
			} else
				return;

			// Logged even when sending is turned off by DISABLE_OMNITURE.
			Utils.logger(TAG, reportAs);

			if (!DISABLE_OMNITURE) {

				// Only TCustom is sent with trackLink as a link of type o; TPage, TPageCustom,
				// TVideo and TError go through track.
				if (t == TrackType.TCustom)
					measurement.trackLink(reportAs, "o", null, trackData, null);
				else
					measurement.track(trackData);
			}
		}
	}

	/**
	 * Ignores t and duration: after init it always sends a custom link such as
	 * oscarapp:home:index:live-AndroidVideo for source live on that screen.
	 */
	public static void trackEventMediaCustom(TrackType t, String source,
			double duration) {
		if (measurement != null) {
			// Init
			initValues();

			String mediaName = currentScreen + ":" + source + "-AndroidVideo";

			// HashTable
			Hashtable<String, Object> trackData = customLink(mediaName);

			measurement.trackLink(mediaName, "o", null, trackData, null);

		}
	}

	/**
	 * Needs both the measurement instance and the media singleton; only TMediaOpen sends data.
	 */
	public static void trackEventMedia(TrackType t, String source, double duration) {

		if (measurement != null) {

			ADMS_MediaMeasurement mediaMeasure = ADMS_MediaMeasurement
					.sharedInstance();

			if (mediaMeasure != null) {

				// Init
				initValues();

				switch (t) {

				case TMediaOpen:

					// Set media name
					String mediaName = currentScreen + ":" + source + "-Android";

					// Set eVars
					Hashtable<String, Object> contextDataMapping = new Hashtable<String, Object>();
					// Maps the media library's context-data keys to report variables and events;
					// the table is rebuilt and assigned on every open.
					contextDataMapping.put("a.media.name", "eVar2,prop2");
					contextDataMapping.put("a.media.segment", "eVar3");
					contextDataMapping.put("a.contentType", "eVar1");
					contextDataMapping.put("a.media.timePlayed", "event3");
					contextDataMapping.put("a.media.view", "event1");
					contextDataMapping.put("a.media.segmentView", "event2");
					contextDataMapping.put("a.media.complete", "event7");
					mediaMeasure.contextDataMapping = contextDataMapping;

					// The comparison ignores case. Live streams open with duration 0 and the
					// current screen as player name, and they are left open. Any other source is
					// reported at once as opened, played, stopped at its full duration and closed.
					if (source.equalsIgnoreCase("live")) {

						mediaMeasure.open(mediaName, 0, currentScreen);

					} else {

						mediaMeasure.open(mediaName, duration, "AndroidPlayer");
						mediaMeasure.play(mediaName, duration);
						mediaMeasure.stop(mediaName, duration);
						mediaMeasure.close(mediaName);
					}

					break;

				case TMediaClose:
					break;

				case TMediaPlay:
					break;

				case TMediaStop:
					break;

				case TMediaInit:
					break;

				}

			}
		}
	}

	/**
	 * Each of the three backstage helpers adds the state label to its constant and sends the
	 * result as a custom link.
	 */
	public static void trackEventBSPMktgScreen(int state) {
		trackEvent(TrackType.TCustom, reportBspMktgScreen + getStateStr(state));
	}

	public static void trackEventBSPWatchScreen(int state) {
		trackEvent(TrackType.TCustom, reportBspWatchScreen + getStateStr(state));
	}

	public static void trackEventBSPDirectScreen(int state) {
		trackEvent(TrackType.TCustom,
				reportBspDirectScreen + getStateStr(state));
	}

	/**
	 * Maps an app state number to a label; 6 and any value outside 0 to 9 give "undefined".
	 */
	private static String getStateStr(int state) {
		String stateStr = "undefined";

		if (state == 0) {
			stateStr = "pre-nomination";
		} else if (state == 1) {
			stateStr = "pre-show";
		} else if (state == 2) {
			stateStr = "trans-red-carpet";
		} else if (state == 3) {
			stateStr = "red-carpet";
		} else if (state == 4) {
			stateStr = "trans-awards-show";
		} else if (state == 5) {
			stateStr = "awards-show";
		} else if (state == 7) {
			stateStr = "gov-ball-show";
		} else if (state == 8) {
			stateStr = "post-show";
		} else if (state == 9) {
			stateStr = "sunset";
		}

		return stateStr;
	}

	/**
	 * After this, every tracking call does nothing until init runs again, which creates a new
	 * instance because measurement is null.
	 */
	public static void clear() {

		TRACKING_RSID = null;
		TRACKING_SERVER = null;
		measurement = null;
	}
}
