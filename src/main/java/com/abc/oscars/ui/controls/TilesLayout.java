/*
 * onMeasure does all the placement. It works out the column count, measures each visible child,
 * picks its column span and the start column where it can sit highest, and stores the result in
 * lefts and tops by child index. onLayout only applies those positions. When animated is set, it
 * slides moved tiles from their old spot or fades in tiles placed for the first time. The arrays
 * are indexed by child index, so onLayout depends on the latest measure pass having seen the same
 * children.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.abc.oscars.R;

/**
 * Places tiles in columns of columnWidth separated by gutter. A tile spans as many columns as its
 * LayoutParams width needs and goes to the highest free place (leftmost on a tie). The layout is as
 * tall as its tiles, so it scrolls inside a ScrollView.
 */
public class TilesLayout extends ViewGroup {

	private int columnWidth, gutter, padding, duration;
	private boolean animated;
	/**
	 * Written by onMeasure and read by onLayout, indexed by child index.
	 */
	private int[] lefts = new int[0], tops = new int[0];

	public TilesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tiles_layout_styleable);
		columnWidth = a.getDimensionPixelSize(R.styleable.tiles_layout_styleable_columnWidth, 100);
		gutter = a.getDimensionPixelSize(R.styleable.tiles_layout_styleable_gutter, 0);
		animated = a.getBoolean(R.styleable.tiles_layout_styleable_animated, false);
		duration = a.getInteger(R.styleable.tiles_layout_styleable_duration, 300);
		padding = a.getDimensionPixelSize(R.styleable.tiles_layout_styleable_layout_padding, 0);
		a.recycle();
	}

	public void setColumnWidth(int px) {
		columnWidth = px;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// One column plus its gutter; Math.max(1) guards the divisions when both are zero.
		int step = Math.max(1, columnWidth + gutter);
		// The gutter is added back because the last column needs none after it. Example: width
		// 700, padding 10, column 100 and gutter 20 give (700 - 20 + 20) / 120 = 5 columns.
		int columns = Math.max(1, (width - 2 * padding + gutter) / step);
		int[] bottoms = new int[columns];
		int count = getChildCount();
		lefts = new int[count];
		tops = new int[count];
		int height = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
			// Rounds up (width + gutter) / step. Example: width 220, gutter 20, step 120 give (220
			// + 20 + 119) / 120 = 2 columns; the span never exceeds the column count.
			int span = Math.min(columns, Math.max(1, (child.getMeasuredWidth() + gutter + step - 1) / step));
			// The strict < below keeps the leftmost start column when tops tie.
			int best = 0, bestTop = Integer.MAX_VALUE;
			for (int c = 0; c + span <= columns; c++) {
				int top = 0;
				for (int k = c; k < c + span; k++)
					top = Math.max(top, bottoms[k]);
				if (top < bestTop) {
					bestTop = top;
					best = c;
				}
			}
			lefts[i] = padding + best * step;
			tops[i] = padding + bestTop;
			for (int k = best; k < best + span; k++)
				bottoms[k] = bestTop + child.getMeasuredHeight() + gutter;
			// The bottom padding is included, so the tallest column sets the layout's height.
			height = Math.max(height, tops[i] + child.getMeasuredHeight() + padding);
		}
		// The width is taken from the spec as given, whatever its mode.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The lefts.length bound skips children added since the last measure.
		for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int oldLeft = child.getLeft(), oldTop = child.getTop();
			// A child with zero width is taken as never laid out, so it fades in instead of
			// sliding.
			boolean placed = child.getWidth() > 0;
			child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
			if (animated && (!placed || oldLeft != lefts[i] || oldTop != tops[i])) {
				// The slide starts at the old position relative to the new one and ends at the new
				// one.
				Animation animation = placed ? new TranslateAnimation(oldLeft - lefts[i], 0, oldTop - tops[i], 0)
						: new AlphaAnimation(0f, 1f);
				animation.setDuration(duration);
				child.startAnimation(animation);
			}
		}
	}
}
