// Stand-in for the FreeWheel AdManager SDK's tv.freewheel.ad.interfaces.IConstants (constants are methods).
package tv.freewheel.ad.interfaces;

/**
 * Declares only some of the constants that FreeWheel's IConstants provides.
 */
public interface IConstants {
	String EVENT_REQUEST_COMPLETE();

	String EVENT_SLOT_ENDED();

	String EVENT_AD_CLICK();

	String EVENT_AD_COMPLETE();

	String INFO_KEY_SUCCESS();

	String INFO_KEY_CUSTOM_ID();

	int ID_TYPE_CUSTOM();

	int VIDEO_ASSET_DURATION_TYPE_EXACT();

	int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

	int TIME_POSITION_CLASS_PREROLL();

	int VIDEO_STATE_PLAYING();

	int VIDEO_STATE_PAUSED();

	int VIDEO_STATE_COMPLETED();

	int ACTIVITY_STATE_START();

	int ACTIVITY_STATE_RESTART();

	int ACTIVITY_STATE_PAUSE();

	int ACTIVITY_STATE_RESUME();

	int ACTIVITY_STATE_STOP();
}
