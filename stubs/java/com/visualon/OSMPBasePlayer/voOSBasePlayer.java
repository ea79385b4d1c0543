// Stand-in for the VisualOn OSMP+ player com.visualon.OSMPBasePlayer.voOSBasePlayer: plays nothing; a 30 s clock with events 3, 15, 4 after Run and 1 at the end, on the main looper.
package com.visualon.OSMPBasePlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

public class voOSBasePlayer {
	private static final int DURATION_MS = 30000;

	public interface onEventListener {
		int onEvent(int nID, int nParam1, int nParam2, Object obj);
	}

	public interface onRequestListener {
		int onRequest(int nID, int nParam1, int nParam2, Object obj);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private onEventListener eventListener;
	private String url;
	private int pos;
	private long runSince = -1;
	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			pos = DURATION_MS;
			runSince = -1;
			if (eventListener != null) {
				eventListener.onEvent(1, 0, 0, null);
			}
		}
	};

	/**
	 * Init, SetView, SetDisplaySize and SetParam only return 0; VisualOn's player loads its
	 * libraries and draws to the view.
	 */
	public int Init(Context context, String libPath, Object initParam, int nParam, int p2, int p3) {
		return 0;
	}

	public int SetDisplaySize(int width, int height) {
		return 0;
	}

	public int SetView(SurfaceView view) {
		return 0;
	}

	public void setEventListener(onEventListener listener) {
		eventListener = listener;
	}

	public void setRequestListener(onRequestListener listener) {
	}

	public int SetParam(int id, Object value) {
		return 0;
	}

	public int Open(String url, int flag, int p1, int p2, int p3) {
		Stop();
		this.url = url;
		return 0;
	}

	public int Run() {
		if (url == null) {
			return 1;
		}
		if (runSince < 0) {
			runSince = SystemClock.uptimeMillis();
			post(3, 0, 0);
			post(15, 640, 360);
			post(4, 0, 0);
			handler.postDelayed(complete, DURATION_MS - pos);
		}
		return 0;
	}

	public int Pause() {
		pos = GetPos();
		runSince = -1;
		handler.removeCallbacksAndMessages(null);
		return 0;
	}

	public int Stop() {
		Pause();
		pos = 0;
		return 0;
	}

	public int Close() {
		Stop();
		url = null;
		return 0;
	}

	public int Uninit() {
		return Close();
	}

	public int GetPos() {
		return runSince < 0 ? pos : (int) Math.min(DURATION_MS, pos + SystemClock.uptimeMillis() - runSince);
	}

	/**
	 * Any opened url reports 30000 ms, not the stream's real length.
	 */
	public int GetDuration() {
		return url == null ? 0 : DURATION_MS;
	}

	public int SetPos(int ms) {
		boolean running = runSince >= 0;
		Pause();
		pos = Math.max(0, Math.min(ms, DURATION_MS));
		if (running) {
			Run();
		}
		post(13, 0, 0);
		return 0;
	}

	public int updateVideoAspectRatio(int width, int height) {
		return 0;
	}

	private void post(final int id, final int p1, final int p2) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (eventListener != null) {
					eventListener.onEvent(id, p1, p2, null);
				}
			}
		});
	}
}
