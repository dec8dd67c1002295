/*
 * Shows month cards as a vertical stack: current and next share the top slot, prev peeks up from
 * the bottom edge, and an overlay sits in the prev slot. Touches are watched in
 * onInterceptTouchEvent until they pass the touch slop. onTouchEvent then turns finger movement
 * into dragOffset, which dispatchDraw applies to the dragged card through a Camera translation. On
 * release or fling, a Scroller moves dragOffset to zero or to plus or minus scrollRange.
 * computeScroll then swaps card roles in finishSettle and writes the new showing and selected date
 * to CalendarConfiguration.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.garmevel.core.BaseViewGroup;

import java.util.Calendar;

/**
 * 简化版竖屏卡片翻页视图 - 继承自 BaseViewGroup
 */
public class SimplePortraitCardStageView extends BaseViewGroup implements GestureDetector.OnGestureListener, CalendarStage {
    /**
     * Set once a move passes the touch slop; while it is set, each further move is intercepted
     * from the children.
     */
    private boolean dragging = false;

    private int touchSlop;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Fed every intercepted event except drag moves, so long presses are seen even over the cards.
     */
    private GestureDetector longPressDetector;

    private SimpleCardView nextCard;
    private SimpleCardView prevCard;
    private SimpleCardView currentCard;
    /**
     * Laid out in the prev slot. It is drawn only while dragging prev, or for one frame after
     * settling onto prev.
     */
    private SimpleCardView overlayCard;  // 覆盖卡片
    private Rect viewBounds;  // 视图边界
    /**
     * Slot rectangles: next and current share their top at viewBounds.top, while prev starts
     * peekHeight above viewBounds.bottom.
     */
    private Rect currentCardRect, nextCardRect, prevCardRect, overlayCardRect;

    private float anchorY = 0.0f;  // 拖动参考 Y 坐标
    /**
     * Signed value: positive while dragging prev, negative while dragging next. During a settle
     * the Scroller drives it toward zero or plus or minus scrollRange.
     */
    private float dragOffset = 0.0f;  // 拖动偏移量
    private float lastTouchY = 0.0f;  // 上次触摸 Y 坐标
    private float flingStartY = 0.0f;  // 按下时被打断的滚动偏移
    private boolean flinged = false;  // 是否已触发快速滑动
    /**
     * Distance from the current slot's top to the prev slot's top, which is the full travel of a
     * settle.
     */
    private int scrollRange;  // 滑动范围
    /**
     * Part of the prev card left above the bottom edge, 60 dp.
     */
    private int peekHeight;  // 窥视高度
    private int settleDirection = 0;  // 结算方向 (0=收回, 1=下一页, -1=上一页)
    /**
     * Cleared by every animate method and restored when the scroll finishes; while it is cleared,
     * this view consumes every touch.
     */
    private boolean touchEnabled = true;  // 是否允许触摸
    private boolean cancelling;  // 是否正在取消

    boolean draggingPrev = false;  // 是否正在拖动上一页
    private boolean draggingNext = false;  // 是否正在拖动下一页
    private boolean reversedOrder = false;  // 绘制顺序是否反转
    /**
     * Set when a settle onto another month finishes. The next showing-date change then rebinds the
     * cards instead of reloading their dates, and clears this flag.
     */
    private boolean pendingRebind;

    /**
     * Reused on every frame; each use is wrapped in save and restore so translations do not pile
     * up.
     */
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    public SimplePortraitCardStageView(Context context) {
        super(context);
    }

