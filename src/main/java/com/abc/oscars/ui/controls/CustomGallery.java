/*
 * A Gallery that advances one item to the right every refreshInterval milliseconds by posting
 * Handler callbacks that act as a right D-pad press. It also turns each fling into a single step
 * left or right, so the list moves one item at a time. startImageFlipper starts the cycle and
 * clearImageFlipper stops it.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	private Handler handler;
	/**
	 * Delay between automatic steps, in milliseconds.
	 */
	private int refreshInterval = 5000;


	/**
	 * When false, startImageFlipper does nothing; any step already scheduled is left in place.
	 */
	private boolean canAutoScroll = true;

	public CustomGallery(Context context) {
		super(context, null);
		init();
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		handler = new Handler();
		// Each item-to-item scroll animation lasts 1000 ms.
		setAnimationDuration(1000);
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setCanAutoScroll(boolean canAutoScroll) {
		this.canAutoScroll = canAutoScroll;
	}

	public void startImageFlipper() {
		if (canAutoScroll) {
			// Clearing first leaves at most one pending step, even if this is called several times
			// in a row.
			clearImageFlipper();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Schedules the next step before moving, so the cycle keeps going until
					// clearImageFlipper removes it.
					startImageFlipper();
					Log.d("CustomGallery", "dpad RIGHT");
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}, refreshInterval);
		}
	}

	public void clearImageFlipper() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// A finger moving right means the content moves toward the previous item.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kEvent;
		if (isScrollingLeft(e1, e2)) {
			Log.d("CustomGallery", "fling LEFT");
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			Log.d("CustomGallery", "fling LEFT");
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		onKeyDown(kEvent, null);

		// Returning true without calling super stops the fling's velocity from scrolling further,
		// so each fling moves exactly one item.
		return true;
	}
}
