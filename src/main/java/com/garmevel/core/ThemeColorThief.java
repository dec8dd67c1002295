/*
 * A 1×1 view group that lays out no children, answers false to usesThemeBackground and passes each
 * theme color change on to the listener set with setOnThemeColorChangedListener, if there is one.
 */
package com.garmevel.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

@SuppressWarnings("UnusedDeclaration")
public final class ThemeColorThief extends BaseViewGroup {
    public ThemeColorThief(Context context) {
        super(context);
    }

    public ThemeColorThief(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeColorThief(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // This call goes through the override below, so the 1×1 size is pinned from initialization
        // on.
        setLayoutParams(new ViewGroup.LayoutParams(1, 1));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params passed in are forced to 1×1 in place, so the caller's own object changes too;
        // null gets fresh 1×1 params instead.
        if (params == null) {
            params = new ViewGroup.LayoutParams(1, 1);
        } else {
            params.width = 1;
            params.height = 1;
        }

        super.setLayoutParams(params);
    }

    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    @Override
    protected void onThemeColorChanged(int color) {
        if (colorListener != null) {
            colorListener.onThemeColorChanged(color);
        }
    }

    private ColorChangeListener colorListener;
    public void setOnThemeColorChangedListener(ColorChangeListener listener) {
        colorListener = listener;
    }
}
