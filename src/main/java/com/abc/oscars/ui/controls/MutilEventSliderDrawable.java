package com.abc.oscars.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The landscape backstage slider. Its handle holds several tabs, so touches are never taken by
 * the drawer: they reach the tab views, whose click listeners open and close it.
 */
public class MutilEventSliderDrawable extends CustomSlidingDrawer {

	public MutilEventSliderDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
