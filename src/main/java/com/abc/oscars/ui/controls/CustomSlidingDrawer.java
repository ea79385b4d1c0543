/*
 * Lays out a handle and a content view, found by ids given in the layout attributes, along one
 * axis (vertical unless the orientation attribute says otherwise). pos holds the handle's leading
 * edge: topOffset when open, and closedPos when closed, where only the handle and a strip of
 * content of size semiClosed still show. A drag moves both children by offsets, a release settles
 * them through a ValueAnimator, and every path ends in setExpanded, which requests a layout and
 * fires the open or close listener. A tap on the handle toggles the drawer, while a tap on the
 * strip goes to the DrawerHandleTouchListener when one is set.
 */
package com.abc.oscars.ui.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.abc.oscars.R;
import com.abc.oscars.data.listeners.DrawerHandleTouchListener;

/**
 * A sliding drawer (handle + content) whose closed state can leave a strip of the content visible
 * (semiClosedContentSize). Taps on that strip go to the DrawerHandleTouchListener when one is set.
 */
public class CustomSlidingDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	public interface OnDrawerScrollListener {
		void onScrollStarted();
		void onScrollEnded();
	}

	private static final int ANIMATION_DURATION = 300;
	/**
	 * In pixels per second, matching computeCurrentVelocity(1000) below.
	 */
	private static final int FLING_VELOCITY = 1000;

	private final int handleId, contentId;
	private final boolean vertical, allowSingleTap, animateOnClick;
	private final int topOffset, bottomOffset;
	/**
	 * Not final, because setVisibleContentHeight can change it after construction.
	 */
	private int semiClosed;
	private View handle, content;
	/**
	 * expanded is the settled state and changes only in setExpanded, never halfway through a drag
	 * or animation; tracking means the finger has moved past the touch slop; touchDown means the
	 * current gesture began on a hit; inStrip means that hit was on the content strip.
	 */
	private boolean expanded, tracking, touchDown, inStrip;
	/**
	 * Set to -1 until the first layout gives it a real value.
	 */
	private int pos = -1;
	private float downX, downY;
	private int downPos;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	/**
	 * Non-null exactly while an animation runs; isAnimating depends on this, so every end path
	 * sets it back to null.
	 */
	private ValueAnimator animator;
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;
	private OnDrawerScrollListener scrollListener;
	private DrawerHandleTouchListener handleTouchListener;

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_sliding_drawer);
		handleId = a.getResourceId(R.styleable.custom_sliding_drawer_handle, 0);
		contentId = a.getResourceId(R.styleable.custom_sliding_drawer_content, 0);
		// An orientation of 1, or no value at all, makes the drawer vertical; any other value
		// makes it horizontal.
		vertical = a.getInt(R.styleable.custom_sliding_drawer_orientation, 1) == 1;
		bottomOffset = a.getDimensionPixelSize(R.styleable.custom_sliding_drawer_bottomOffset, 0);
		topOffset = a.getDimensionPixelSize(R.styleable.custom_sliding_drawer_topOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.custom_sliding_drawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.custom_sliding_drawer_animateOnClick, true);
		semiClosed = a.getDimensionPixelSize(R.styleable.custom_sliding_drawer_semiClosedContentSize, 0);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// Both children are needed by every measure, layout and hit test, so the drawer fails here
		// rather than later.
		if (handle == null || content == null)
			throw new IllegalArgumentException("custom_sliding_drawer needs handle and content child ids");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			// Content fills the space below the handle when open. Example: height 1000, topOffset
			// 0, handle 100 gives content 900; the horizontal branch likewise uses topOffset as
			// its leading offset.
			int h = Math.max(0, height - topOffset - handle.getMeasuredHeight());
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		} else {
			int w = Math.max(0, width - topOffset - handle.getMeasuredWidth());
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/** Position of the handle's top (or left) edge when closed: only handle and the strip show. */
	private int closedPos() {
		int size = vertical ? getHeight() : getWidth();
		int handleSize = vertical ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
		// Example: height 1000, handle 100, bottomOffset 0, semiClosed 150 gives 750. The lower
		// bound of topOffset stops a large strip from putting the closed position above the open
		// one.
		return Math.max(topOffset, size - handleSize + bottomOffset - semiClosed);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// During a drag or an animation the children have been moved by offsets, so pos is kept;
		// recomputing it here would make the drawer jump.
		if (!tracking && !isAnimating())
			pos = expanded ? topOffset : closedPos();
		int hw = handle.getMeasuredWidth(), hh = handle.getMeasuredHeight();
		if (vertical) {
			// The handle is centred across the axis the drawer slides along.
			int left = (r - l - hw) / 2;
			handle.layout(left, pos, left + hw, pos + hh);
			content.layout(0, pos + hh, content.getMeasuredWidth(), pos + hh + content.getMeasuredHeight());
		} else {
			int top = (b - t - hh) / 2;
			handle.layout(pos, top, pos + hw, top + hh);
			content.layout(pos + hw, 0, pos + hw + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	private void moveTo(int newPos) {
		// Keeps pos between the open and closed positions, however far the finger goes.
		newPos = Math.max(topOffset, Math.min(closedPos(), newPos));
		int delta = newPos - pos;
		pos = newPos;
		if (vertical) {
			// Offsetting the children avoids a full layout on every frame; onLayout places them at
			// pos again later.
			handle.offsetTopAndBottom(delta);
			content.offsetTopAndBottom(delta);
		} else {
			handle.offsetLeftAndRight(delta);
			content.offsetLeftAndRight(delta);
		}
		invalidate();
	}

	private boolean isAnimating() {
		return animator != null;
	}

	private void stopAnimation() {
		if (animator != null) {
			// The listeners are removed first, because cancel still calls onAnimationEnd, which
			// would otherwise settle the drawer into the abandoned target state.
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
	}

	/** A touch on the handle, or on the visible strip of the closed drawer. */
	private boolean hit(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		if (x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom())
			return true;
		// Only reached when the handle was missed, so a handle hit leaves inStrip as it was; the
		// strip counts only while the drawer is closed.
		inStrip = !expanded && x >= content.getLeft() && x < content.getRight() && y >= content.getTop() && y < content.getBottom();
		return inStrip;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down on the handle or strip, outside an animation, is taken from the children;
		// the rest of that gesture then comes to onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isAnimating() && hit(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Cleared first, because hit returns early on a handle hit and would leave the
			// previous gesture's value in place.
			inStrip = false;
			touchDown = !isAnimating() && hit(ev);
			if (!touchDown)
				return false;
			downX = ev.getX();
			downY = ev.getY();
			downPos = pos;
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!touchDown)
				return false;
			velocityTracker.addMovement(ev);
			// Measured from the down point, so pos = downPos + d keeps the handle under the
			// finger.
			float d = vertical ? ev.getY() - downY : ev.getX() - downX;
			if (!tracking && Math.abs(d) > touchSlop) {
				tracking = true;
				// Stops a scrolling parent from taking over the gesture once the drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
				if (scrollListener != null)
					scrollListener.onScrollStarted();
			}
			if (tracking)
				moveTo(downPos + (int) d);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!touchDown)
				return false;
			touchDown = false;
			velocityTracker.addMovement(ev);
			velocityTracker.computeCurrentVelocity(1000);
			float v = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (tracking) {
				tracking = false;
				// A negative velocity points toward the open end. Example: topOffset 0 and
				// closedPos 750 put the midpoint at 375; a release at pos 300 opens at v 500,
				// closes at v 1200, and opens at v -1200.
				boolean open = v < -FLING_VELOCITY || (v <= FLING_VELOCITY && pos < (topOffset + closedPos()) / 2);
				// startScroll is false because onScrollStarted was already sent when tracking
				// began.
				settle(open, false);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// With a listener set, a strip tap goes to it instead of toggling; without one, a
				// strip tap toggles just as a handle tap does.
				if (inStrip && handleTouchListener != null)
					handleTouchListener.onInterceptTouch(ev);
				else if (allowSingleTap) {
					if (animateOnClick)
						animateToggle();
					else if (expanded)
						close();
					else
						open();
				}
			}
			return true;
		}
		// Other actions, such as an extra pointer, are claimed only while a gesture started on a
		// hit is in progress.
		return touchDown;
	}

	/** Animates the handle to the open or closed position, then reports the new state. */
	private void settle(final boolean open, boolean startScroll) {
		// Before the first layout there is no size to animate across, so the state is set at once
		// and the layout that follows places the handle.
		if (getHeight() == 0 || getWidth() == 0) {
			if (open)
				open();
			else
				close();
			return;
		}
		if (startScroll && scrollListener != null)
			scrollListener.onScrollStarted();
		stopAnimation();
		// Starts from the current pos, so an animation that interrupts another one continues
		// smoothly from where it is.
		animator = ValueAnimator.ofInt(pos, open ? topOffset : closedPos());
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before setExpanded, so that the layout it requests sees no animation and
				// recomputes pos from the new state.
				animator = null;
				setExpanded(open);
				if (scrollListener != null)
					scrollListener.onScrollEnded();
			}
		});
		animator.start();
	}

	private void setExpanded(boolean open) {
		// Layout is requested even when the state has not changed, so that pos snaps to the exact
		// position after a drag released back to where it started.
		requestLayout();
		if (expanded == open)
			return;
		expanded = open;
		if (open && openListener != null)
			openListener.onDrawerOpened();
		else if (!open && closeListener != null)
			closeListener.onDrawerClosed();
	}

	/**
	 * Opens at once without animating; stopping any running animation first keeps its end from
	 * overriding the new state.
	 */
	public void open() {
		stopAnimation();
		setExpanded(true);
	}

	public void close() {
		stopAnimation();
		setExpanded(false);
	}

	public void animateOpen() {
		settle(true, true);
	}

	public void animateClose() {
		settle(false, true);
	}

	public void animateToggle() {
		// expanded still holds the old state during an animation, so a toggle in mid-animation
		// restarts toward the same target.
		settle(!expanded, true);
	}

	public boolean isOpened() {
		return expanded;
	}

	public boolean isMoving() {
		return tracking || isAnimating();
	}

	/** Size in px of the content strip left visible when closed. */
	public void setVisibleContentHeight(int px) {
		semiClosed = px;
		// Has effect at the next layout; while a drag or animation is running, onLayout keeps the
		// current pos.
		requestLayout();
	}

	public void setHandleTouchListener(DrawerHandleTouchListener listener) {
		handleTouchListener = listener;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		scrollListener = listener;
	}
}
