/*
 * Drives a native streaming player inside an Activity's SurfaceView and reports its state through
 * a progress spinner and error dialogs. setActivity must run first: it finds the views, registers
 * the surface callbacks and copies two assets into the app's data directory, and playVideo later
 * reads all of these. setPath then builds, opens and runs a player, and the player calls back into
 * onEvent to resize the view, toggle the spinner or raise errors. Playback ends through PlayStop,
 * reached from the completion message, the error dialog or the host, which tears the player down
 * and clears the shared playing flag.
 */
package com.abc.oscars.ui.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.abc.oscars.R;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPUtils.voLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaControllerImpl implements SurfaceHolder.Callback, voOSBasePlayer.onEventListener,
		voOSBasePlayer.onRequestListener {

	private final static String TAG = "MediaController";

	/**
	 * Non-null from playVideo until PlayStop; every public entry point checks it, so calls made
	 * outside that window do nothing.
	 */
	private voOSBasePlayer mPlayer = null;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	private boolean mIsPaused = false;
	private boolean mIsStop = false;

	private ProgressBar mWaitIcon = null;

	private String mstrVideoPath = null;
	private int mOffSet = 20 * 1000;
	
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	public int mPos = 0;
	/**
	 * Static, so every instance shares it; only playVideo and PlayStop write it, which means
	 * pauseVideo and resumeVideo leave isPlaying unchanged.
	 */
	private static boolean IS_PLAYING = false;

	private int mFirstURLSelect = 0;

	private int mLoop = 1;
	private int mDuration;

	private Activity activity = null;

	
	// building interface
	public void setActivity(Activity activity){
		this.activity = activity;
		if(this.activity != null){
			this.activity.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
					LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			mSurfaceView = (SurfaceView) activity.findViewById(R.id.videoplayer); 
			mWaitIcon = (ProgressBar) activity.findViewById(R.id.progressBar); 
			
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceHolder.setFormat(PixelFormat.RGBA_8888); 
		}
		
		// playVideo later points the player at the cap.xml copy made here, so this copy has to
		// exist before setPath is called.
		copyfile(activity, "voVidDec.dat", "voVidDec.dat");
		copyfile(activity, "cap.xml", "cap.xml");
		
	}
	
	// copies an asset into the app's private data directory
	private static void copyfile(Context context , String fileName , String desName)
	{
		final AssetManager assets = context.getAssets();

		InputStream inputStream = null;
		FileOutputStream dstOutput = null;
		try {
			inputStream = assets.open(fileName);
			// The destination is the app's private data directory, and the same directory is
			// rebuilt in playVideo when it passes the cap file path to the player.
			File dest = new File("/data/data/" + context.getPackageName() + "/" + desName);
			dest.createNewFile();
			dstOutput = new FileOutputStream(dest);
			byte[] bytBuffer = new byte[4096];
			int read;
			// Only the count returned by each read is written, so the final partial chunk is
			// copied exactly: a 10000-byte asset goes out as 4096, 4096 and 1808 bytes.
			while (-1 != (read = inputStream.read(bytBuffer))) {
				dstOutput.write(bytBuffer, 0, read);
			}
			dstOutput.flush();
			dstOutput.close();
			} catch (IOException e) {
			// A failed copy is only printed, and setActivity carries on as though the file were
			// present.
			e.printStackTrace();
		} finally {
			MPVisualVideoPlayer.closeQuietly(inputStream);
			MPVisualVideoPlayer.closeQuietly(dstOutput);
		}
	} 
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this
	 * object, so PlayStop runs there and not inside the player's callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPlayer != null) {
				switch (msg.what) {
				case MSG_PLAYCOMPLETE:
					PlayStop();
					break;
				}
			}
		}
	};

	// handle events from player SDK
	@Override
	public int onRequest(int nID, int nParam1, int nParam2, Object obj) {
		// Each request is answered with 0, whatever its ID or parameters.
		int result = 0;

		return result;

	}

	// handle events from player SDK
	@Override
	public int onEvent(int nID, int nParam1, int nParam2, Object obj) {

		// This block only writes logs and does not return, so the same ID still goes through the
		// if/else chain below.
		if (nID == 33554480) {
			switch (nParam1) {
			case 1:
				voLog.v(TAG,
						"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, param2 is %d . ",
						nParam2);
				break;

			case 2:
				voLog.v(TAG,
						"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, param2 is %d . ",
						nParam2);

				switch (nParam2) {
				case 0:
					voLog.v(TAG,
							"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
					break;
				case 1:
					voLog.v(TAG,
							"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
					break;
				case 2:
					voLog.v(TAG,
							"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
					break;
				default:
					break;
				}
				break;
			}
		}

		if (nID == -2147483636) {
			onError(mPlayer, 1, 0);
		} else if (nID == 1) {
			// Completion is posted rather than handled here, so the player is not stopped and
			// released from within its own event callback.
			handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
		} else if (nID == 13) {

		} else if (nID == 2) {
			// buffering progress in percent
			if (nParam1 >= 99)
				mWaitIcon.setVisibility(View.GONE);
			else
				mWaitIcon.setVisibility(View.VISIBLE);
		} else if (nID == 15) {
			
			mVideoWidth = nParam1;
			mVideoHeight = nParam2;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Only portrait changes the view: the width fills the screen and the height keeps the
			// video's aspect ratio. For example, on a 1080-pixel-wide screen a 1920x1080 video
			// gets 1080*1080/1920 = 607 by integer division.
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
			  	lp.width = dm.widthPixels;
			  	lp.height = dm.widthPixels * mVideoHeight / mVideoWidth;
			  	mSurfaceView.setLayoutParams(lp);
			}
		} else if (nID == 4) {

			mWaitIcon.setVisibility(View.GONE);
		} else if (nID == 3) {

			mWaitIcon.setVisibility(View.VISIBLE);
		} else if (nID == -2113929210
				|| nID == -2113929209
				|| nID == -2113929208
				|| nID == -2113929207
				|| nID == -2113929206
				|| nID == 33554444
				|| nID == -2113929203) {
			
			// Unlike the branch above, which always reports 1, these IDs are passed on as the
			// error code itself.
			onError(mPlayer, nID, 0);
		} else if (nID == 33554443) {
			voLog.v(TAG, "OnEvent VOOSMP_SRC_CB_BA_Happened, param is %d . ",
					nParam1);
		} else if (nID == -2113929202) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is %d . ",
					nParam1);
		} else if (nID == 33554447) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is %d . ",
					nParam1);
		} else if (nID == 33554448) {
			voLog.v(TAG,
					"OnEvent VOOSMP_SRC_CB_Open_Finished, param is %d . ",
					nParam1);
		}

		return 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "Surface Created");

		if (mPlayer != null) {

			// If the surface is recreated while a player exists, the player is pointed back at the
			// view.
			mPlayer.SetView(mSurfaceView);

		} else if (mstrVideoPath != null && mstrVideoPath.trim().length() <= 0) {

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		voLog.i(TAG, "Surface Changed");

		if (mPlayer != null) {
			// Runs on each surface change, but only while a player exists.
			mPlayer.SetParam(4135, 1);

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	private static final int MSG_PLAYCOMPLETE = 1;

	public void setPath(String strPath, int width, int height) {
		this.mstrVideoPath = strPath;

		playVideo(mstrVideoPath, width, height);
	}

	
	
	private void playVideo(final String strPath, int width, int height) {

		/**
		 * Create player
		 */
		mPlayer = new voOSBasePlayer();
		int nParam = 0;
		// This replaces the push-buffer type set in setActivity, before the player is initialised.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		String strLibaryPath = "/data/data/"+ activity.getPackageName() + "/lib/";
		int nRet = 0;
		// Each later step runs only when the step before it returned 0: Init, then Open, then Run.
		// A nonzero result goes to onError with that code.
		nRet = mPlayer.Init(activity, strLibaryPath, null,
				nParam, 0, 0);
		
		/**
		 * Set display view for player
		 */
		mPlayer.SetDisplaySize(width, height);
		// The view and both listeners are set even when Init failed, so events can still arrive
		// before onError's dialog ends playback.
		mPlayer.SetView(mSurfaceView);

		mPlayer.setEventListener(this);
		mPlayer.setRequestListener(this);

		if (nRet == 0) {
			voLog.v(TAG, "MediaPlayer is created.");

			/**
			 * Set DRM lib name and API name
			 */
			
			mPlayer.SetParam(50331649, "voDRM");
			mPlayer.SetParam(50331650, "voGetDRMAPI");

			String pathcapString = "/data/data/" + activity.getPackageName()
					+ "/";
			String capfile = pathcapString + "cap.xml";

			/**
			 * Cap file for the player SDK, copied to "/data/data/package_name/".
			 */
			mPlayer.SetParam(50331660, capfile);
			mPlayer.SetParam(42, 1);
			nRet = mPlayer.Open(strPath, 1,
					0, 0, 0);

			if (nRet == 0) {
				Log.v(TAG, "MediaPlayer is Opened.");
				nRet = mPlayer.Run();

				if (nRet == 0) {
					voLog.v(TAG, "MediaPlayer run.");
				} else {
					onError(mPlayer, nRet, 0);
				}
				// The spinner is shown in both outcomes, and stays up until a buffering or play
				// event from onEvent hides it.
				IS_PLAYING = (nRet == 0);
				this.mWaitIcon.setVisibility(View.VISIBLE);
			} else {
				onError(mPlayer, nRet, 0);
			}
		} else {
			onError(mPlayer, nRet, 0);
		}

	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public boolean isPlaying() {
		return IS_PLAYING;

	}

	public boolean onError(voOSBasePlayer mp, int what, int extra) {
		voLog.v(TAG, "Error message, what is " + what + " extra is " + extra);

		// Requires setActivity to have run, since the dialog is built on the activity. Both the OK
		// button and the back key call PlayStop, so dismissing the error always ends playback.
		// Returning false from onKey lets the dialog handle the back key as usual.
		AlertDialog ad = new AlertDialog.Builder(activity)
				.setTitle("Error!")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							PlayStop();
						}
						return false;
					}
				})
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlayStop();
					}

				}).create();
		ad.show();

		return true;
	}

	public void pauseVideo() {
		if (mPlayer != null)
			try {
				// Any exception from the player is swallowed, and the playing flag is not changed.
				mPlayer.Pause();
			} catch (Exception e) {

			}
	}

	public void resumeVideo() {
		
		if (mPlayer != null) {
			try {
				// Resuming uses Run, the same call that starts playback in playVideo.
				mPlayer.Run();
			} catch (Exception e) {
			}
		}
	}

	public void PlayStop() {

		this.mIsPaused = false;
		this.mIsStop = true;
		IS_PLAYING = false;
		if (mPlayer != null) {
			// Teardown runs in the reverse of the Init, Open, Run order used to start playback.
			// Nulling the player makes a second PlayStop only reset the flags.
			mPlayer.Stop();
			mPlayer.Close();
			mPlayer.Uninit();
			mPlayer = null;
			voLog.v(TAG, "MediaPlayer release.");
		}
	}
	
}
