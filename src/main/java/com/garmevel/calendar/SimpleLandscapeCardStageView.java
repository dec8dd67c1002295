/*
 * Landscape calendar stage that takes the whole size it is offered and places no children.
 * setBounds copies the rect into cachedRect and posts a LandscapeStageRelayout task. Configuration
 * changes and activity results are accepted and ignored.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.garmevel.core.BaseViewGroup;

public class SimpleLandscapeCardStageView extends BaseViewGroup implements CalendarStage {
    /**
     * Allocated in onInit; setBounds copies values into it, so the caller may reuse its Rect.
     */
    private Rect cachedRect;

    public SimpleLandscapeCardStageView(Context context) {
        super(context);
    }

    public SimpleLandscapeCardStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleLandscapeCardStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        cachedRect = new Rect();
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
    public void setBounds(Rect rect) {
        cachedRect.set(rect);
        // Posted to the view's message queue, so the relayout runs later and not inside the
        // current call.
        post(new LandscapeStageRelayout(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
