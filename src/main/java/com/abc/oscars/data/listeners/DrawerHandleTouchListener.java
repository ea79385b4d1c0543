package com.abc.oscars.data.listeners;

import android.view.MotionEvent;

/**
 * Gets a tap on the visible part of a closed sliding drawer.
 */
public interface DrawerHandleTouchListener {

	void onInterceptTouch(MotionEvent ev);
}
