/*
 * Shows two page views in the same bounds and lets a horizontal drag fold one over the other like
 * a card, drawing the rotation with a Camera and a Matrix. Touches pass from onInterceptTouchEvent
 * to onTouchEvent and a GestureDetector, whose onScroll turns drag distance into scrollOffset and
 * flipAngle. On release or fling, startFlip runs the Scroller, computeScroll feeds its position
 * back into the angle, and finishFlip settles which page is up. currentSide records the page that
 * is up, and a static list shared by every instance records which year-month keys were left on the
 * second page, so syncPages can restore that side whenever the key changes. dispatchDraw picks a
 * half-clipped renderer or a whole-page renderer by platform level.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.garmevel.core.BaseViewGroup;

import java.util.LinkedList;
import java.util.List;

// Base card-flip calendar view with 3D rendering.
public abstract class BaseCardView extends BaseViewGroup implements GestureDetector.OnGestureListener {
    
    /**
     * Values for both flipDirection and currentSide: as a side, FLIP_LEFT means the first page is
     * up and FLIP_RIGHT the second; finishFlip steps from one to the other and wraps back.
     */
    private static final int FLIP_LEFT = 0;
    private static final int FLIP_RIGHT = 1;

    /**
     * Fixed once when the class loads; true only on API 18, where dispatchDraw uses the whole-page
     * renderer instead of clipping to halves.
     */
    protected static final boolean useCompatDraw = isJellyBeanMr2();
    
    /**
     * Static, so every card view in the process shares it; holds the pageKey of each month whose
     * second page is up, added by finishFlip and removed when a flip lands on the first page or
     * removeFromFlipped runs. No key is stored twice.
     */
    protected static final List<String> flippedKeys = new LinkedList<String>();
    
    /**
     * Built as year + "-" + month, for example 7 and 3 give "7-3"; it is the key looked up in
     * flippedKeys.
     */
    protected String pageKey = "";

    protected Scroller scroller;

    protected GestureDetector gestureDetector;
    /**
     * Pixel distance a move must exceed before this view takes the gesture from its children.
     */
    protected int touchSlop;
    protected int lastTouchX;

    protected int viewWidth;
    protected int viewHeight;

    protected int flipDirection;
    /**
     * Drag progress in pixels; updateFlipAngle clamps it to 0..viewWidth, and the Scroller
     * animates it to 0 or to viewWidth.
     */
    protected int scrollOffset;
    /**
     * Degrees from 0 to 180; below 90 the shown page is folding down, above 90 the other page is
     * opening.
     */
    protected float flipAngle;

    /**
     * Set by onFling so the ACTION_UP branch of onTouchEvent does not start a second flip; cleared
     * when the next scroll starts.
     */
    protected boolean isFling;
    /**
     * False until onScroll sees the first move of a gesture; that first call only picks a
     * direction and resets scrollOffset.
     */
    protected boolean isScrolling;
    /**
     * Kept by startFlip for finishFlip: when true the animation went back to the shown page and
     * currentSide stays as it was.
     */
    protected boolean isReturning;
    /**
     * True once a move has passed touchSlop, so later moves in the same gesture are intercepted
     * without checking again.
     */
    protected boolean isIntercepting = false;

    /**
     * Rectangle both pages are laid out in: padded width, bottom-aligned, with the first page's
     * measured height.
     */
    protected Rect pageBounds;
    protected int currentSide = FLIP_LEFT;
    protected BasePageView currentPage;
    protected BasePageView nextPage;

    /**
     * Reused on every frame; each drawing step saves and restores the camera and reloads the
     * matrix from it, so rotations do not pile up.
     */
    protected Camera camera = new Camera();
    protected Matrix matrix = new Matrix();
    /**
     * Left and right halves of the whole measured view, used as clip rectangles for the two sides
     * of the fold.
     */
    protected RectF leftHalf = new RectF();
    protected RectF rightHalf = new RectF();

    protected int themeColor;
    protected boolean flyable = true;
    /**
     * When true both pages are drawn flat over each other with the alphas set by
     * updateFlipProgress, and no flip geometry is applied.
     */
    protected boolean isStatic = false;

    public BaseCardView(Context context) {
        super(context);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInit() {
        themeColor = loadThemeColor();

        // prepare touch slop
        final ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();

        // prepare scroller
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        // This view is its own listener, so onScroll and onFling below receive the gestures fed in
        // by onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), this);

        pageBounds = new Rect();

        // add page view
        currentPage = createCurrentPage();
        // Subclasses supply the two pages; a null from either is replaced with a blank page, so
        // layout and drawing never meet null.
        nextPage = createNextPage();
        if (currentPage == null) {
            currentPage = new BlankPageView(getContext());
        }
        if (nextPage == null) {
            nextPage = new BlankPageView(getContext());
        }
        // Both pages become children so measure, layout and drawChild can reach them; dispatchDraw
        // draws them itself rather than in child order.
        this.addView(currentPage);
        this.addView(nextPage);
    }

    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    /**
     * Rebuilds pageKey from the base year and month and brings the shown side in line with
     * flippedKeys.
     */
    public void pausePages() {
        pageKey = this.getBaseYear() + "-" + this.getBaseMonth();
        syncPages();
    }

    public void refreshPageKey() {
        pageKey = this.getBaseYear() + "-" + this.getBaseMonth();
        syncPages();
    }
    
    public void setMonthOffset(int monthOffset) {
        pageKey = this.getBaseYear() + "-" + this.getBaseMonth();
        syncPages();
    }
    
    /**
     * Uses the given year and month as the key directly, so setDate(7, 3, ...) keys the page "7-3"
     * and jumps to its stored side without animation.
     */
    public void setDate(int year, int month, boolean smoothScroll) {
        pageKey = year + "-" + month;
        syncPages();
    }
    
    /**
     * Returns 0 here, so unless overridden every key built from the base values is "0-0".
     */
    public int getBaseYear() {
        return 0;
    }
    
    public int getBaseMonth() {
        return 0;
    }

    /**
     * Leaves the crossfade state; syncPages then restores both alphas to 1 and the side stored for
     * pageKey.
     */
    public void resetStatic() {
        this.isStatic = false;
        syncPages();
    }

    /**
     * Forgets that this month was left on its second page, so syncPages turns the view back to the
     * first page.
     */
    public void removeFromFlipped() {
        if (flippedKeys != null) {
            flippedKeys.remove(pageKey);
            this.isStatic = false;
            syncPages();
        }
    }
    
    /**
     * Clamps progress into 0..1, e.g. -0.2 gives 0 and 1.4 gives 1. Only for a month in
     * flippedKeys, it shows both pages and fades the first in as the second fades out; at 0.3 the
     * first page gets alpha 0.3 and the second 0.7. isStatic keeps dispatchDraw drawing them flat
     * until resetStatic or removeFromFlipped clears it.
     */
    public void updateFlipProgress(float progress) {
        float alpha = (progress < 0) ? 0 : progress;
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (flippedKeys.contains(pageKey)) {
            this.isStatic = true;
            currentPage.setVisibility(View.VISIBLE);
            nextPage.setVisibility(View.VISIBLE);
            currentPage.setAlpha(alpha);
            nextPage.setAlpha(1 - alpha);
        }
    }

    public void setFlyable(boolean flyable) {
        this.flyable = flyable;
    }

    /**
     * Static, so it empties the shared list for every card view; each view changes side only when
     * its own syncPages next runs.
     */
    public static void clearFlippedKeys() {
        if (flippedKeys != null) {
            flippedKeys.clear();
        }
    }
    
    /**
     * Acts only when the second page is a MonthExtendPageView.
     */
    public void refreshExtended() {
        if (nextPage instanceof MonthExtendPageView) {
            ((MonthExtendPageView) nextPage).refreshRemindList();
        }
    }

    @Override
    protected void onThemeColorChanged(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Pages get exactly the parent width minus horizontal padding and may be as tall as the
        // parent.
        int measureWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        currentPage.measure(
                MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
        // Bottom-aligned: e.g. parent height 1000, bottom padding 20 and page height 600 give top
        // 380 and bottom 980.
        pageBounds.set(getPaddingLeft(),
                parentHeight - getPaddingBottom() - currentPage.getMeasuredHeight(),
                getPaddingLeft() + currentPage.getMeasuredWidth(), parentHeight - getPaddingBottom());

        // Measured for its own children, but laid out in the first page's bounds, so both pages
        // share one size on screen.
        nextPage.measure(
                MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

        setMeasuredDimension(parentWidth, parentHeight);

        // initial view width and height
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Halves span the whole view, padding included, split at its middle; e.g. width 720 gives
        // 0..360 and 360..720.
        leftHalf.set(0, 0, viewWidth / 2f, viewHeight);
        rightHalf.set(viewWidth / 2f, 0, viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both pages sit in the same rectangle; visibility and the draw code decide which one is
        // seen.
        currentPage.layout(pageBounds.left, pageBounds.top, pageBounds.right, pageBounds.bottom);
        nextPage.layout(pageBounds.left, pageBounds.top, pageBounds.right, pageBounds.bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (useCompatDraw) {
            drawFlipCompat(canvas, flipAngle, currentSide, flipDirection);
        } else {
            drawFlip(canvas, flipAngle, currentSide, flipDirection);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Once a drag has been taken, later moves are intercepted at once; every other event is
        // examined below.
        if (ev.getAction() != MotionEvent.ACTION_MOVE || !isIntercepting) {
            switch(ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Starting x for measuring the slop; a fresh gesture also clears the intercept
                    // flag and ends any running flip at once.
                    lastTouchX = (int) ev.getX();
                    isIntercepting = false;
                    // A flip still running ends at once, so the new gesture starts from rest.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        finishFlip();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int curX = (int) ev.getX();
                    // don't intercept touch event until drag distance reached
                    // thereshold 
                    if (Math.abs(curX - lastTouchX) > touchSlop) {
                        intercept = true;
                        lastTouchX = curX;
                        if (getParent() != null) {
                            // disallow parent views intercepting touch
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // Stays false while the move is under the slop, so the next move is checked
                    // again.
                    isIntercepting = intercept;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isIntercepting = false;
                    break;
            }
            // The base class may still intercept on its own; either result keeps the event here.
            intercept = super.onInterceptTouchEvent(ev) || intercept;
        } else {
            intercept = true;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // not flyable: default handling only
        if (!flyable) { 
            return super.onTouchEvent(event); 
        }

        // 传递触摸事件至手势检测者
        gestureDetector.onTouchEvent(event);
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = (int) event.getX();
            isScrolling = false;
        }
        
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastTouchX = (int) event.getX();
        }

        // The GestureDetector has already seen this UP above, so a fling on it has set isFling and
        // started its own flip before this check runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isScrolling = false;
            if (!isFling) {
                // For example with width 800, release at offset 300 gives about 84° and springs
                // back, while offset 400 gives 112.5° and completes.
                if (flipAngle < 90.0f) {
                    // 如果未达到半翻90°点，滚回，否则翻过去
                    startFlip(true);
                } else {
                    startFlip(false);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false does not stop the GestureDetector; it still reports scrolls and flings
        // for the rest of this gesture.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // First scroll of a gesture: the touch's side picks the direction, e.g. with width 800, x
        // 300 flips left and x 500 flips right.
        if (!isScrolling) {
            scrollOffset = 0;
            // 判断翻页方向
            if ((int) e2.getX() < viewWidth / 2) {
                // 左向翻页
                flipDirection = FLIP_LEFT;
            } else {
                // 右向翻页
                flipDirection = FLIP_RIGHT;
            }

            isFling = false;
            isScrolling = true;

            if (currentSide == FLIP_LEFT) {
                // 当前在左侧页面显示的时候，右侧页面在后面，提前做出显示
                nextPage.onPageVisible();
                currentPage.onPageHidden();
            } else if (currentSide == FLIP_RIGHT) {
                // 当前在右侧页面显示的时候，左侧页面在后面，提前做出显示
                currentPage.onPageVisible();
                nextPage.onPageHidden();
            }
        } else {
            // 首次没有滑动或反向开始滑动避免以下触发
            if (scrollOffset == 0 
                    && !((flipDirection == FLIP_LEFT && distanceX < 0) || (flipDirection == FLIP_RIGHT && distanceX > 0))) {
                return false;
            }

            // distanceX is the previous x minus the current x, so for a left flip a finger moving
            // right gives a negative value that grows scrollOffset; the int field truncates each
            // step, e.g. 10 plus 3.7 becomes 13.
            if (flipDirection == FLIP_LEFT) {
                // 左向翻页滚动距离递增，定义为负，向右起始
                scrollOffset += -distanceX;
            } else {
                // 右向翻页滚动距离递增，定义为正，向左起始
                scrollOffset += distanceX;
            }

            // Angle first, then invalidate, so the next dispatchDraw uses the new angle.
            updateFlipAngle();
            invalidate();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling against the chosen direction returns the page; e.g. a left flip flung with
        // negative velocityX animates back to offset 0, while any other fling completes.
        isFling = true;
        // 甩 
        startFlip((flipDirection == FLIP_LEFT && velocityX < 0)
                || (flipDirection == FLIP_RIGHT && velocityX > 0));
        return false;
    }

    @Override
    public void computeScroll() {

        final Scroller scroller = this.scroller;
        // True while the animation from startFlip runs; each frame copies the scroller's x into
        // scrollOffset.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            updateFlipAngle();

            // The angle reaches 180 at 80% of the width, e.g. 640 of 800 px, so the rest of the
            // scroll would not change the picture and is cut short.
            if (flipAngle == 180) {
                // 翻转180°直接终止
                scroller.forceFinished(true);
            }

            invalidate();

            // After the last frame, or the forced finish above, the page state is settled once.
            if (scroller.isFinished()) {
                finishFlip();
            }
        }

        super.computeScroll();
    }

    private void updateFlipAngle() {
        // 计算当前偏移量对应角度
        float scrollOffset = this.scrollOffset < 0 ? 0 : this.scrollOffset;
        if (scrollOffset > viewWidth) {
            scrollOffset = viewWidth;
        }

        float angle = scrollOffset / viewWidth * 180 * 1.25f;
        if (angle > 180) {
            angle = 180f;
        }
        flipAngle = angle;
    }

    private void drawFlip(Canvas canvas, float angle, int currentSide, int flipDirection) {
        final long drawTime = getDrawingTime();
        
        // Crossfade state from updateFlipProgress: both pages drawn flat with their own alphas,
        // nextPage over currentPage.
        if (this.isStatic) {
            canvas.save();
            toggleHardwareLayer(currentPage, true);
            drawChild(canvas, currentPage, drawTime);
            toggleHardwareLayer(nextPage, true);
            drawChild(canvas, nextPage, drawTime);
            canvas.restore();
            return;
        }

        float absAngle = Math.abs(angle);
        // At 0° the back layer is skipped, leaving only the shown page.
        if (absAngle != 0) {
            // draw the back page on the flipping half
            canvas.save();
            camera.save();
            // The folding half first shows, behind the moving flap, the page that is not up.
            // rotateY(0) leaves the camera flat, so only the scale from applyFlipMatrix applies.
            canvas.clipRect((flipDirection == FLIP_LEFT) ? leftHalf : rightHalf);
            camera.rotateY(0);
            camera.getMatrix(matrix);
            // Flat layers are scaled with the same folded angle as the flap, so all layers shrink
            // together; e.g. at 135° they use 45°.
            applyFlipMatrix((absAngle > 90) ? 180 - absAngle : absAngle);
            canvas.concat(matrix);
            BasePageView targetView = (currentSide == FLIP_RIGHT) ? currentPage : nextPage;
            toggleHardwareLayer(targetView, true);
            drawChild(canvas, targetView, drawTime);
            camera.restore();
            canvas.restore();
        }

        // draw the shown page on the other half
        canvas.save();
        camera.save();
        // The other half keeps the shown page flat underneath whatever the flap covers.
        canvas.clipRect((flipDirection == FLIP_LEFT) ? rightHalf : leftHalf);
        camera.rotateY(0);
        camera.getMatrix(matrix);
        applyFlipMatrix((absAngle > 90) ? 180 - absAngle : absAngle);
        canvas.concat(matrix);
        BasePageView targetView = (currentSide == FLIP_LEFT) ? currentPage : nextPage;
        toggleHardwareLayer(targetView, true);
        drawChild(canvas, targetView, drawTime);
        camera.restore();
        canvas.restore();

        // Past 90° the flap is the other page, turned back from the opposite half by 180 minus the
        // angle, e.g. 120° draws it at 60° on the non-folding half.
        if (absAngle > 90) {
            // 超过90度，翻转正面，准备翻起第三页

            // draw the rotated back page on the other half
            canvas.save();
            camera.save();
            canvas.clipRect((flipDirection == FLIP_RIGHT) ? leftHalf : rightHalf);
            camera.rotateY((flipDirection == FLIP_RIGHT ? 1 : -1) * (180 - absAngle));
            camera.getMatrix(matrix);
            applyFlipMatrix(180 - absAngle);
            canvas.concat(matrix);
            BasePageView targetViewFront = (currentSide == FLIP_RIGHT) ? currentPage : nextPage;
            toggleHardwareLayer(targetViewFront, true);
            drawChild(canvas, targetViewFront, drawTime);
            camera.restore();
            canvas.restore();
        } else {
            // draw the rotated shown page on the flipping half
            canvas.save();
            camera.save();
            canvas.clipRect((flipDirection == FLIP_LEFT) ? leftHalf : rightHalf);
            // Up to 90° the shown page turns on the folding half itself, with the rotation's sign
            // set by direction.
            camera.rotateY((flipDirection == FLIP_LEFT ? 1 : -1) * absAngle);
            camera.getMatrix(matrix);
            applyFlipMatrix(absAngle);
            canvas.concat(matrix);
            BasePageView targetViewBack = (currentSide == FLIP_LEFT) ? currentPage : nextPage;
            toggleHardwareLayer(targetViewBack, true);
            drawChild(canvas, targetViewBack, drawTime);
            camera.restore();
            canvas.restore();
        }
    }

    /**
     * Draws the flip as a whole page without clipping to halves; used on API 18.
     */
    private void drawFlipCompat(Canvas canvas, float angle, int currentSide, int flipDirection) {

        final long drawingTime = getDrawingTime();
        
        if (this.isStatic) {
            canvas.save();
            toggleHardwareLayer(currentPage, true);
            drawChild(canvas, currentPage, drawingTime);
            toggleHardwareLayer(nextPage, true);
            drawChild(canvas, nextPage, drawingTime);
            canvas.restore();
            return;
        }

        // No clipping here: only one layer is drawn, the whole page rotated, the shown one up to
        // 90° and the other one past 90° at 180 minus the angle.
        float absAngle = Math.abs(angle);
        if (absAngle > 90) {
            // 超过90度，翻转正面，准备翻起第三页
            canvas.save();
            camera.save();
            camera.rotateY((flipDirection == FLIP_RIGHT ? 1 : -1) * (180 - absAngle));
            camera.getMatrix(matrix);
            applyFlipMatrixWide(180 - absAngle);
            canvas.concat(matrix);
            BasePageView targetViewWide = (currentSide == FLIP_RIGHT) ? currentPage : nextPage;
            toggleHardwareLayer(targetViewWide, true);
            drawChild(canvas, targetViewWide, drawingTime);
            camera.restore();
            canvas.restore();
        } else {
            canvas.save();
            camera.save();
            camera.rotateY((flipDirection == FLIP_LEFT ? 1 : -1) * absAngle);
            camera.getMatrix(matrix);
            applyFlipMatrixWide(absAngle);
            canvas.concat(matrix);
            BasePageView targetView = (currentSide == FLIP_LEFT) ? currentPage : nextPage;
            toggleHardwareLayer(targetView, true);
            drawChild(canvas, targetView, drawingTime);
            camera.restore();
            canvas.restore();
        }
    }

    /**
     * Net scale without rotation is scaleFactor, e.g. 45° gives 0.95 and 90° gives 0.9. The camera
     * matrix ends up between a scale by scaleFactor/8 and a scale by 8, and between moving the
     * view centre to the origin and back, so it turns about the centre and sees content eight
     * times smaller, which weakens its perspective.
     */
    private void applyFlipMatrix(float angle) {
        // convert to range 0~1 (1 at 0°, 0 at 90°)
        final float initScale = 1 - angle / 90;
        // convert to range 0.9~1.0
        final float scaleFactor = 0.9f + 0.1f * initScale;
        final float scale = scaleFactor / 8.0f;
        // pre scale down
        matrix.preScale(scale, scale); 
        // post scale back up
        matrix.postScale(8.0f, 8.0f);
        // pre translate so the view center is the origin
        matrix.preTranslate(-viewWidth / 2f, -viewHeight / 2f);
        // post translate back to the view center
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Same construction with a factor of 12 instead of 8, so a whole-page flap gets even weaker
     * perspective; net scale is still scaleFactor.
     */
    private void applyFlipMatrixWide(float angle) {
        // convert to range 0~1 (1 at 0°, 0 at 90°)
        final float initScale = 1 - angle / 90;
        // convert to range 0.9~1.0
        final float scaleFactor = 0.9f + 0.1f * initScale;
        final float scale = scaleFactor / 12.0f;
        // pre scale down
        matrix.preScale(scale, scale);
        // post scale back up
        matrix.postScale(12.0f, 12.0f);
        // pre translate so the view center is the origin
        matrix.preTranslate(-viewWidth / 2f, -viewHeight / 2f);
        // post translate back to the view center
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Acts only under hardware acceleration and only when the layer type must change; every call
     * in this class passes true.
     */
    private void toggleHardwareLayer(View view, boolean enableHardware) {
        if (isHardwareAccelerated()) {
            if (view.getLayerType() != View.LAYER_TYPE_HARDWARE && enableHardware) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (view.getLayerType() != View.LAYER_TYPE_NONE && !enableHardware) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Scrolls from scrollOffset to 0 when returning or to viewWidth otherwise, over 600 ms; e.g.
     * width 800 and offset 300 scroll by -300 or by +500. At offset 0 nothing starts, so
     * computeScroll never reaches finishFlip.
     */
    private void startFlip(boolean isReturn) {
        this.isReturning = isReturn;
        if (scrollOffset != 0) {
            scroller.startScroll(scrollOffset, 0, this.isReturning ? -scrollOffset
                            : viewWidth - scrollOffset, 0, 600);
            invalidate();
        }
    }

    private void finishFlip() {
        if (!this.isReturning) {
            // A completed flip moves to the other page; FLIP_RIGHT wraps to FLIP_LEFT.
            currentSide += 1;
            if (currentSide > FLIP_RIGHT) {
                currentSide = FLIP_LEFT;
            }
        }

        flipAngle = 0f;
        // Landing on the first page forgets the month's key; landing on the second records it
        // once, so syncPages can restore that side later.
        switch(currentSide) {
            case FLIP_LEFT:
                currentPage.setVisibility(View.VISIBLE);
                nextPage.setVisibility(View.INVISIBLE);
                flippedKeys.remove(pageKey);
                currentPage.onPageSelected();
                nextPage.onPageDeselected();
                break;
            case FLIP_RIGHT:
                currentPage.setVisibility(View.INVISIBLE);
                nextPage.setVisibility(View.VISIBLE);
                if (!flippedKeys.contains(pageKey)) {
                    flippedKeys.add(pageKey);
                }
                currentPage.onPageDeselected();
                nextPage.onPageSelected();
                break;
        }
        invalidate();
    }

    private void syncPages() {
        // Puts the view on the side stored for pageKey without animation and resets the angle and
        // both alphas to 1. Visible and hidden callbacks fire only when the side actually changes,
        // while selected and deselected fire every time.
        if (flippedKeys.contains(pageKey)) {
            if (currentSide == FLIP_LEFT) {
                nextPage.onPageVisible();
                currentPage.onPageHidden();
            }
            flipAngle = 0f;
            currentSide = FLIP_RIGHT;
            currentPage.setAlpha(1);
            nextPage.setAlpha(1);
            currentPage.setVisibility(View.INVISIBLE);
            nextPage.setVisibility(View.VISIBLE);
            currentPage.onPageDeselected();
            nextPage.onPageSelected();
        } else {
            if (currentSide == FLIP_RIGHT) {
                currentPage.onPageVisible();
                nextPage.onPageHidden();
            }
            flipAngle = 0f;
            currentSide = FLIP_LEFT;
            currentPage.setAlpha(1);
            nextPage.setAlpha(1);
            currentPage.setVisibility(View.VISIBLE);
            nextPage.setVisibility(View.INVISIBLE);
            currentPage.onPageSelected();
            nextPage.onPageDeselected();
        }

        invalidate();
    }
    
    /**
     * Binds the calendar configuration; does nothing by default.
     */
    public void bindConfiguration(CalendarConfiguration calendarConf, Bundle args) {
        // may be overridden in subclasses
    }
    
    /**
     * Handles a request result; does nothing by default.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // may be overridden in subclasses
    }
    
    /**
     * Returns the first page view; a blank page is used when null.
     */
    protected abstract BasePageView createCurrentPage();
    
    /**
     * Returns the second page view; a blank page is used when null.
     */
    protected abstract BasePageView createNextPage();
    
    /**
     * Detects if current device is Android 4.3 version.
     */
    private static boolean isJellyBeanMr2() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
