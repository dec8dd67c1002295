/*
 * Shows a header image across the bottom half of the view, a gradient of the same bounds over it,
 * and a reminder list that spans the full content height. The list is inset horizontally by
 * textSize on each side. Loaded images come in through the head image listener callback; only a
 * result for the current month is kept in pageData, and message 301 is then posted to the handler.
 * clearHeadImage and reloadHeadImage post message 300. reloadHeadImage then asks the
 * MonthHeadImageManager singleton for this month's image, with this view as listener. Children
 * draw in a fixed order (header, gradient, list, then overlay), so each one paints over the ones
 * before it.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garmevel.core.Logger;

public class FinalExtendPageView extends MonthExtendPageView implements MonthHeadImageListener {
	
	/** loaded header image */
	MirrorBitmapDrawable pageData;
	/** header image */
	ImageView headImage;
	
	/**
	 * Header bounds, filled in onMeasure and reused by onLayout and drawHeadClipped; the gradient
	 * view shares the same bounds so it lies exactly over the image.
	 */
	private Rect headRect;
	private View gradientView;
	/**
	 * Receives the 300 and 301 messages; it is created in onInit on the looper of the thread
	 * running onInit.
	 */
	private ExtendPageHandler headImageHandler;
	
	public FinalExtendPageView(Context context) {
		super(context);
	}
	
	public FinalExtendPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinalExtendPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		
		// Looper.myLooper() returns the current thread's looper, so the handler's messages are
		// handled on the thread that initialised the view.
		headImageHandler = new ExtendPageHandler(this, Looper.myLooper());
		
		headRect = new Rect();
		headImage = new ImageView(getContext());
		headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(headImage);
		
		gradientView = new View(getContext());
		gradientView.setBackgroundResource(R.drawable.shape_extend_gradient);
		addView(gradientView);
		
		// remindList is an inherited field; it is created here and given this view as its refresh
		// listener.
		remindList = new RemindListView(getContext());
		remindList.setOnNeedRefreshListener(this);
		addView(remindList);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);
		// The header is as wide as the content area but exactly half the full height, padding not
		// subtracted: with h = 1000 it is 500 tall.
		headImage.measure(
			MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(h / 2, MeasureSpec.EXACTLY));
		// The header is anchored to the bottom padding: with h = 1000, paddingBottom = 20 and
		// height 500, top is 480 and bottom is 980.
		int top = h - getPaddingBottom() - headImage.getMeasuredHeight();
		headRect.set(getPaddingLeft(), top, getPaddingLeft() + headImage.getMeasuredWidth(), top + headImage.getMeasuredHeight());
		
		// The gradient is measured to the header's exact size so it covers the whole image.
		gradientView.measure(
			MeasureSpec.makeMeasureSpec(headRect.width(), MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(headRect.height(), MeasureSpec.EXACTLY));

		top = getPaddingTop();
		int bottom = h - getPaddingBottom();
		// The list is 2 * textSize narrower than the view and fills the height between the
		// paddings; with w = 720 and textSize = 40 it is 640 wide and spans x 40 to 680, ignoring
		// horizontal padding.
		remindList.measure(
			MeasureSpec.makeMeasureSpec(w - textSize * 2, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		// visibleRect is inherited; onLayout places the list with it, so it must match the
		// measured list size.
		visibleRect.set(textSize, top, textSize + remindList.getMeasuredWidth(), bottom);
		
		// This replaces whatever size super.onMeasure set with the full spec sizes.
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The rects come from onMeasure, so layout relies on measure having run first, which the
		// framework's pass order ensures.
		headImage.layout(headRect.left, headRect.top, headRect.right, headRect.bottom);
		gradientView.layout(headRect.left, headRect.top, headRect.right, headRect.bottom);
		remindList.layout(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long time = getDrawingTime();
		
		drawHeadClipped(canvas, time);
		
		// Each child draws inside its own save/restore pair, so canvas state left by one child
		// cannot affect the next.
		final int gradientSaveCount = canvas.save();
		drawChild(canvas, gradientView, time);
		canvas.restoreToCount(gradientSaveCount);
		
		final int listSaveCount = canvas.save();
		drawChild(canvas, remindList, time);
		canvas.restoreToCount(listSaveCount);
		
		// The inherited overlay is drawn last, so it lies on top of all three children.
		drawOverlay(canvas);
	};
	
	@Override
	public int getHeadImageMonth() {
		return getMonth();
	}
	
	@Override
	public void onHeadImageLoading(int month) {
	
	}
	
	@Override
	public void onHeadImageLoaded(int month, MirrorBitmapDrawable data) {
		Logger.log("++++++++", "LoadCompleted: " + (month == getMonth()));
		// Results for another month are dropped, since the view may have changed month after the
		// request was made.
		if (month == getMonth()) {
			pageData = data;
			Logger.log("++++++++", "Month:" + month + "    HeadImageView:" + (headImage != null));
			headImageHandler.sendEmptyMessage(301);
		}
	}
	
	/** Draws the header image with its two bottom corners rounded off. */
	private void drawHeadClipped(Canvas canvas, long time) {
		
		// Left corner shape: from the corner to (left + e, bottom), then the quarter arc of the
		// circle of radius e from (left + e, bottom) to (left, bottom - e), then back to the
		// corner; with e = 8 an 8-pixel rounded notch is removed.
		final Path path1 = new Path();
		path1.moveTo(headRect.left, headRect.bottom);
		path1.lineTo(headRect.left + pageElevation, headRect.bottom);
		path1.arcTo(
			new RectF(headRect.left, headRect.bottom - (pageElevation * 2.0F), headRect.left + (pageElevation * 2.0F), headRect.bottom),
			90, 90, true);
		path1.lineTo(headRect.left, headRect.bottom - pageElevation);
		path1.lineTo(headRect.left, headRect.bottom);
		path1.close();

		final Path path2 = new Path();
		// Right corner shape: the arc runs from 0 to 90 degrees, from (right, bottom - e) to
		// (right - e, bottom), and the lines close it back at the corner (right, bottom).
		path2.moveTo(headRect.right, headRect.bottom - pageElevation);
		path2.arcTo(
			new RectF(headRect.right - (pageElevation * 2.0F), headRect.bottom - (pageElevation * 2.0F), headRect.right, headRect.bottom),
			0, 90, true);
		path2.lineTo(headRect.right - pageElevation, headRect.bottom);
		path2.lineTo(headRect.right, headRect.bottom);
		path2.lineTo(headRect.right, headRect.bottom - pageElevation);
		path2.close();

		final int count = canvas.save();
		// XOR against the current clip removes each small corner region from the drawable area, so
		// the image edges outside the arcs are not painted.
		canvas.clipPath(path1, Region.Op.XOR);
		canvas.clipPath(path2, Region.Op.XOR);
		
		drawChild(canvas, headImage, time);
		
		canvas.restoreToCount(count);
	}

	void clearHeadImage() {
		// Only posts message 300; no new image is requested.
		headImageHandler.sendEmptyMessage(300);
	}
	
	void reloadHeadImage() {
		headImageHandler.sendEmptyMessage(300);
		// The manager is given this view as listener, and its result comes back through
		// onHeadImageLoaded.
		MonthHeadImageManager.getInstance().requestHeadImage(getMonth(), this);
	}
}
