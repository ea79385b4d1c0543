/*
 * Draws a custom toggle button by hand: a button bitmap with a camera icon and the title text,
 * plus a rotated light-beam bitmap behind it unless angle is -1. The first instance decodes the
 * bitmaps and all instances share them through static fields until clear() drops them. Checked
 * state lives in this class's own field rather than the superclass's. When one instance becomes
 * checked through setChecked(boolean), the static lastChecked is used to uncheck the one checked
 * before it, so the instances behave like a single radio group. Only touches inside buttonRect are
 * handled.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.abc.oscars.R;
import com.abc.oscars.utils.Utils;

public class CameraView extends CompoundButton implements CompoundButton.OnCheckedChangeListener {

	/**
	 * A title equal to this, ignoring case, switches both the icon pair and the width calculation
	 * to the all-camera bitmaps.
	 */
	private static final String ALLCAMERAS = "all cameras";
	/**
	 * Pixel gap used before the icon and between icon and text; init adds four of these to the
	 * content width.
	 */
	private static final int SPACING = 10;

	/**
	 * Shared by every instance: decoded once in init and set to null again by clear().
	 */
	private static Bitmap camButton;
	private static Bitmap camActiveButton;
	private static Bitmap camIcon;
	private static Bitmap camActiveIcon;
	private static Bitmap camShadow;
	private static Bitmap camShadowActive;
	private static Bitmap allCameraInactive;
	private static Bitmap allCameraActive;

	private String title;
	private int xPos;
	private int yPos;
	private int buttonX;
	private int buttonY;
	private float startX;
	private float startY;
	/**
	 * Top of the icon, chosen so the icon sits vertically centred in the button.
	 */
	private float camY;
	private Paint paint = null;
	/**
	 * -1 means draw no light beam and add no margin for it; any other value is the beam's rotation
	 * in degrees.
	 */
	private short angle;
	private Matrix matrix;
	private Bitmap shadowBitmapToDraw;
	private Rect buttonRect;
	private Rect textBounds;
	private OnClickListener clickListener;

	private OnCheckedChangeListener originalOnCheckedChangeListener;

	/**
	 * Static, so the single selection spans every CameraView instance rather than one parent
	 * layout.
	 */
	private static CameraView lastChecked;
	/**
	 * Backing field for the overridden isChecked and setChecked; the superclass's own checked
	 * state is not updated from here.
	 */
	boolean isChecked;

	public CameraView(Context context, String title, int xPos, int yPos, int angle) {
		super(context);
		this.title = title;
		this.xPos = xPos;
		this.yPos = yPos;
		this.angle = (short) angle;
		init(context);
	}

	/**
	 * Because init tests camIcon for null, the next CameraView built after this call decodes all
	 * the bitmaps again.
	 */
	public static void clear() {
		camIcon = null;
		camActiveIcon = null;
		camButton = null;
		camActiveButton = null;
		camShadow = null;
		camShadowActive = null;

		allCameraInactive = null;
		allCameraActive = null;

		lastChecked = null;
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(15f);

		Resources res = context.getResources();

		// camIcon serves as the marker for all eight bitmaps, since they are decoded and cleared
		// together.
		if (camIcon == null) {
			camButton = BitmapFactory.decodeResource(res, R.drawable.yellow_stage_cam_btn_inactive);
			camActiveButton = BitmapFactory.decodeResource(res, R.drawable.yellow_stage_cam_btn_active);

			camIcon = BitmapFactory.decodeResource(res, R.drawable.cam_icon);
			camActiveIcon = BitmapFactory.decodeResource(res, R.drawable.cam_icon_active);

			camShadow = BitmapFactory.decodeResource(res, R.drawable.yellow_inactive_cam_light);
			camShadowActive = BitmapFactory.decodeResource(res, R.drawable.yellow_active_cam_light);

			allCameraInactive = BitmapFactory.decodeResource(res, R.drawable.all_cam_off);
			allCameraActive = BitmapFactory.decodeResource(res, R.drawable.all_cam_on_t);
		}

		int dpWidth = 0;
		// Example: title 80 px wide, icon 30 px wide gives 80 + 30 + 40 = 150; only this width is
		// later multiplied by Utils.screenDensity, while the height is taken straight from
		// camButton.
		if (title.equalsIgnoreCase(ALLCAMERAS)) {
			dpWidth = (int) ((int) paint.measureText(title) + allCameraInactive.getWidth() + (4 * SPACING));
		} else {
			dpWidth = (int) ((int) paint.measureText(title) + camIcon.getWidth() + (4 * SPACING));
		}

		int startX;
		int startY;
		// With a beam, the button is shifted by half the shadow size so the beam has room to
		// spread around it; without one it starts at the origin.
		if (angle == -1) {
			startX = 0;
			startY = 0;
		} else {
			startX = camShadow.getWidth() / 2;
			startY = camShadow.getHeight() / 2;
		}

		buttonRect = new Rect(startX, startY, (int) (dpWidth * Utils.screenDensity) + startX, camButton
				.getHeight() + startY);

		textBounds = new Rect();
		paint.getTextBounds(title, 0, title.length(), textBounds);

		// These place the shadow bitmap so it is centred horizontally on the button and its bottom
		// edge lies on the button's vertical centre: startY - H + h/2, plus H, equals startY +
		// h/2.
		buttonX = (int) (buttonRect.centerX() - (camShadow.getWidth() / 2));
		buttonY = (int) (startY - camShadow.getHeight() + (camButton.getHeight() / 2));

		if (title.equalsIgnoreCase(ALLCAMERAS)) {
			camY = buttonRect.top + (camButton.getHeight() - allCameraInactive.getHeight()) / 2;
		} else {
			camY = buttonRect.top + (camButton.getHeight() - camIcon.getHeight()) / 2;
		}

		updateState();
	}

	private void updateState() {
		// Does nothing without a beam or after clear(); otherwise picks the active or inactive
		// shadow from isChecked.
		if (camShadowActive != null && angle != -1) {
			matrix = new Matrix();

			try {
				if (isChecked) {
					shadowBitmapToDraw = Bitmap.createBitmap(camShadowActive, 0, 0, camShadowActive.getWidth(), camShadowActive.getHeight(),
							matrix, true);
				} else {
					shadowBitmapToDraw = Bitmap.createBitmap(camShadow, 0, 0, camShadow.getWidth(), camShadow.getHeight(), matrix,
							true);
				}

				// Pivot is the bottom centre of the shadow, which buttonX and buttonY put on the
				// button's centre, so the beam swings around the button.
				matrix.setRotate(angle, shadowBitmapToDraw.getWidth() / 2, shadowBitmapToDraw.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Touches on the surrounding beam area return false without being consumed, so only the
		// button rectangle responds.
		if (buttonRect.contains(x, y)) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Remembered so setOnCheckedChangeListener can tell whether a click listener is already
		// installed.
		clickListener = l;
		super.setOnClickListener(l);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// The empty listener makes the view clickable; the caller's listener is stored only when
		// this branch runs.
		if (clickListener == null) {
			clickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
			setOnClickListener(clickListener);

			originalOnCheckedChangeListener = listener;
		}

		// This view always registers itself with the superclass, so superclass check changes reach
		// onCheckedChanged, which then forwards to the stored listener.
		super.setOnCheckedChangeListener(this);
	}

	/**
	 * With shouldNotify false only the field changes: no redraw, no group handling and no listener
	 * call. onCheckedChanged relies on this to uncheck the previous view without re-entering
	 * itself.
	 */
	public void setChecked(boolean checked, boolean shouldNotify) {
		isChecked = checked;
		if (shouldNotify) {
			setChecked(checked);
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Bypasses super.setChecked and calls onCheckedChanged directly, so group handling and the
		// listener both run on every call.
		isChecked = checked;
		onCheckedChanged(this, isChecked);
		invalidate();
	}

	public int getXPos() {
		return xPos;
	}

	public int getYPos() {
		return yPos;
	}

	@Override
	public int getSuggestedMinimumWidth() {
		// Adds one full shadow width, which covers the half-width offset on each side.
		return (angle == -1) ? buttonRect.width() : buttonRect.width() + camShadow.getWidth();
	}

	@Override
	public int getSuggestedMinimumHeight() {
		return (angle == -1) ? buttonRect.height() : camShadow.getHeight() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size is always the minimum plus padding.
		int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();

		final int minh = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();

		setMeasuredDimension(minw, minh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (angle != -1) {
			// Shifted back afterwards so the button, icon and text are drawn in plain view
			// coordinates.
			canvas.translate(buttonX, buttonY);
			canvas.drawBitmap(shadowBitmapToDraw, matrix, null);
			canvas.translate(-buttonX, -buttonY);
		}

		if (isChecked()) {
			canvas.drawBitmap(camActiveButton, null, buttonRect, null);
		} else {
			canvas.drawBitmap(camButton, null, buttonRect, null);
		}

		int ypos = buttonRect.top;
		int xpos = buttonRect.left + SPACING;

		if (isChecked()) {
			if (title.equalsIgnoreCase(ALLCAMERAS)) {
				canvas.drawBitmap(allCameraActive, xpos, camY, null);
			} else {
				canvas.drawBitmap(camActiveIcon, xpos, camY, null);
			}
		} else {
			if (title.equalsIgnoreCase(ALLCAMERAS)) {
				canvas.drawBitmap(allCameraInactive, xpos, camY, null);
			} else {
				canvas.drawBitmap(camIcon, xpos, camY, null);
			}
		}

		if (title.equalsIgnoreCase(ALLCAMERAS)) {
			xpos += allCameraInactive.getWidth() + SPACING;
		} else {
			xpos += camIcon.getWidth() + SPACING;
		}

		// Baseline is the button centre plus half the text height; for example, top 5, height 40
		// and text height 12 give 5 + 20 + 6 = 31.
		ypos = buttonRect.top + (buttonRect.height() / 2) + ((textBounds.bottom - textBounds.top) / 2);

		canvas.drawText(title, xpos, ypos, paint);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Because the previous view is unchecked without notifying, this method does not
			// recurse; updateState and invalidate then refresh its beam and redraw it.
			if (lastChecked != null && lastChecked != buttonView) {
				lastChecked.setChecked(false, false);
				lastChecked.updateState();
				lastChecked.invalidate();
			}

			lastChecked = (CameraView) buttonView;
		} else if (lastChecked == buttonView) {
			return;
		}

		updateState();

		if (originalOnCheckedChangeListener != null) {
			originalOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
		}
	}

	@Override
	public String toString() {
		return title;
	}
}
