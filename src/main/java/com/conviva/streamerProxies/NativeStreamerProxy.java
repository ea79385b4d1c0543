/*
 * Turns Android MediaPlayer callbacks into state changes on a StreamerStateManager: errors,
 * preparation and buffering start/end all update it, and each event is still passed on to whatever
 * listener the app had installed before. Subclasses store the app's listeners in the *Orig fields
 * and install _onError, _onPrepared and _onInfo in their place. Each hook updates _playingState or
 * the manager, then calls the saved listener if one exists. Cleanup only drops the saved listeners
 * and the prepared flag, so a subclass must put them back on the player before calling it. Most of
 * the remaining getters return fixed values, mostly -1 or null.
 */
package com.conviva.streamerProxies;

import android.media.MediaPlayer;
import android.os.Build;

import com.conviva.ConvivaStreamerProxy;
import com.conviva.StreamInfo;
import com.conviva.StreamerError;
import com.conviva.StreamerStateManager;
import com.conviva.utils.Utils;

public abstract class NativeStreamerProxy implements ConvivaStreamerProxy {
    protected Utils _utils = null;
    /**
     * Shared by the info and prepared hooks; it holds the last state either of them reported.
     */
    protected String _playingState = "UNINITIALIZED";
    //constants for onerror: (well related to a Message tag of onerror() callback).
    private static final String TAG = "LivePass.NativeStreamerProxy";
    private static final String ERR_UNKNOWN = "MEDIA_ERROR_UNKNOWN";
    private static final String ERR_SERVERDIED = "MEDIA_ERROR_SERVER_DIED";
    private static final String ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
    /**
     * Listeners the app had before the hooks were installed, saved by a subclass; null means there
     * is nothing to forward to.
     */
    protected MediaPlayer.OnErrorListener           _onErrorListenerOrig    = null;
    protected MediaPlayer.OnPreparedListener        _onPreparedListenerOrig = null;
    protected MediaPlayer.OnInfoListener            _onInfoListenerOrig     = null;
    /**
     * Read once in the constructor and gates buffering handling in onInfo.
     */
    private int                                     _apiLevel               = 0;

    // The following callbacks are for onPrepared/onError/onInfo of the video player
    protected MediaPlayer.OnErrorListener           _onError                = null;
    protected MediaPlayer.OnPreparedListener        _onPrepared             = null;
    protected MediaPlayer.OnInfoListener            _onInfo                 = null;

    protected StreamerStateManager                      _streamerStateManager   = null;
    /**
     * Set to true in onPrepared and cleared only by Cleanup.
     */
    protected boolean                               _prepared               = false;

    /**
     * These match MediaPlayer's buffering start/end info codes, which exist from API level 9,
     * hence the level check in onInfo.
     */
    private final int                               MEDIA_INFO_BUFFERING_START = 701;
    private final int                               MEDIA_INFO_BUFFERING_END   = 702;



    public NativeStreamerProxy() throws Exception {
        _utils = Utils.getInstance();
        _apiLevel = Build.VERSION.SDK_INT;
        _streamerStateManager = new StreamerStateManager();

        // Callback onError() of MediaPlayer
        _onError = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mplayer, int what, int extra) {

                _utils.log("Proxy: onError (" + what + ", " + extra +")");

                // The default covers any code other than 100 or 200, so 1 and unlisted codes are
                // both reported as unknown.
                String mediaHalErrorCodeName = ERR_UNKNOWN;
                if (what == 1) {                           //MEDIA_ERROR_UNKNOWN
                    mediaHalErrorCodeName = ERR_UNKNOWN;
                } else if (what == 100) {           //MEDIA_ERROR_SERVER_DIED
                    mediaHalErrorCodeName = ERR_SERVERDIED;
                } else if (what == 200) {          //MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                    mediaHalErrorCodeName = ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                }

                StreamerError error = StreamerError.makeUnscopedError(mediaHalErrorCodeName, 1);

                _streamerStateManager.OnError(error);

                // The manager is forced to ERROR, but _playingState is left as it was. The hook
                // then returns the app listener's answer; with no listener it returns true,
                // marking the error as handled, so MediaPlayer does not go on to call its
                // OnCompletionListener.
                _streamerStateManager.SetPlayingState("ERROR");
                // call original
                return _onErrorListenerOrig != null ? _onErrorListenerOrig.onError(mplayer, what, extra) : true;
            }
        };

        _onInfo = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                _utils.log("Proxy: onInfo");

                // at least the buffering start/end events
                boolean canCreateEventForTheseEvents = false;

                // Below API level 9 nothing is reported and the event is only forwarded.
                if (_apiLevel >= 9) {
                    if (what == MEDIA_INFO_BUFFERING_START) {
                        _utils.log("Buffering start event");
                        _playingState = "BUFFERING";
                        canCreateEventForTheseEvents = true;
                    } else if (what == MEDIA_INFO_BUFFERING_END) {
                        _utils.log("Buffering end event");
                        _playingState = "PLAYING";
                        canCreateEventForTheseEvents = true;
                    } else {
                        _utils.log("other events: " + what + " : ignored");
                        canCreateEventForTheseEvents = false;
                    }
                    // Only the two buffering codes reach the manager; for example, code 701 sets
                    // BUFFERING, and a later 702 sets PLAYING.
                    if (canCreateEventForTheseEvents)
                        _streamerStateManager.SetPlayingState(_playingState);
                }
                // With no app listener, the hook returns true only for the buffering codes it
                // handled.
                return _onInfoListenerOrig != null ? _onInfoListenerOrig.onInfo(mp, what, extra) : canCreateEventForTheseEvents;
            }
        };

        _onPrepared = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                _utils.log("Proxy: onPrepared");
                _playingState = "PLAYING";
                // Preparation always reports PLAYING before the app's own prepared listener runs.
                _prepared = true;
                _streamerStateManager.SetPlayingState(_playingState);
                if (_onPreparedListenerOrig != null)
                    _onPreparedListenerOrig.onPrepared(mp);
            }
        };

    }

    @Override
    public void Cleanup() {
        _utils.log("NativeStreamerProxy: clean up callbacks");
        _onErrorListenerOrig = null;
        _onPreparedListenerOrig = null;
        _onInfoListenerOrig = null;
        _prepared = false;
    }

    public void start() {
    }

    public int getApiLevel() {
        return _apiLevel;
    }

    @Override
    public int GetStartingBufferLengthMs() {
        // These are fixed values in milliseconds and are not measured from the player.
        return 11000;
    };

    @Override
    public int GetMinBufferLengthMs() {
        return 1500;
    }

    @Override
    public double GetRenderedFrameRate() {
        return -1;
    }

    @Override
    public int GetDroppedFrames() { return -1; }

    @Override
    public String GetServerAddress() {
        return null;
    }

    @Override
    public int GetIsLive() {
        return 0;
    }

    @Override
    public String GetStreamerType() {
        return null;
    }

    @Override
    public int GetStreamerVersion() {
        return -1;
    }

    @Override
    public double GetCPUPercent() {
        return -1;
    }

    @Override
    public double GetMemoryPercent() {
        return -1;
    }

    @Override
    public StreamerStateManager GetStreamerStateManager() {
        return _streamerStateManager;
    }

    @Override
    public int GetCapabilities() {
        return 3;
    }
    @Override
    public int GetCapacityKbps(StreamInfo arg0) {
        return -1;
    }
    @Override
    public double GetTotalLoadedBytes(StreamInfo arg0) {
        return -1;
    }
}
