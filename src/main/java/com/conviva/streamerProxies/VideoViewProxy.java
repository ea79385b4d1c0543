/*
 * Attaches the NativeStreamerProxy hooks to a VideoView. VideoView has setters but no getters for
 * its listeners, so the constructor finds the private OnErrorListener and OnPreparedListener
 * fields by type through reflection, saves their current values, then installs its own listeners.
 * When the view's player is prepared, the hook captures the MediaPlayer, reports its duration as
 * metadata, swaps in the info hook the same way, and passes on to the base prepared hook. Cleanup
 * puts the saved listeners back before the base class clears them.
 */
package com.conviva.streamerProxies;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class VideoViewProxy extends NativeStreamerProxy {
    private VideoView        _mVideoView                    = null;
    private MediaPlayer      _mMediaPlayer                  = null;
    private int              _duration                      = 0;
    private String           _errCbkFieldName;
    private String           _preparedCbkFieldName;

    /**
     * With a null view nothing is hooked, and the playhead and buffer getters return -1.
     */
    public VideoViewProxy(VideoView vv) throws Exception {
        super();
        _mVideoView = vv;
        _errCbkFieldName = null;
        _preparedCbkFieldName = null;

        if(_mVideoView != null) {
            try{
                Field[] videoViewFields = VideoView.class.getDeclaredFields();
                // locate the listener fields by their type
                for (Field field : videoViewFields) {
                    Class<?> t = field.getType();
                    String name = field.getName();
                    // Names are compared upper-cased, so case does not decide. Among fields of the
                    // error-listener type the greatest name wins, and among prepared-listener
                    // fields the least name wins.
                    if (MediaPlayer.OnErrorListener.class.equals(t) && (_errCbkFieldName==null || name.toUpperCase().compareTo(_errCbkFieldName.toUpperCase())>0)) {       //find the OnErrorListener; If there are more than 1 OnErrorListener, choose the largest
                        _errCbkFieldName = name;
                    } else if (MediaPlayer.OnPreparedListener.class.equals(t) && (_preparedCbkFieldName==null || name.toUpperCase().compareTo(_preparedCbkFieldName.toUpperCase())<0)) {       //find the OnPreparedListener; If there are more than 1 OnPreparedListener, choose the smallest
                        _preparedCbkFieldName = name;
                    }
                }

                //deal with OnErrorListener
                Field f = VideoView.class.getDeclaredField(_errCbkFieldName);
                f.setAccessible(true);
                // The current listener is read before setOnErrorListener overwrites it, so it can
                // still be chained.
                _onErrorListenerOrig = (MediaPlayer.OnErrorListener)f.get(_mVideoView);
                _mVideoView.setOnErrorListener(_onError);

                //deal with onPrepareListener
                f = VideoView.class.getDeclaredField(_preparedCbkFieldName);
                f.setAccessible(true);
                _onPreparedListenerOrig = (MediaPlayer.OnPreparedListener)f.get(_mVideoView);
                // _mOnPrepared is a field initializer, which runs right after super() and before
                // this body, so it is already set here. The view gets it rather than _onPrepared
                // so that the player can be captured first.
                _mVideoView.setOnPreparedListener(_mOnPrepared);
            }catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Cleanup() {
        _utils.log("VideoViewStreamerProxy.Cleanup()");

        if(_mVideoView != null) {
            try{
                Field f = VideoView.class.getDeclaredField(_errCbkFieldName);
                // Get private field
                f.setAccessible(true);
                // The error listener goes back through the public setter, while the prepared
                // listener below is written straight into its field.
                _mVideoView.setOnErrorListener(_onErrorListenerOrig);

                f = VideoView.class.getDeclaredField(_preparedCbkFieldName);
                f.setAccessible(true);
                f.set(_mVideoView, _onPreparedListenerOrig);
                // The info hook exists only if a player was captured in onPrepared.
                if (_mMediaPlayer != null) {
                    _mMediaPlayer.setOnInfoListener(_onInfoListenerOrig);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // This must run last, because the base Cleanup nulls the Orig fields used above.
        super.Cleanup();
    }

    @Override
    public int GetBufferLengthMs() {
        // The result is the buffered time minus the playhead; for example, a duration of 60000, 50
        // percent buffered and position 10000 give 30000 - 10000 = 20000 ms.
        return (_mVideoView != null && _duration > 0) ? (int)(_duration*_mVideoView.getBufferPercentage()/100.0)-_mVideoView.getCurrentPosition() : -1;
    }

    @Override
    public int GetPlayheadTimeMs() {
        return _mVideoView != null ? _mVideoView.getCurrentPosition() : -1;
    }

    private void resetOnInfoCallback(MediaPlayer mp) {
        if (mp!=null) {
            _mMediaPlayer = mp;
            // A duration of 0 or less keeps GetBufferLengthMs at -1.
            _duration = _mMediaPlayer.getDuration();
            Map<String, String> metaMap = new HashMap<String, String>();
            metaMap.put("duration", String.valueOf(_duration));
            _streamerStateManager.OnMetadata(metaMap);

            try {
                Field[] plyrFields = MediaPlayer.class.getDeclaredFields();
                // Only the first field of OnInfoListener type is hooked; the break stops the
                // search there.
                for (Field field : plyrFields) {
                    if (!MediaPlayer.OnInfoListener.class.equals(field.getType()))
                        continue;
                    field.setAccessible(true);		// Get private field
                    _onInfoListenerOrig = (MediaPlayer.OnInfoListener) field.get(_mMediaPlayer);
                    _mMediaPlayer.setOnInfoListener(_onInfo);
                    break;
                }
            }catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private MediaPlayer.OnPreparedListener  _mOnPrepared = new MediaPlayer.OnPreparedListener() {		//OnPreparedListenerHook

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The player and duration are captured before the base hook reports PLAYING and calls
            // the app's listener.
            resetOnInfoCallback(mp);
            if(_onPrepared != null)
                _onPrepared.onPrepared(mp);
        }
    };

    @Override
    public int GetCapabilities() {
        return 3;
    }
}
