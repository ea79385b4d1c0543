/*
 * Measures all children with the group's own specs and sizes the group from those specs alone, not
 * from its children. Each CameraView is placed at its getXPos and getYPos scaled by
 * Utils.screenDensity; any other child goes to 0,0. Each child keeps its measured size.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.abc.oscars.utils.Utils;

/**
 * The live camera map: each CameraView child sits at its own x/y (in dp) at its own size.
 */
public class LiveCameraLayout extends ViewGroup {

	public LiveCameraLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Any CameraView may sit past the group's edges, because the group's size depends only on
		// the spec and the suggested minimum.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = 0, y = 0;
			if (child instanceof CameraView) {
				// Example: an xPos of 100 at density 1.5 gives 150 px; the int cast truncates
				// fractions.
				x = (int) (((CameraView) child).getXPos() * Utils.screenDensity);
				y = (int) (((CameraView) child).getYPos() * Utils.screenDensity);
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
