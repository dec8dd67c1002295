/*
 * Lays two full-size pages side by side and scrolls the view between them with a Scroller. A drag
 * is detected in onInterceptTouchEvent, followed in onTouchEvent, and settled in settleScroll.
 * computeScroll then animates to the target and reports progress. startScroll, computeScroll and
 * settleScroll share the flags expanded, dragging, scrolling and orientation. They report started,
 * scrolled and ended events to a MultiplexScrollListener.
 */
package com.garmevel.app;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Two pages side by side: the first fills the view, the second lies to its right. A horizontal
 * swipe, expand() or collapse() scrolls between them; only the active page takes touches.
 */
public class MultiplexContainerView extends ViewGroup {
    public enum ScrollOrientation {
        RightToLeft,
        LeftToRight
    }

    /**
     * Locks the active page so that its children take touches, and unlocks the other one.
     */
    final class PageSwitcher {
        void setFirstPageActive(boolean active) {
            firstPage.setLocked(active);
        }

        void setSecondPageActive(boolean active) {
            secondPage.setLocked(active);
            // expanded follows the second page, so whichever call activates it also decides
            // isExpanded and the snap page in onLayout.
            expanded = active;
        }
    }

    final SwipeLockFrameLayout firstPage;
    final SwipeLockFrameLayout secondPage;
    final PageSwitcher pageSwitcher = new PageSwitcher();
    final Scroller scroller;
    int pageWidth;

    private final int touchSlop;
    private MultiplexScrollListener scrollListener;
    private boolean expanded;
    private boolean dragging;
    private boolean scrolling;
    private ScrollOrientation orientation;
    private float downX;
    private float downY;
    private int downScrollX;

    public MultiplexContainerView(Context context) {
        super(context);
        firstPage = new SwipeLockFrameLayout(context);
        firstPage.setId(View.generateViewId());
        secondPage = new SwipeLockFrameLayout(context);
        // Generated ids let a fragment manager add fragments into these pages by id.
        secondPage.setId(View.generateViewId());
        addView(firstPage);
        addView(secondPage);
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The view starts collapsed, with the first page active.
        pageSwitcher.setFirstPageActive(true);
        pageSwitcher.setSecondPageActive(false);
    }

    public void setScrollListener(MultiplexScrollListener listener) {
        scrollListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (!expanded) {
            // Marks a scroll and reports its start at once. The work on the page runs later, from
            // the posted task on the UI thread.
            startScroll(ScrollOrientation.RightToLeft);
            post(new ShowLeftPageTask(this));
        }
    }

    public void collapse() {
        if (expanded) {
            startScroll(ScrollOrientation.LeftToRight);
            post(new ShowRightPageTask(this));
        }
    }

    private void startScroll(ScrollOrientation newOrientation) {
        orientation = newOrientation;
        // computeScroll uses this flag to send exactly one onScrollEnded when the scroller stops.
        scrolling = true;
        if (scrollListener != null) {
            scrollListener.onScrollStarted(newOrientation);
        }
    }

    /**
     * After a drag, goes on to the page that is more than half shown.
     */
    void settleScroll() {
        // Strictly more than half. With pageWidth 1080, scrollX 600 passes 540 and the animation
        // runs from 600 by +480 to 1080 over 250 ms. A scrollX of exactly 540 goes back to 0.
        boolean toSecond = getScrollX() > pageWidth / 2;
        ScrollOrientation target = toSecond ? ScrollOrientation.RightToLeft : ScrollOrientation.LeftToRight;
        // If the drag ends on the far side of the direction it started, the listener gets a new
        // start event for the real direction.
        if (target != orientation) {
            startScroll(target);
        }
        pageSwitcher.setFirstPageActive(!toSecond);
        pageSwitcher.setSecondPageActive(toSecond);
        int to = toSecond ? pageWidth : 0;
        scroller.startScroll(getScrollX(), 0, to - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (scrollListener != null) {
                // The index reflects the page already chosen by settleScroll, not the scroll
                // position.
                scrollListener.onScrolled(expanded ? 1 : 0, scroller.getCurrX());
            }
            postInvalidateOnAnimation();
        } else if (scrolling && !dragging) {
            scrolling = false;
            if (scrollListener != null) {
                scrollListener.onScrollEnded(orientation);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Kept so a drag continues from wherever the pages stood, even mid-animation.
                downScrollX = getScrollX();
                // Returning false on down lets children receive the gesture until a drag is
                // claimed.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Only a horizontal move towards the other page starts a drag, and only past twice
                // the slop: a card that turns over on a horizontal drag claims it first.
                if (Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(event.getY() - downY) * 2
                        && (expanded ? dx > 0 : dx < 0)) {
                    dragging = true;
                    // Stops any settle animation so the drag takes over from the current position.
                    scroller.forceFinished(true);
                    startScroll(dx < 0 ? ScrollOrientation.RightToLeft : ScrollOrientation.LeftToRight);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child consumed the down, so later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Applies the same drag test when no child intercepted, so a swipe on an empty
                    // area also starts a drag.
                    onInterceptTouchEvent(event);
                }
                if (dragging) {
                    // Moves opposite to the finger and clamps to 0..pageWidth. From downScrollX 0,
                    // a finger move of -300 gives scrollX 300.
                    int x = (int) (downScrollX - (event.getX() - downX));
                    scrollTo(Math.max(0, Math.min(pageWidth, x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Posted, so settleScroll runs after this event has finished.
                    post(new ScrollSettleTask(this));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both pages get exactly this view's size, whatever the spec mode.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        firstPage.measure(childWidth, childHeight);
        secondPage.measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        pageWidth = r - l;
        firstPage.layout(0, 0, pageWidth, b - t);
        // The second page lies one page width to the right, off screen until scrolled.
        secondPage.layout(pageWidth, 0, pageWidth * 2, b - t);
        // When idle, it snaps to the active page, so a width change such as a rotation keeps the
        // second page in full view.
        if (scroller.isFinished() && !dragging) {
            scrollTo(expanded ? pageWidth : 0, 0);
        }
    }
}
