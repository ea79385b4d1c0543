/*
 * Wraps a PopupWindow that shows an inflated layout next to an anchor view. show measures the
 * layout against the screen, centres it across the anchor, clamps it to the screen edges, puts it
 * below or above the anchor and chooses a matching grow animation. The current anchor is
 * remembered until the pop-up is dismissed, whether the dismissal comes from an outside touch or
 * from dismissPopup.
 */
package com.abc.oscars.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.abc.oscars.R;

/**
 * A pop-up that shows an inflated layout next to an anchor view: below it when there is room,
 * otherwise above it, kept on screen. A touch outside dismisses it.
 */
public class QuicActionOnLayout {

	private final View mRootView;
	private final PopupWindow window;
	/**
	 * Non-null only while shown; the dismiss listener clears it on any dismissal.
	 */
	private View anchor;

	public QuicActionOnLayout(Context context, int layoutResId) {
		mRootView = LayoutInflater.from(context).inflate(layoutResId, null);
		window = new PopupWindow(context);
		window.setContentView(mRootView);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background; PopupWindow needs a background for outside touches and back to
		// dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				anchor = null;
			}
		});
	}

	public View getmRootView() {
		return mRootView;
	}

	public View getAnchor() {
		return anchor;
	}

	public void show(View anchor) {
		this.anchor = anchor;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		View screen = anchor.getRootView();
		int screenWidth = screen.getWidth(), screenHeight = screen.getHeight();
		// The layout is measured before it is shown, so the pop-up's size is known for placing it;
		// AT_MOST keeps it no larger than the screen.
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
		int width = mRootView.getMeasuredWidth(), height = mRootView.getMeasuredHeight();

		// Centres the pop-up across the anchor, then clamps it inside the screen. Example: screen
		// 1080, width 400, anchor centre 1000 gives 800, clamped to 680.
		int x = Math.max(0, Math.min(screenWidth - width, anchorRect.centerX() - width / 2));
		// Below when it fits, or when there is not enough room above either. Example: screen
		// height 1920, pop-up height 500, anchor at top 1600 and bottom 1700: 2200 does not fit,
		// 1600 is not under 500, so it goes above at y 1100.
		boolean below = anchorRect.bottom + height <= screenHeight || anchorRect.top < height;
		int y = below ? anchorRect.bottom : anchorRect.top - height;

		// The animation grows from the side of the anchor: its left third, right third or middle.
		int third = anchorRect.centerX() * 3 / Math.max(1, screenWidth);
		// third is 0, 1 or 2 for the left, middle or right of the screen. Example: centre 1000 on
		// a 1080 screen gives 3000 / 1080 = 2, so the right-hand animation is used.
		if (below)
			window.setAnimationStyle(third == 0 ? R.style.Animations_PopDownMenu_Left
					: third >= 2 ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopDownMenu_Center);
		else
			window.setAnimationStyle(third == 0 ? R.style.Animations_PopUpMenu_Left
					: third >= 2 ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopUpMenu_Center);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismissPopup() {
		window.dismiss();
		// Also cleared by the dismiss listener; setting it here as well leaves it null straight
		// after the call.
		anchor = null;
	}
}
