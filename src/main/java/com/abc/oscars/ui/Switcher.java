package com.abc.oscars.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.abc.oscars.R;

/**
 * ImageView that draws its drawable as a knob sliding between the paddings, with an ON or OFF
 * label. It also forwards touches from other views through addTouchView.
 */
public class Switcher extends ImageView implements View.OnTouchListener {
	private boolean inactive = true;
	private OnCheckedChangeListener listener = null;
	private static final String TAG = "Switcher"; 
	private boolean mSwitch = false;  /* the variable holding the state of the switch */
	private int mPosition = 0; /* position where the switch drawable should be drawn */
	/**
	 * Sentinel for mAnimationStartTime. The animation clock counts up from zero, so -1 is never a
	 * real start time.
	 */
	private final static long NO_ANIMATION = -1; /* flag for position "no animation is running" */
	private long mAnimationStartTime = NO_ANIMATION; /* time when the animation started */
	private int mAnimationStartPosition; /* position of the switch when animation started */
	private final static int ANIMATION_SPEED = 400; /* speed of switch animations in pixels/seconds */
	private OnSwitchListener mListener; /* the listener for actual and stable switch setting changes */ 
	private boolean enabled = true;
	private boolean pressed = false;

	private Drawable knobActive;
	private Drawable knobInactive;
	/** Create a new simple switch button */
	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		knobActive = res.getDrawable(R.drawable.switch_pointer);
		knobInactive = res.getDrawable(R.drawable.switch_pointer_disabled);
	}
	/**
	 *  Use this method for initial setting purposes: The listener will not be called. 
	 *  Use {@link Switcher#setOnCheckedChangeListener} to detect changes. 
	 */
	public void setSwitch(boolean onOff) {		
		mSwitch = onOff;
		invalidate();
	}
	
	public interface OnCheckedChangeListener {
	     /** {@link Switcher} changed state to on or off */
	     void onCheckedChanged(Switcher sw, boolean on);
	}
	
	/** Notifies the listener if the state changes, then animates the knob to its parking position. */
	private void tryToSetSwitch(boolean onOff) {
		// The state changes only while an OnCheckedChangeListener is set. The listener runs before
		// mSwitch is updated, so isChecked() still returns the old value inside the callback.
		if (listener != null && mSwitch != onOff) {
			listener.onCheckedChanged(this, onOff);
			mSwitch = onOff;
		}
		// Runs even when the state is unchanged, so a drag that ends on the same side still
		// re-parks the knob.
		startParkingAnimation();			
	}
	
	/** Set the mListener listener to detect changes to the switch state. */
	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener; 
	}
	
	/** Interface definition for a callback to be invoked when the state of a {@link Switcher} is changed.
	 */
	public interface OnSwitchListener {
	     /** Called when the user changed the {@link Switcher} state. 
	     	@return true if you want to accept the change, false otherwise */
	     boolean onSwitchChanged(Switcher sw, boolean on);
	}
	
	/** Handles the user dragging or releasing the switch. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (enabled) {
			int left = getPaddingLeft();
			int right = getPaddingRight();
			// Travel range of the knob. Width 100, paddings 5 and 5, knob 40 gives 50.
			int parkLength = getWidth() - left - right - getDrawable().getIntrinsicWidth();
			
			switch (ev.getAction()) {
			    case MotionEvent.ACTION_DOWN: {
				    /* stop animation, if running */
				    mAnimationStartTime = NO_ANIMATION;
				    setPressed(true);
				    pressed = true;
				    invalidate();
				    break;
				}
				case MotionEvent.ACTION_UP: {
					/* decide which parking position to aim for */
					tryToSetSwitch(mPosition >= parkLength * 0.5);
					setPressed(false);
					pressed = false;
					break;
				}
                case MotionEvent.ACTION_MOVE: {
                	/* transform the finger position into switch position */
                	trackTouchEvent(ev);
                	break;
                }
                case MotionEvent.ACTION_CANCEL:{
                	// Re-parks at the current state without changing it.
                	tryToSetSwitch(mSwitch);
                	setPressed(false);
                	pressed = false;
                	break;
                }
			}
			// Consuming the event keeps the rest of the gesture coming to this view. When
			// disabled, false is returned and no events are taken.
			return true;
		} else {
			return false;
		}
		
	}

	/** Start the switch animation moving it to the position it should be for the current switch setting */
	private void startParkingAnimation() {
		mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
		mAnimationStartPosition = mPosition;
	}

	/** Update switch position according to touch position */
	private void trackTouchEvent(MotionEvent ev) {
		final int parkWidth = getDrawable().getIntrinsicWidth();
		final int width = getWidth();
		final int parkLength =  width - getPaddingRight() - getPaddingLeft() - parkWidth;
		final int x = (int) ev.getX();
		
		// The knob never follows the finger freely. It always lands on 0 or parkLength.
		mPosition = x - getPaddingLeft() - parkWidth/2;
		/* snap to left if below mid distance */
		if (mPosition < parkLength * 0.5) {
			mPosition = 0;
		}
		/* snap to right if above mid distance */
		if (mPosition >= parkLength * 0.5) {
			mPosition = parkLength;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable currentDrawable = getDrawable();
		final int actualWidth =  currentDrawable.getIntrinsicWidth();
		final int actualHeight = currentDrawable.getIntrinsicHeight();
		if (actualWidth == 0 || actualHeight == 0) {
			/* nothing to draw */
			return;
		}
			
		final int width = getWidth();
		final int parkLength = width - getPaddingRight() - getPaddingLeft() - actualWidth;
		
		if (mAnimationStartTime != NO_ANIMATION) {
			final long now = AnimationUtils.currentAnimationTimeMillis();
			final int deltaInMillis = (int) (now - mAnimationStartTime); 
			// Moves 400 px per second toward the right end when on and the left end when off.
			// After 250 ms that is 400 * 250 / 1000 = 100 px.
			mPosition = mAnimationStartPosition + ANIMATION_SPEED * deltaInMillis / 1000 * (mSwitch ? 1 : -1);
			
			
			// The result is always one of the two ends. From 0 toward on with parkLength 50, the
			// knob jumps once 25 px are covered, which takes about 63 ms.
			if (mPosition < (int) (parkLength * 0.5)) {
				mPosition = 0;
			} else {
				mPosition = parkLength;
			}
			
			final boolean morePixelsToBeDrawn = (mPosition != (mSwitch ? parkLength : 0));
			
			if (morePixelsToBeDrawn) {
				invalidate();  // trigger another invocation as long as the animation is not completed.
			} else {
				mAnimationStartTime = NO_ANIMATION;
			}
		} else if (!pressed) {
			mPosition = (mSwitch ? parkLength : 0);
		}
		
		// left holds the vertical offset that centres the knob within the padded height. right
		// holds the horizontal offset, and both feed translate below.
		final int left = (getHeight() - actualHeight - getPaddingTop() - getPaddingBottom()) / 2;
		final int right = getPaddingLeft() + mPosition;
		
		// Taken before save so restoreToCount also undoes the translate.
		int saveCount = canvas.getSaveCount();
		
		canvas.save();
			Paint textPaint=new Paint();
			Resources res = getContext().getResources();
			// inactive starts true, so the text is gray until enableComponent is called.
			if (inactive) {
				textPaint.setColor(res.getColor(R.color.gray));
			} else {
				textPaint.setColor(res.getColor(R.color.oscar_white));
			}
			textPaint.setTextSize(res.getInteger(R.integer.switch_text_size));
			textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			// The label sits on the side opposite the knob. Its baseline is at 83% of the knob
			// height.
			if(mPosition >= parkLength* 0.5){
				canvas.drawText("ON", res.getInteger(R.integer.switch_text_left_margin), (int) (actualHeight *0.83), textPaint);
			}else{
				canvas.drawText("OFF", parkLength -res.getInteger(R.integer.switch_text_right_margin), (int) (actualHeight * 0.83), textPaint);
			}
		
			// Applied after the text, so the label is drawn in unshifted coordinates.
			canvas.translate(right, left);
			currentDrawable.draw(canvas);
		
		canvas.restoreToCount(saveCount);
		
	}
	
	public void addTouchView(View view) {
		view.setOnTouchListener(this);
	}
	
	public void disableComponent(){
		inactive = true;
		// Changes only the look. Touch handling depends on the enabled flag.
		setImageDrawable(knobInactive);
		invalidate();
	}
	
	public void enableComponent(){
		inactive = false;
		setImageDrawable(knobActive);
		invalidate();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The result of onTouchEvent is ignored, so the forwarding view consumes touches even when
		// this switch is disabled.
		onTouchEvent(event);
		return true;
	}
	
	public boolean isChecked() {
		return mSwitch;
	}
	
	public void setChecked(boolean checked) {
		setSwitch(checked);
	}
	
	@Override
	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
		this.listener = checkedChangeListener;
	}
	
	public void clear() {
		// Call once. A second call dereferences the nulled drawables.
		knobActive.setCallback(null);
		knobActive = null;
		knobInactive.setCallback(null);
		knobInactive = null;
	}
}
