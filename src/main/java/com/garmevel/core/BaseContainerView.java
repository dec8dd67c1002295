/*
 * Stacks a full-size content frame under a fixed-height action bar frame and computes the part of
 * the content not covered by the action bar or the navigation bar. onInit builds both frames and
 * sizes them from the status bar, a 48dp bar and the navigation bar. Configuration changes
 * forwarded by the activity call updateLayout, which refreshes the navigation bar inset and the
 * orientation. onMeasure records the view's size, and updateContentRect reports each change of the
 * content rectangle to the registered RectListener. onDraw can draw guide lines along the content
 * rectangle and through the center.
 */
package com.garmevel.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseContainerView extends BaseViewGroup {

    /**
     * When true, the navigation bar inset is 0; only setMiuiFullScreen changes it.
     */
    private boolean fullScreen = false;
    /**
     * Set from hasSoftNavigationBar in updateLayout. When true, landscape uses the same
     * bottom-inset rectangle and lines as portrait.
     */
    private boolean tabletLayout;
    private boolean referenceLineVisible = true;

    /**
     * Starts at 0 (Configuration.ORIENTATION_UNDEFINED), so the first updateLayout always records
     * the orientation and requests layout. Until then, updateContentRect takes its non-portrait
     * branch.
     */
    private int orientation;

    /**
     * Last measured size from onMeasure, read by onLayout, updateContentRect and getContentSize.
     */
    private int width;
    private int height;

    /**
     * Status bar height, when drawing under system bars, plus 48dp; contentTop is given the same
     * value.
     */
    private int actionBarHeight;
    private int contentTop;
    private int navBarHeight;

    private int contentMeasuredHeight;

    private FrameLayout contentFrame;
    private FrameLayout actionBarFrame;

    private BaseActionBar actionBar;

    private Paint linePaint;

    private Rect contentRect;
    private RectListener contentRectListener;

    public BaseContainerView(Context context) {
        super(context);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The navigation bar inset computed here uses the portrait height; updateLayout later
     * recomputes it for the real orientation. Example: a 63 px status bar plus dpToPx(48) of 126
     * gives actionBarHeight and contentTop of 189.
     */
    @Override
    protected void onInit() {
        actionBarFrame = new FrameLayout(getContext());
        contentFrame = new FrameLayout(getContext());

        // Content is added first, so the action bar frame draws over it; content fills the whole
        // view and relies on contentTop to stay clear of the bar.
        addView(contentFrame);
        addView(actionBarFrame);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0x32FFFFFF);
        linePaint.setStrokeWidth(1);

        int statusBarHeight = 0;
        if (drawsUnderSystemBars()) {
            statusBarHeight = getStatusBarHeight();
        }
        actionBarHeight = statusBarHeight + dpToPx(48);
        contentTop = actionBarHeight;
        if (fullScreen) {
            navBarHeight = 0;
        } else {
            navBarHeight = (drawsUnderSystemBars() && hasNavigationBar()) ? getNavigationBarHeight(Configuration.ORIENTATION_PORTRAIT) : 0;
        }
        contentRect = new Rect();

        // The top padding keeps the bar's views below the status bar while the frame itself starts
        // at y 0.
        actionBarFrame.setPadding(0, statusBarHeight, 0, 0);
        actionBar = new ActionBarImpl(getContext());
        actionBarFrame.addView(actionBar);

        actionBarFrame.setBackgroundColor(0x00000000);
        contentFrame.setBackgroundColor(0x00000000);
    }

    /**
     * Adds rather than replaces, so each call stacks another full-size child in the content frame.
     */
    public void setContentView(View content) {
        contentFrame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Always equals the action bar height.
     */
    public int getContentTop() {
        return contentTop;
    }

    public int getNavigationBarHeight() {
        return navBarHeight;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarAlpha(float alpha) {
        actionBarFrame.setAlpha(alpha);
    }

    public void setActionBarVisibility(boolean visible) {
        if (actionBar != null) {
            actionBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * A null bar is ignored and the current one kept; otherwise all of the frame's children,
     * including the old bar, are removed first.
     */
    public void setActionBar(BaseActionBar actionBar) {
        if (actionBar != null) {
            this.actionBar = actionBar;
            actionBarFrame.removeAllViews();
            actionBarFrame.addView(actionBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public BaseActionBar getActionBar() {
        return actionBar;
    }

    /**
     * postInvalidate lets callers off the UI thread change the flag; onDraw reads it on the next
     * draw.
     */
    public void setReferenceLineVisibility(boolean visible) {
        referenceLineVisible = visible;
        postInvalidate();
    }

    public void setContentRectChangeListener(RectListener l) {
        contentRectListener = l;
    }

    public Point getContentSize() {
        Point size = new Point();
        size.set(width, height);

        return size;
    }

    /**
     * Acts only when the value actually changes and a configuration is available, and then
     * recomputes the layout at once.
     */
    public void setMiuiFullScreen(boolean fullScreen) {
        if (this.fullScreen != fullScreen &&
                getContext() != null &&
                getContext().getResources() != null) {
            Configuration config = getContext().getResources().getConfiguration();
            if (config != null) {
                this.fullScreen = fullScreen;
                updateLayout(config);
            }
        }
    }

    /**
     * navBarHeight and tabletLayout must be updated before updateContentRect reads them.
     * requestLayout runs only when the orientation changes, so an inset change without rotation
     * updates the rectangle but does not remeasure the frames.
     */
    public void updateLayout(Configuration newConfig) {
        tabletLayout = hasSoftNavigationBar();

        if (fullScreen) {
            navBarHeight = 0;
        } else {
            navBarHeight = (drawsUnderSystemBars() && hasNavigationBar()) ? getNavigationBarHeight(newConfig.orientation) : 0;
        }
        updateContentRect();

        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            requestLayout();
        }
    }

    @Override protected boolean usesThemeBackground() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayout(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // in landscape the navigation bar sits at the side and narrows the action bar
        int containerWidth = width;
        // Example: a landscape width of 2000 with a 126 px landscape navigation bar measures the
        // action bar frame 1874 wide.
        if (drawsUnderSystemBars() && orientation == Configuration.ORIENTATION_LANDSCAPE && !tabletLayout) {
            containerWidth = width - getNavigationBarHeight(orientation);
        }
        actionBarFrame.measure(
                MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY));

        contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        contentMeasuredHeight = contentFrame.getMeasuredHeight();

        setMeasuredDimension(width, height);

        updateContentRect();
    }

    /**
     * Both frames start at the top-left corner, so the action bar overlaps the top of the content
     * frame.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        actionBarFrame.layout(0, 0, width, actionBarHeight);
        contentFrame.layout(0, 0, width, height);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (referenceLineVisible) {
            drawReferenceLines(canvas);
        }
    }

    /**
     * The previous rectangle is copied so the listener fires only on a real difference. The
     * listener receives this view's own Rect, which later updates change in place. Example:
     * 1080x1920 in portrait with contentTop 189 and navBarHeight 126 gives (0, 189, 1080, 1794).
     */
    private void updateContentRect() {
        Rect lastContentRect = new Rect(contentRect);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentRect.set(0,
                    contentTop,
                    width,
                    height - navBarHeight);
        } else {
            if (tabletLayout) {
                contentRect.set(0, contentTop, width, height - navBarHeight);
            } else {
                contentRect.set(0, contentTop, width - navBarHeight, height);
            }
        }

        if (!lastContentRect.equals(contentRect) && contentRectListener != null) {
            contentRectListener.onRectChanged(contentRect);
        }
    }

    /**
     * The lines follow the inset edge: the bottom edge for portrait or tablet layouts, the right
     * edge otherwise. A horizontal and a vertical line are also drawn through the view's center.
     */
    private void drawReferenceLines(Canvas canvas) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT || tabletLayout) {
            canvas.drawLine(contentRect.left, contentRect.top, contentRect.right, contentRect.top, linePaint);
            canvas.drawLine(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom, linePaint);

        } else {
            canvas.drawLine(contentRect.left, contentRect.top, contentRect.right, contentRect.top, linePaint);
            canvas.drawLine(contentRect.right, contentRect.top, contentRect.right, contentRect.bottom, linePaint);
        }

        canvas.drawLine(0, height / 2f, width, height / 2f, linePaint);
        canvas.drawLine(width / 2, 0, width / 2, height, linePaint);
    }
}
