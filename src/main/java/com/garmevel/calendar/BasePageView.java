/*
 * Base for the calendar's pages. It gives each page a rounded white background sized by the
 * configured card radius, keeps the current theme color in themeColor, and offers no-op page hooks
 * that a subclass can override; getYear and getMonth return 0 here.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.DrawableFactory;
import com.garmevel.core.RoundDrawable;

public abstract class BasePageView extends BaseViewGroup {

    protected int themeColor;
    /**
     * Read from the background drawable on each applyBackground.
     */
    protected float pageElevation;

    public BasePageView(Context context) {
        super(context);
    }

    public BasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * BaseMonthPageView calls this first, so the background and themeColor exist before its own
     * setup.
     */
    @Override
    protected void onInit() {
        applyBackground();
        themeColor = loadThemeColor();
    }

    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    /**
     * Rebuilds the background only when the flags report a card radius change.
     */
    public void onConfigChanged(CalendarConfiguration config, Bundle flags) {
        if (CalendarConfiguration.isCardRadiusChanged(flags)) {
            applyBackground();
        }
    }

    public void setDate(int year, int month, boolean deliverNow) {}

    public int getYear() {
        return 0;
    }

    public int getMonth() {
        return 0;
    }

    public void setMonthOffset(int offset) {}

    @Override
    protected void onThemeColorChanged(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Left empty, so no child view is positioned by this class.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}

    public void onResume() {}

    public void onPause() {}

    protected void onPageVisible() {}

    protected void onPageHidden() {}

    protected void onPageSelected() {}

    protected void onPageDeselected() {}

    /**
     * The configured card radius counts in units of 8dp, so 1.5 gives a 12dp corner. setBackground
     * needs Jelly Bean; older releases use setBackgroundDrawable.
     */
    protected void applyBackground() {
        float radius = CalendarConfiguration.getInstance().getCardRadius() * dpToPx(8);
        RoundDrawable background = DrawableFactory.createWhiteBackground(getContext(), radius);
        pageElevation = background.getElevation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
