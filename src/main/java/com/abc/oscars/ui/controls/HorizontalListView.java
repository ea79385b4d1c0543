/*
 * Keeps views only for the adapter positions visible at scrollX, and every item takes the width
 * measured from position 0. Drags, flings and setSelection all go through scrollTo, which only
 * stores scrollX and requests a layout. onLayout clamps scrollX, returns views that left the range
 * to the recycled list, and adds views at either end through obtainView, which passes a recycled
 * view as convertView. It then places each child at position times itemWidth minus scrollX. Child
 * index i always means adapter position firstPosition + i, which tap handling relies on.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontal strip of equally wide adapter items. Only the visible items are views; scrollTo(x)
 * shows the strip from pixel x, and a tap reports the adapter position to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * scrollX is in pixels from the strip's start; itemWidth 0 means not yet measured;
	 * firstPosition is the adapter position of child 0.
	 */
	private int scrollX, itemWidth, firstPosition;
	private boolean dataChanged;
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The flag makes the next layout recycle every child so visible items are rebuilt with
			// new data, while scrollX and itemWidth are kept.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this also drops the scroll offset and the item width.
			reset();
		}
	};

	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances the fling one frame and reposts itself until the scroller finishes; onDown
			// stops it with forceFinished.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX());
				post(this);
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Stops an enclosing scrolling parent from taking over the touch once a horizontal
				// drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollTo(scrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// velocityX is negated because a leftward fling has negative velocity but must
				// increase scrollX; the range is 0 to maxScrollX().
				scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
				post(flingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Relies on child i showing position firstPosition + i.
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// Called after the observer swap so no view built from the old adapter survives.
		reset();
	}

	private void reset() {
		scrollX = 0;
		itemWidth = 0;
		dataChanged = true;
		removeAllViewsInLayout();
		recycled.clear();
		requestLayout();
	}

	/** Drops the adapter and every view. */
	public void clear() {
		setAdapter(null);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Before the first layout itemWidth is 0, so any position scrolls to 0.
		scrollTo(position * itemWidth);
	}

	/** Shows the strip from pixel x (clamped to the strip's length). */
	public void scrollTo(int x) {
		scrollX = x;
		requestLayout();
	}

	private int maxScrollX() {
		// Computed in long so count times itemWidth cannot overflow; for example 10 items of 120
		// px in a 480 px view give 720.
		long total = (adapter == null ? 0L : (long) adapter.getCount() * itemWidth) - getWidth();
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, total));
	}

	private View obtainView(int position) {
		View child = adapter.getView(position, recycled.poll(), this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null)
			lp = generateDefaultLayoutParams();
		// The unspecified width lets the item report its natural width; the height is capped at
		// this view's height.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST), 0, lp.height));
		return child;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (dataChanged) {
			for (int i = 0; i < getChildCount(); i++)
				recycled.add(getChildAt(i));
			removeAllViewsInLayout();
			dataChanged = false;
		}
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			removeAllViewsInLayout();
			return;
		}
		if (itemWidth <= 0) {
			View first = obtainView(0);
			// Math.max(1) keeps the divisions below from dividing by zero; the measuring view goes
			// to the recycler for reuse.
			itemWidth = Math.max(1, first.getMeasuredWidth());
			recycled.add(first);
		}
		scrollX = Math.max(0, Math.min(maxScrollX(), scrollX));
		// Example: itemWidth 100, scrollX 250 and width 300 give first 2 and last (549) / 100 = 5,
		// capped at count - 1.
		int first = scrollX / itemWidth;
		int last = (int) Math.min(count - 1, ((long) scrollX + getWidth() - 1) / itemWidth);
		// Views still in range are kept; the others go back to the recycler.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			int position = firstPosition + i;
			if (position < first || position > last) {
				recycled.add(getChildAt(i));
				removeViewsInLayout(i, 1);
			}
		}
		// Kept children were a contiguous run starting at firstPosition, so after trimming they
		// start at the larger of firstPosition and first.
		firstPosition = getChildCount() == 0 ? first : Math.max(firstPosition, first);
		while (firstPosition > first)
			addChild(obtainView(--firstPosition), 0);
		while (firstPosition + getChildCount() <= last)
			addChild(obtainView(firstPosition + getChildCount()), -1);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Computed in long so a large position times itemWidth does not overflow before
			// scrollX is subtracted.
			int left = (int) ((long) (firstPosition + i) * itemWidth - scrollX);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	private void addChild(View child, int index) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		addViewInLayout(child, index, lp == null ? generateDefaultLayoutParams() : lp, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first; the gesture detector sees every event too, so taps and
		// drags work over item views.
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
