/*
 * Draws a grid of labelled grey rectangles, one per camera position, and reports which one was
 * tapped. updateGrid(campos, cams) stores positions and titles and drops the cached rectangles;
 * onDraw rebuilds them from the current size when needed, then draws each with its title. The
 * largest x and y among the positions set the column and row counts. A tap inside a rectangle
 * stores its index for getSelectedCamera and calls the registered listener.
 */
package com.abc.oscars.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.utils.Utils;

import java.util.List;
import java.util.Random;

public class VideoGridView extends View {

	private static final String TAG = "VideoGridView";
	private int selectedIndex;
	private int width;
	private int height;
	private View.OnClickListener onClickListener;
	/**
	 * Cell rectangles in view coordinates; null means onDraw rebuilds them, and taps are ignored
	 * until then.
	 */
	private Rect []cameras;
	private Paint paint;
	private Paint titlePaint;
	List<BackStageBean.Position> cameraPos = null;
	List<BackStageBean.Camera> gridCameras = null;
	
	public VideoGridView(Context context) {
		super(context);
		paint = new Paint();
		titlePaint = new Paint();
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(20);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}
	
	/**
	 * cams needs at least as many entries as campos, since onDraw reads a title for each position
	 * index.
	 */
	public void updateGrid(List<BackStageBean.Position> campos, List<BackStageBean.Camera> cams) {
		cameraPos = campos;
		gridCameras = cams;
		cameras = null;
		if (isShown()) {
			Utils.logger(TAG, "updateGrid:Inavalidating view");
			invalidate();
		}
	}

	/**
	 * Cell size is the view size divided by the largest coordinate plus one. Example: width 600
	 * with x values 0 to 2 gives 200 px columns; the cell at x=1 spans 200 to 400, inset by 10 px
	 * to 210 to 390.
	 */
	private void updateGrid() {
		if (cameraPos != null) {
			List<BackStageBean.Position> items = cameraPos;
			cameras = new Rect[items.size()];
			int maxLeft=0, maxTop = 0;
			
			for(int i=0; i<cameras.length; ++i) {
				BackStageBean.Position item = items.get(i);
				int temp = item.getX();
				if (maxLeft < temp) maxLeft = temp;
				temp = item.getY();
				if (maxTop < temp) maxTop = temp;				
			}
			
			++maxLeft;
			++maxTop;
			
			int rwidth = width/(maxLeft);
			int rheight = height/(maxTop);
			for(int i=0; i<cameras.length; ++i) {
				BackStageBean.Position item = items.get(i);			
				int left = item.getX()*rwidth;
				int top = item.getY()*rheight;
				cameras[i] = new Rect(left+10, top+10, (left+rwidth)-10, (top+rheight)-10);
				Utils.logger(TAG, "Camera Positions::"+cameras[i].left+":"+cameras[i].top+":"+cameras[i].right+":"+cameras[i].bottom);
			}
			requestLayout();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Called by the screen to size the grid, so a new size is measured again.
		if (w != width || h != height) {
			requestLayout();
			cameras = null;
			invalidate();
		}
		// Stored after the check so the comparison sees the previous size.
		width = w;
		height = h;
		Utils.logger(TAG, "Width::"+w +" Height::"+h);
	}
	
	@Override 
    public void onMeasure
    ( int widthMeasureSpec, int heightMeasureSpec)
    {
		super.onMeasure(widthMeasureSpec,
				heightMeasureSpec);
		// Reports the last size from onSizeChanged, 0 by 0 before the first call.
		setMeasuredDimension(width, height);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down outside every cell returns false, so the rest of that gesture is not delivered
		// here.
		if (event.getAction() == MotionEvent.ACTION_DOWN && onClickListener != null && cameras != null) {
			int x = (int)event.getX();
			int y = (int)event.getY();
			for(int i=0; i<cameras.length; ++i) {
				if (cameras[i].contains(x, y)) {
					selectedIndex = i;
					onClickListener.onClick(VideoGridView.this);
					return true;
				}
			}
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public int getSuggestedMinimumWidth() {
		return width;
	}

	@Override
	public int getSuggestedMinimumHeight() {
		return height;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameras == null) {
			updateGrid();
		}
		if (cameras != null) {
			List<BackStageBean.Position> items = cameraPos;
			List<BackStageBean.Camera> cams = gridCameras;
			for (int i=0; i<cameras.length;++i) {
				new Random();
				paint.setColor(Color.argb(128, 100, 100, 100)); // semi-transparent grey
				canvas.drawRect(cameras[i], paint);
				String title = cams.get(i).getTitle();
				// The title is centred horizontally then moved 15 px left, and drawn 70 px above
				// the point half a text height above the cell's vertical centre.
				int textX = (int) (cameras[i].left + (cameras[i].width() - titlePaint.measureText(title)) / 2)-15;
				int textY = (int) (cameras[i].top + (cameras[i].height() - titlePaint.getTextSize()) / 2)-70;
				canvas.drawText(title, textX, textY, titlePaint);
			}
		}
	}
	
	public int getSelectedCamera() { return selectedIndex;}
}
