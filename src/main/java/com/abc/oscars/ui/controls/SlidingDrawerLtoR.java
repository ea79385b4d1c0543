/*
 * Reads its settings from styleable attributes, then after inflation finds the handle and content
 * children by id. It reorders them so the content is on the side the panel is fixed to, and hides
 * the content, whose visibility is what isOpen reports. A tap on the handle runs toggle, which
 * shows the content, waits one post so the content has a size, then slides the whole panel in from
 * or out to the content's hidden offset. When the animation ends it hides the content if closing,
 * swaps the handle drawable and tells the listener. While open, onMeasure can size the panel to a
 * fraction of its parent.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.abc.oscars.R;

/**
 * A panel fixed to one side (position: top, bottom, left, right) whose content slides out from
 * behind its handle when the handle is tapped.
 */
public class SlidingDrawerLtoR extends LinearLayout {

	public interface OnPanelListener {
		void onPanelOpened(SlidingDrawerLtoR panel);
		void onPanelClosed(SlidingDrawerLtoR panel);
	}

	/**
	 * Position values of LEFT and above give a horizontal panel, lower ones a vertical one; TOP
	 * and LEFT put the content first.
	 */
	private static final int TOP = 0, LEFT = 2;

	private final int duration, position, handleId, contentId;
	private final boolean linearFlying;
	private final float weight;
	private final Drawable openedHandle, closedHandle;
	private View handle, content;
	private OnPanelListener panelListener;

	public SlidingDrawerLtoR(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawerLtoR);
		duration = a.getInteger(R.styleable.SlidingDrawerLtoR_animationDuration, 750);
		position = a.getInteger(R.styleable.SlidingDrawerLtoR_position, LEFT);
		handleId = a.getResourceId(R.styleable.SlidingDrawerLtoR_panelHandle, 0);
		contentId = a.getResourceId(R.styleable.SlidingDrawerLtoR_panelContent, 0);
		linearFlying = a.getBoolean(R.styleable.SlidingDrawerLtoR_linearFlying, false);
		weight = a.getFloat(R.styleable.SlidingDrawerLtoR_weight, 0f);
		openedHandle = a.getDrawable(R.styleable.SlidingDrawerLtoR_openedHandle);
		closedHandle = a.getDrawable(R.styleable.SlidingDrawerLtoR_closedHandle);
		a.recycle();
		// Must run after position is read, because toggle and onMeasure choose width or height by
		// orientation.
		setOrientation(position >= LEFT ? HORIZONTAL : VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null)
			throw new IllegalArgumentException("SlidingDrawerLtoR needs panelHandle and panelContent child ids");
		// The content sits on the side the panel is fixed to, the handle on its inner edge.
		removeView(handle);
		// Removing both and adding them back sets their order, so content comes first only for TOP
		// and LEFT.
		removeView(content);
		boolean contentFirst = position == TOP || position == LEFT;
		addView(contentFirst ? content : handle);
		addView(contentFirst ? handle : content);
		// The panel starts closed; isOpen reads this visibility.
		content.setVisibility(GONE);
		updateHandle();
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	private void updateHandle() {
		Drawable d = isOpen() ? openedHandle : closedHandle;
		if (d != null)
			handle.setBackgroundDrawable(d);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View parent = (View) getParent();
		// A weight of 0 leaves measuring alone. Example: weight 0.4 in a 1000 px wide parent fixes
		// an open horizontal panel at 400 px.
		if (weight > 0 && isOpen() && parent != null) {
			if (getOrientation() == HORIZONTAL)
				widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getWidth() * weight), MeasureSpec.EXACTLY);
			else
				heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getHeight() * weight), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void toggle() {
		// Taps during a running slide are ignored, so two animations never overlap.
		if (getAnimation() != null && !getAnimation().hasEnded())
			return;
		final boolean opening = !isOpen();
		// The content must be visible before the post, so it has been laid out and has a real
		// width or height when the runnable reads it.
		content.setVisibility(VISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				// For TOP and LEFT the content is hidden by a negative offset. Example: LEFT with
				// content 300 px wide opens from -300 to 0.
				int sign = (position == TOP || position == LEFT) ? -1 : 1;
				int hidden = sign * (getOrientation() == HORIZONTAL ? content.getWidth() : content.getHeight());
				int from = opening ? hidden : 0, to = opening ? 0 : hidden;
				Animation animation = getOrientation() == HORIZONTAL ? new TranslateAnimation(from, to, 0, 0)
						: new TranslateAnimation(0, 0, from, to);
				animation.setDuration(duration);
				animation.setInterpolator(linearFlying ? new LinearInterpolator() : new DecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation a) {
					}

					@Override
					public void onAnimationRepeat(Animation a) {
					}

					@Override
					public void onAnimationEnd(Animation a) {
						// Clears the finished animation so the panel is drawn at its laid-out
						// place.
						clearAnimation();
						// The content stays visible throughout a closing slide, so isOpen stays
						// true until the slide ends.
						if (!opening)
							content.setVisibility(GONE);
						updateHandle();
						if (panelListener != null) {
							if (opening)
								panelListener.onPanelOpened(SlidingDrawerLtoR.this);
							else
								panelListener.onPanelClosed(SlidingDrawerLtoR.this);
						}
					}
				});
				startAnimation(animation);
			}
		});
	}

	public boolean isOpen() {
		return content.getVisibility() == VISIBLE;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		panelListener = listener;
	}
}
