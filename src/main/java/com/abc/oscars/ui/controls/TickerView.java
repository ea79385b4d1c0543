/*
 * Scrolls a single row of child views leftward across the control as a ticker. startTicker posts a
 * Runnable every 200 ms that replays onLayout with the last bounds. Each pass shifts scrollX 20 px
 * left, removes the leading child once it is fully off-screen, and re-adds views from the views
 * snapshot until the row reaches the right edge. onMeasure takes that snapshot when views is null
 * and records the row width in line_width, which onLayout uses to reset scrollX.
 */
package com.abc.oscars.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.abc.oscars.data.bean.AEGTickerBean;

import java.util.ArrayList;
import java.util.List;

public class TickerView extends ViewGroup {
	private static final String TAG = TickerView.class.getName();

	private static final int HORIZONTAL_SPACING = 10;
	private static final int VERTICAL_SPACING = 10;
	/**
	 * Static, so it is shared by every instance: while false, the ticker keeps rescheduling but
	 * skips the layout pass.
	 */
	public static boolean flag = true;
	/**
	 * Offset added to the row's start position; each layout pass lowers it by 20.
	 */
	private int scrollX = 0;
	/**
	 * Count of re-added views; modulo childCount it picks the next view from views to append.
	 */
	private int index = 0;
	/**
	 * Bounds and flag from the latest onLayout call, replayed by the ticker runnable.
	 */
	private int lastLeft;
	private int lastRight;
	private int lastBottom;
	private int lastTop;
	private boolean changed;
	private int line_width;
	private int childCount;
	/**
	 * Rotation pool of children, taken in onMeasure while null; addTickerBean sets it to null to
	 * force a fresh snapshot.
	 */
	public List<View> views;
	private android.app.Activity activity;

	public Handler handler;
	
	public TickerView(final Context context, final AttributeSet attrs){
		super(context, attrs);
	}
	public TickerView(final Context context){
		super(context);
	}
	
	/**
	 * Each call creates a new Handler on the calling thread's Looper and replaces the field. An
	 * exception from onLayout skips the repost, so the loop stops.
	 */
	public void startTicker(){
		handler = new Handler();
		handler.postDelayed( new Runnable(){
			@Override public void run(){
				try{
					if (flag)
						onLayout(changed, lastLeft, lastTop, lastRight, lastBottom);
				handler.postDelayed(this, 200);
				}catch(Exception e){}
			}
		}, 200);
	}

	/**
	 * onLayout removes a tagged child from views when it scrolls out, so older items leave the
	 * rotation once a new bean is added.
	 */
	private void markViewsForDelete(){
		final int count = getChildCount();
		for (int i = 0; i < count; i++){
			final View view = getChildAt(i);
			view.setTag("d");
		}
	}
	
	/**
	 * Runs through the Activity given to setActivity, so that must be called first.
	 */
	public void addTickerBean(final AEGTickerBean bean){
		activity.runOnUiThread(new Runnable(){
			@Override public void run(){
		final RelativeLayout layout = bean.getView(getContext());
		markViewsForDelete();
		addView(layout);
		views = null;
		invalidate();
		requestLayout();
			}
		});
	}

	/**
	 * views stays non-null afterwards, so onMeasure does not re-snapshot until addTickerBean
	 * resets it.
	 */
	public void removewViews(){
		if (views != null)
			views.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

		if (views == null) {
			views = new ArrayList<View>();
			childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View view = getChildAt(i);
				views.add(view);
			}
			childCount = getChildCount();
		}

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();

		int lineHeight = 0;

		int childHeightMeasureSpec;
		// Children may fill the available height only under AT_MOST; otherwise they take their
		// natural height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
					MeasureSpec.AT_MOST);
		else
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);

		final int count = getChildCount();
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			child.measure(MeasureSpec.makeMeasureSpec(widthSize,
					MeasureSpec.UNSPECIFIED), childHeightMeasureSpec);
			final int childw = child.getMeasuredWidth();
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight()
					+ VERTICAL_SPACING);

			// With left padding 0 and two children 100 and 150 px wide, line_width ends at 110 +
			// 160 = 270.
			xpos += childw + HORIZONTAL_SPACING;
		}

		line_width = xpos;
		// The control takes the spec size minus padding, so it never grows to fit its row.
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(1, 1);
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r,
			final int b) {

		int count1 = getChildCount();

		// Saved before the early return so the ticker can replay these bounds even when there are
		// no children.
		lastLeft = l;
		lastBottom = b;
		lastRight = r;
		lastTop = t;
		this.changed = changed;

		if (views == null || count1 <= 0) {
			return;
		}
		final int width = r - l;

		// With line_width 270 and width 500, the reset happens on the pass that would take scrollX
		// to -780, since 270 + 500 - 780 < 0.
		scrollX = scrollX - 20;
		if (line_width + width + scrollX < 0) {
			scrollX = 0;
		}

		// drop children that have scrolled completely past the left edge
		int k = 0;
		while (count1 > 0) {
			final View view = getChildAt(0);
			if (view == null)
				break;

			// A child starts width px to the right, so it is fully gone once scrollX < -(width +
			// its width). Adding its width plus the spacing back keeps the remaining children where
			// they were; a last child starts again from the right edge.
			final int viewWdith = width + view.getMeasuredWidth();

			if (scrollX < -viewWdith) {
				final View childnew = getChildAt(0);
				// Untagged children stay in views and can be re-appended later.
				if (childnew.getTag() != null) {
					views.remove(childnew);
					childCount--;
				}
				removeViewAt(0);
				// With width 500 and a 100 px leading child, removal happens once scrollX < -600;
				// scrollX then rises by 110 if other children remain, else by 600.
				scrollX += (count1 > 1) ? view.getMeasuredWidth() + HORIZONTAL_SPACING : viewWdith;
				k++;
				count1--;
			} else
				break;
		}

		// Children start width px right of the left padding, so the row enters from the right
		// edge.
		int xpos = getPaddingLeft() + scrollX + width;
		int ypos = getPaddingTop();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			final int childw = child.getMeasuredWidth();
			final int childh = child.getMeasuredHeight();

			child.layout(xpos, ypos, xpos + childw, ypos + childh);

			xpos += childw + HORIZONTAL_SPACING;
		}

		// re-append views in rotation until the visible width is filled
		while (xpos < getWidth()) {
			try {
				final View viewnew = views.get(index % childCount);
				if (viewnew.getParent() == null) {
					addView(viewnew);
					xpos += viewnew.getMeasuredWidth();
					index++;
				} else
					break;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public final int horizontal_spacing;
		public final int vertical_spacing;

		public LayoutParams(final int horizontal_spacing, final int vertical_spacing) {
			super(0, 0);
			this.horizontal_spacing = horizontal_spacing;
			this.vertical_spacing = vertical_spacing;
		}
	}
	public void setActivity(final Activity activity){
		this.activity = activity;
	}
	/**
	 * The ticker runnable reads the handler field, so its next repost fails and the loop ends;
	 * addTickerBean needs setActivity again.
	 */
	public void clear() {
		activity = null;
		handler = null;
	}
}
