/*
 * Stage view that takes whatever size its measure specs offer and neither measures nor positions
 * any children itself. It keeps a copy of the last rect given to setBounds, and each setBounds
 * call posts a LandscapeLayoutRunnable to the view's message queue instead of acting at once.
 * Configuration and activity results are ignored, and the theme background is turned off.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.garmevel.core.BaseViewGroup;

public class FinalLandscapeCardStageView extends BaseViewGroup implements CalendarStage {

	/**
	 * Copy of the last rect passed to setBounds; created in onInit.
	 */
	private Rect bounds;

	public FinalLandscapeCardStageView(Context context) {
		super(context);
	}

	public FinalLandscapeCardStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinalLandscapeCardStageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit() {
		bounds = new Rect();
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	protected boolean usesThemeBackground() {
		return false;
	}

	@Override
	public void applyConfiguration(CalendarConfiguration config, Bundle args) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setBounds(Rect r) {
		// Rect.set copies the values, so later changes to the caller's rect do not reach this
		// field.
		bounds.set(r);
		
		// Posting defers the work until the current message, such as a layout pass, has finished.
		post(new LandscapeLayoutRunnable(this));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken whatever their mode, so an UNSPECIFIED spec can give a size of
		// zero.
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

}
