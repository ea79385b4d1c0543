/*
 * A GridView that is measured with an effectively unbounded height, so it takes the full height of
 * all its rows instead of scrolling. A positive minHeight raises that height, and the result is
 * also written into its layout params.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FullLengthGridView extends GridView {

	private static String TAG = FullLengthGridView.class.getSimpleName();
	/**
	 * Zero or less means no minimum.
	 */
	private int minHeight = 0;

	/**
	 * Constructor used for inflation from XML Layout
	 */
	public FullLengthGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size within the 30 bits MeasureSpec has for the size,
		// since the top two bits hold the mode.
		final int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

		if(minHeight > 0 && getMeasuredHeight() < minHeight) {
			setMeasuredDimension(getMeasuredWidth(), minHeight);
			// Assumes layout params are set, as they are for a view that a parent is measuring.
			getLayoutParams().height = minHeight;
		} else {
			getLayoutParams().height = getMeasuredHeight();
		}
	}
}