    public SimplePortraitCardStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePortraitCardStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), this);
        longPressDetector = new GestureDetector(getContext(), new LongPressListener(this));
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        viewBounds = new Rect();
        peekHeight = dpToPx(60.0f);
        currentCardRect = new Rect();
        prevCardRect = new Rect();
        nextCardRect = new Rect();
        overlayCardRect = new Rect();
        // The order of addView sets the child order. currentCard is added last, so by default it
        // is drawn last and receives touches first.
        prevCard = new SimpleCardView(getContext());
        addView(prevCard);
        nextCard = new SimpleCardView(getContext());
        addView(nextCard);
        overlayCard = new SimpleCardView(getContext());
        addView(overlayCard);
        currentCard = new SimpleCardView(getContext());
        addView(currentCard);
        // Fills all three month cards at once, before updateFlyable sets which card can fly.
        refreshDates(false);
        updateFlyable();
        // The stack starts with prev and overlay collapsed and next and current expanded.
        updateCardSlots();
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
    public void applyConfiguration(CalendarConfiguration config, Bundle bundle) {
        // A showing-date change only reloads the card dates, animated when the showing month
        // differs from the selected month. After a settle, pendingRebind sends that change to the
        // binding below instead.
        if (CalendarConfiguration.isShowingDateChanged(bundle) && !pendingRebind) {
            int[] showingNums = CalendarConfiguration.parseDate(config.getShowingDate());
            int[] selectNums = CalendarConfiguration.parseDate(config.getSelectedDate());
            refreshDates(showingNums[0] != selectNums[0] || showingNums[1] != selectNums[1]);
            return;
        }
        // Other changes, and the first showing-date change after a settle, are bound to the three
        // visible cards; the overlay is not bound.
        pendingRebind = false;
        prevCard.bindConfiguration(config, bundle);
        nextCard.bindConfiguration(config, bundle);
        currentCard.bindConfiguration(config, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to every card except the overlay.
        prevCard.handleResult(requestCode, resultCode, data);
        nextCard.handleResult(requestCode, resultCode, data);
        currentCard.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void setBounds(Rect bounds) {
        viewBounds.set(bounds);
        // Only the tops of the two top slots move here. The prev slot is recomputed from
        // viewBounds.bottom on the next onMeasure.
        nextCardRect.offsetTo(0, bounds.top);
        currentCardRect.offsetTo(0, bounds.top);
        post(new PortraitStageRelayout(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Every card is full width and 8/7 as tall, so a width of 1050 gives a height of 1200.
        nextCard.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 
                         MeasureSpec.makeMeasureSpec((int)(w * 8 / 7.0f), MeasureSpec.EXACTLY));
        nextCardRect.set(nextCardRect.left, nextCardRect.top, 
                        nextCardRect.left + nextCard.getMeasuredWidth(), 
                        nextCardRect.top + nextCard.getMeasuredHeight());
        prevCard.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 
                         MeasureSpec.makeMeasureSpec((int)(w * 8 / 7.0f), MeasureSpec.EXACTLY));
        // The prev card starts peekHeight above the bottom of the bounds.
        prevCardRect.set(prevCardRect.left, viewBounds.bottom - peekHeight, 
                        prevCardRect.left + prevCard.getMeasuredWidth(), 
                        viewBounds.bottom - peekHeight + prevCard.getMeasuredHeight());
        currentCard.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 
                            MeasureSpec.makeMeasureSpec((int)(w * 8 / 7.0f), MeasureSpec.EXACTLY));
        currentCardRect.set(currentCardRect.left, currentCardRect.top, 
                           currentCardRect.left + currentCard.getMeasuredWidth(), 
                           currentCardRect.top + currentCard.getMeasuredHeight());
        overlayCard.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 
                            MeasureSpec.makeMeasureSpec((int)(w * 8 / 7.0f), MeasureSpec.EXACTLY));
        // The overlay shares the prev slot.
        overlayCardRect.set(prevCardRect);
        setMeasuredDimension(w, h);
        // With bounds from 100 to 1600 and a 180-pixel peek, prev top is 1420 and scrollRange is
        // 1320.
        scrollRange = prevCardRect.top - currentCardRect.top;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        nextCard.layout(nextCardRect.left, nextCardRect.top, nextCardRect.right, nextCardRect.bottom);
        prevCard.layout(prevCardRect.left, prevCardRect.top, prevCardRect.right, prevCardRect.bottom);
        currentCard.layout(currentCardRect.left, currentCardRect.top, currentCardRect.right, currentCardRect.bottom);
        overlayCard.layout(overlayCardRect.left, overlayCardRect.top, overlayCardRect.right, overlayCardRect.bottom);
    }

    private void refreshDates(boolean animate) {
        if (animate) {
            // The animated path returns after starting the hide animation and does not call
            // setCardDates here.
            Animation show = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_card_stage_show);
            Animation hide = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_card_stage_hide);
            hide.setAnimationListener(new StageAnimationListener(this, show));
            startAnimation(hide);
            return;
        }
        setCardDates();
    }

    final void setCardDates() {
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        int[] showing = CalendarConfiguration.parseDate(config.getShowingDate());
        int year = showing[0], month = showing[1];
        currentCard.setDate(year, month, false);
        // Neighbours come from a Calendar set to day 1, with config months 1-based and Calendar
        // months 0-based. Month 1 of year Y gives prev month 12 of Y-1 and next month 2 of Y.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, -1);
        prevCard.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, false);
        cal.add(Calendar.MONTH, 2);
        nextCard.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, false);
    }

    /**
     * Only the current card can fly. This runs again after each settle because the card roles have
     * swapped.
     */
    private void updateFlyable() {
        overlayCard.setFlyable(false);
        nextCard.setFlyable(false);
        prevCard.setFlyable(false);
        currentCard.setFlyable(true);
    }

    private void setDraggingPrev() {
        draggingPrev = true;
        draggingNext = false;
    }

    private void setDraggingNext() {
        draggingNext = true;
        draggingPrev = false;
    }

    final void resetDragState() {
        draggingPrev = false;
        draggingNext = false;
    }

    private void resetDragOffsets() {
        lastTouchY = 0.0f;
        anchorY = 0.0f;
        dragOffset = 0.0f;
    }

    /**
     * Picks the dragged card from the touch y. The current slot is tested first, so where it
     * overlaps the prev slot a touch drags next. A y outside both slots leaves the drag flags
     * unchanged.
     */
    private void handleDragAt(int y) {
        if (y >= currentCardRect.top && y <= currentCardRect.bottom) {
            setDraggingNext();
            // Dragging next loads the overlay with the current card's month.
            overlayCard.setDate(currentCard.getBaseYear(), currentCard.getBaseMonth(), false);
            return;
        }
        if (y >= prevCardRect.top && y <= prevCardRect.bottom) {
            setDraggingPrev();
            currentCard.refreshExtended();
            // Dragging prev loads the overlay with the month before the prev card, so month 3
            // gives month 2, rolling back across a year boundary when needed.
            Calendar cal = Calendar.getInstance();
            cal.set(prevCard.getBaseYear(), prevCard.getBaseMonth() - 1, 1);
            cal.add(Calendar.MONTH, -1);
            overlayCard.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, false);
        }
    }

    /**
     * Re-adding currentCard makes it the last child again after a swap, so touches reach it first.
     */
    private void moveCurrentToTop() {
        removeView(currentCard);
        addView(currentCard);
    }

    private void updateCardSlots() {
        prevCard.collapse();
        nextCard.expand();
        currentCard.expand();
        overlayCard.collapse();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a settle animation every event is intercepted, so the children get nothing until
        // touch is enabled again.
        if (!touchEnabled) return true;
        boolean intercept = false;
        int action = event.getAction();
        
        // Once dragging, each move rechecks which card is under the finger and passes the gesture
        // to onTouchEvent by intercepting.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            handleDragAt((int)event.getY());
            intercept = true;
        } else {
            longPressDetector.onTouchEvent(event);
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A scroll still running when the finger lands is stopped at its current y.
                    // That y is kept in flingStartY so the new drag continues from there.
                    if (scroller.isFinished()) {
                        flingStartY = 0.0f;
                    } else {
                        flingStartY = scroller.getCurrY();
                        scroller.forceFinished(true);
                    }
                    invalidate();
                    lastTouchY = event.getY();
                    anchorY = event.getY();
                    dragging = false;
                    flinged = false;
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    // lastTouchY moves only when the slop is passed, so small moves add up. With a
                    // slop of 24, moves of 10 then 20 pixels start dragging on the second move, at
                    // 30 from lastTouchY.
                    if (Math.abs(y - lastTouchY) > touchSlop) {
                        lastTouchY = y;
                        dragging = true;
                        if (getParent() != null) {
                            // Stops ancestors from taking over the gesture once a drag starts.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        dragging = false;
                    }
                    anchorY = event.getY();
                    break;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
            // Outside a drag move the base class decides, so taps still reach the cards.
            intercept = super.onInterceptTouchEvent(event);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return true;
        // The gesture detector runs first, so on a fling onFling sets flinged before the ACTION_UP
        // branch below checks it.
        gestureDetector.onTouchEvent(event);
        
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            anchorY = event.getY();
            // A down reaches here only if no child consumed it, and it picks the dragged card
            // directly.
            handleDragAt((int)event.getY());
        }
        
        if (action == MotionEvent.ACTION_MOVE) {
            // lastTouchY still holds the previous event here, so the offset lags by one event:
            // anchorY 500 and a previous y of 420 give 80. Moving past the anchor the other way
            // zeroes the offset and re-anchors at the current y.
            if (draggingPrev) {
                if (lastTouchY <= anchorY) {
                    dragOffset = anchorY - lastTouchY;
                    if (flingStartY != 0.0f) dragOffset += flingStartY;
                } else {
                    dragOffset = 0.0f;
                    anchorY = event.getY();
                }
                invalidate();
            } else if (draggingNext) {
                if (lastTouchY >= anchorY) {
                    dragOffset = anchorY - lastTouchY;
                    if (flingStartY != 0.0f) dragOffset += flingStartY;
                } else {
                    dragOffset = 0.0f;
                    anchorY = event.getY();
                }
                invalidate();
            }
            lastTouchY = event.getY();
        }
        
        if (action == MotionEvent.ACTION_UP && !flinged) {
            if (draggingPrev) {
                // Prev completes once the offset exceeds the gap between the current card's bottom
                // and the prev card's top. With tops 100 and 1420 and a 1200-high card, that gap
                // is 120.
                if (dragOffset > prevCardRect.top - currentCardRect.bottom) {
                    animateToPrev();
                } else {
                    animateSnapBackPrev();
                }
            } else if (draggingNext) {
                // Next completes when the card has moved more than half its height, which is over
                // 600 pixels for a 1200-high card.
                if (-dragOffset > currentCardRect.height() / 2) {
                    animateToNext();
                } else {
                    animateSnapBackNext();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) { return false; }
    @Override
    public void onShowPress(MotionEvent e) {}
    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
    @Override
    public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Negative velocity completes prev and snaps next back, positive velocity completes next
        // and snaps prev back, and zero snaps either back. flinged blocks the ACTION_UP choice
        // until the next down resets it.
        flinged = true;
        if (velocityY < 0.0f) {
            if (draggingPrev) animateToPrev();
            else if (draggingNext) animateSnapBackNext();
        } else if (velocityY > 0.0f) {
            if (draggingPrev) animateSnapBackPrev();
            else if (draggingNext) animateToNext();
        } else {
            if (draggingPrev) animateSnapBackPrev();
            else if (draggingNext) animateSnapBackNext();
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn in this method's own order. nextCard goes first, and only while
        // dragging next, so it lies under the moving current card.
        long now = getDrawingTime();
        drawNextCard(canvas, now);
        
        // While dragging prev, the prev card is drawn last, over the current card and the overlay
        // below it.
        if (draggingPrev) {
            drawOverlayCard(canvas, now);
            drawCurrentCard(canvas, now);
            drawPrevCard(canvas, now);
        } else if (reversedOrder) {
            drawPrevCard(canvas, now);
            drawCurrentCard(canvas, now);
            drawOverlayCard(canvas, now);
            reversedOrder = false;
        } else {
            drawPrevCard(canvas, now);
            drawCurrentCard(canvas, now);
        }
    }

    private void drawPrevCard(Canvas canvas, long now) {
        if (draggingPrev) {
            // Progress is dragOffset over scrollRange, so 330 of 1320 gives 0.25.
            prevCard.setProgress(dragOffset / (prevCardRect.top - currentCardRect.top));
            int saved = canvas.save();
            camera.save();
            camera.translate(0.0f, dragOffset, 0.0f);
            camera.getMatrix(matrix);
            canvas.concat(matrix);
            drawChild(canvas, prevCard, now);
            camera.restore();
            canvas.restoreToCount(saved);
        } else {
            int saved = canvas.save();
            drawChild(canvas, prevCard, now);
            canvas.restoreToCount(saved);
        }
    }

    private void drawNextCard(Canvas canvas, long now) {
        if (draggingNext) {
            int saved = canvas.save();
            drawChild(canvas, nextCard, now);
            canvas.restoreToCount(saved);
        }
    }

    private void drawCurrentCard(Canvas canvas, long now) {
        if (draggingNext) {
            // This progress is negative because dragOffset is. Flip progress uses half the range,
            // so an offset of -660 with a scrollRange of 1320 gives 1.0.
            currentCard.setProgress(dragOffset / (prevCardRect.top - currentCardRect.top));
            int saved = canvas.save();
            camera.save();
            camera.translate(0.0f, dragOffset, 0.0f);
            camera.getMatrix(matrix);
            canvas.concat(matrix);
            currentCard.updateFlipProgress(Math.abs(dragOffset) / (scrollRange / 2.0f));
            drawChild(canvas, currentCard, now);
            camera.restore();
            canvas.restoreToCount(saved);
        } else {
            int saved = canvas.save();
            drawChild(canvas, currentCard, now);
            canvas.restoreToCount(saved);
        }
    }

    private void drawOverlayCard(Canvas canvas, long now) {
        int saved = canvas.save();
        drawChild(canvas, overlayCard, now);
        canvas.restoreToCount(saved);
    }

    @Override
    public void computeScroll() {
        Scroller s = scroller;
        // Each frame copies the scroller's y into dragOffset. The finished branch runs once, on
        // the frame the scroll ends, because later computeScrollOffset calls return false.
        if (s.computeScrollOffset()) {
            dragOffset = s.getCurrY();
            if (s.isFinished()) {
                if (!cancelling) {
                    // Runs before finishSettle, so it acts on the card that was current during the
                    // drag.
                    currentCard.removeFromFlipped();
                }
                resetDragOffsets();
                resetDragState();
                // The drag flags are cleared first, so the frame that finishSettle invalidates
                // uses the default order or the reversed order that finishSettle sets.
                finishSettle();
                updateFlyable();
                touchEnabled = true;
                // Set only after landing on another month; a snap back leaves it false.
                pendingRebind = !cancelling;
                
                if (!cancelling) {
                    // 翻到今天所在月份时保留今天的日，否则选中该月 1 日
                    int today[] = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getTodayDate());
                    boolean sameMonth = today[0] == currentCard.getBaseYear() && today[1] == currentCard.getBaseMonth();
                    // Landing on month 5 while today is the 17th of month 5 of that year gives
                    // year-5-17, and landing on month 6 gives year-6-1. Month and day are not
                    // zero-padded.
                    String date = currentCard.getBaseYear() + "-" + currentCard.getBaseMonth() + (sameMonth ? "-" + today[2] : "-1");
                    CalendarConfiguration.getInstance().setShowingDate(date);
                    CalendarConfiguration.getInstance().setSelectedDate(date);
                }
            } else {
                // Keeps frames coming until the scroll ends.
                invalidate();
            }
        }
        super.computeScroll();
    }

    private void animateSnapBackPrev() {
        settleDirection = 0;
        touchEnabled = false;
        cancelling = true;
        // Scrolls dragOffset back to zero; cancelling stops computeScroll from changing the date.
        scroller.startScroll(0, (int)dragOffset, 0, (int)(-dragOffset));
        invalidate();
    }

    final void animateToPrev() {
        settleDirection = -1;
        touchEnabled = false;
        cancelling = false;
        // Scrolls on to scrollRange: from 300 with a range of 1320, the distance is 1020.
        scroller.startScroll(0, (int)dragOffset, 0, (int)(scrollRange - dragOffset));
        invalidate();
    }

    private void animateSnapBackNext() {
        settleDirection = 0;
        touchEnabled = false;
        cancelling = true;
        // Also ends at zero, from the negative side.
        scroller.startScroll(0, (int)dragOffset, 0, (int)(-dragOffset));
        invalidate();
    }

    private void animateToNext() {
        settleDirection = 1;
        touchEnabled = false;
        cancelling = false;
        // Ends at -scrollRange: from -700 with a range of 1320, the distance is -620.
        scroller.startScroll(0, (int)dragOffset, 0, (int)(-scrollRange - dragOffset));
        invalidate();
    }

    private void finishSettle() {
        // Moving to next makes the old current card nextCard, and setMonthOffset(2) is applied to
        // it.
        if (settleDirection == 1) {
            SimpleCardView temp = currentCard;
            currentCard = nextCard;
            nextCard = temp;
            // The new current card is laid out in the current slot at once, without waiting for a
            // layout pass.
            currentCard.layout(currentCardRect.left, currentCardRect.top, currentCardRect.right, currentCardRect.bottom);
            reversedOrder = false;
            invalidate();
            prevCard.pausePages();
            nextCard.setMonthOffset(2);
            moveCurrentToTop();
            updateCardSlots();
        } else if (settleDirection == -1) {
            SimpleCardView temp = currentCard;
            currentCard = prevCard;
            prevCard = temp;
            currentCard.layout(currentCardRect.left, currentCardRect.top, currentCardRect.right, currentCardRect.bottom);
            reversedOrder = true;
            invalidate();
            prevCard.setMonthOffset(-2);
            nextCard.refreshPageKey();
            moveCurrentToTop();
            updateCardSlots();
        } else {
            overlayCard.resetStatic();
            prevCard.resetStatic();
            nextCard.resetStatic();
            currentCard.resetStatic();
        }
    }

    public void setOnSelectDayLongClickListener(DayActionListener listener) {
        // The null checks skip cards not yet created, and the overlay never gets the listener.
        if (prevCard != null) {
            prevCard.setOnSelectDayLongClickListener(listener);
        }
        if (nextCard != null) {
            nextCard.setOnSelectDayLongClickListener(listener);
        }
        if (currentCard != null) {
            currentCard.setOnSelectDayLongClickListener(listener);
        }
    }
}
