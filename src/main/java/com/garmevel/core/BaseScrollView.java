/*
 * A ScrollView with over-scroll disabled that reports scroll offsets to a ScrollListener and
 * routes touches through its own ScrollTouchListener. setOnTouchListener is overridden to store
 * the listener in touchListener instead of installing it, so the installed touch listener stays
 * the one set during construction.
 */
package com.garmevel.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BaseScrollView extends ScrollView {
    ScrollListener scrollListener;
    OnTouchListener touchListener;

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    public BaseScrollView(Context context) {
        super(context);
        initScrollView();
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollView();
    }

    private void initScrollView() {
        setOverScrollMode(OVER_SCROLL_NEVER);

        // super is used because this class's own setOnTouchListener only stores the listener.
        super.setOnTouchListener(new ScrollTouchListener(this));
        // Called from the constructors, so a subclass override runs before that subclass's field
        // initializers and constructor body.
        onScrollReady();
    }

    public void onScrollReady() {}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new horizontal and vertical offsets are passed on.
            scrollListener.onScrolling(l, t);
        }
    }
}
