/*
 * Vertically scrolling wheel that draws five entries of a circular list of strings around a
 * selected index, shifted by a pixel offset, beneath a full-size mask layer. Outside touch code
 * moves it with setOffset, fling, snapToNearest or scrollTo. Those scrolls run on a Scroller that
 * onDraw advances frame by frame, so each frame both paints and feeds the next offset. Index
 * changes made by setCurrentItem reach the PickerEventListener as onStep on wrap and onPick per
 * item, and onReset marks the end of each scroll animation. setIndexSilently and setTexts change
 * state without any listener call.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class WheelPicker extends ViewGroup {
    public WheelPicker(Context context) {
        super(context);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Paint paint;
    private FrameLayout maskLayer;
    private void init() {
        // onDraw both paints and drives the scroll animation, and a ViewGroup skips it without
        // this.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(24f));
        paint.setColor(textColor);

        // Sets itemHeight before any layout; it is always at least 2, so the offset loops in
        // setOffset always end.
        measureText();

        maskLayer = new FrameLayout(getContext());
        // As a child it is drawn after onDraw, so the mask lies over the text.
        maskLayer.setBackgroundResource(ResourceIds.ic_time_mask);
        addView(maskLayer);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        postInvalidate();
    }

    private PickerEventListener listener;
    public void setPickerListener(PickerEventListener listener) {
        this.listener = listener;
    }

    private int lastScrollY = 0;
    public void setOffset(int offset) {
        // Each whole item height steps the index once, and the leftover stays as the offset. For
        // example, with itemHeight 60, offset 135 selects the item two before and keeps 15 px. A
        // positive offset means the content moved down.
        if (offset != lastOffset) {
            this.offset = offset;
            while (this.offset >= itemHeight) {
                currentIndex--;
                this.offset -= itemHeight;
                setCurrentItem(currentIndex);
            }
            while (this.offset <= -itemHeight) {
                currentIndex++;
                this.offset += itemHeight;
                setCurrentItem(currentIndex);
            }
            // Keeps the leftover, which now lies strictly between -itemHeight and itemHeight.
            lastOffset = this.offset;
            invalidate();
        }
    }

    public int getOffset() {
        return offset;
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    /**
     * Wraps only at the ends: -1 becomes the last index and size becomes 0. onStep is
     * reported before onPick.
     */
    public void setCurrentItem(int index) {
        currentIndex = index;
        // -1 when wrapped past the first item, 1 when wrapped past the last one
        int wrap = 0;
        if (currentIndex < 0) { currentIndex = texts.size() - 1; wrap = -1; }
        if (currentIndex >= texts.size()) { currentIndex = 0; wrap = 1; }
        // Keeps targetIndex in step with the shown item, so scrollTo's restore of targetIndex
        // lands here.
        targetIndex = currentIndex;

        if (wrap != 0 && listener != null) {
            listener.onStep(wrap);
        }

        if (listener != null) {
            listener.onPick(currentIndex, getCurrentText());
        }

        invalidate();
    }

    /**
     * Like setCurrentItem, but it fires no listener and also clears the offset.
     */
    public void setIndexSilently(int index) {
        currentIndex = index;
        if (currentIndex < 0) { currentIndex = texts.size() - 1; }
        if (currentIndex >= texts.size()) { currentIndex = 0; }
        // With no partial scroll left, the item sits centered.
        offset = 0;
        targetIndex = currentIndex;
        invalidate();
    }

    public String getCurrentText() {
        // An empty list, or an index left at -1 by setIndexSilently on an empty list, reads as
        // "-".
        if (currentIndex < 0 || currentIndex >= texts.size()) {
            return "-";
        }
        return texts.get(currentIndex);
    }

    private Scroller scroller;
    public void scrollTo(int index) {
        // A scroll in progress is cut short and the wheel jumps to the item it was heading for, so
        // the new distance counts from a settled item.
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
            setIndexSilently(targetIndex);
        }

        targetIndex = index;
        if (targetIndex < 0) { targetIndex = texts.size() - 1; }
        if (targetIndex >= texts.size()) { targetIndex = 0; }

        // A positive distance moves the content down toward earlier items. From index 5 to 2 with
        // itemHeight 60, dis is 180, and onDraw feeds it into setOffset in steps, which steps the
        // index back three times.
        int dis = (currentIndex - index) * itemHeight;

        // With snapping false, onDraw adds each frame's change in y to the offset instead of
        // setting the offset outright.
        snapping = false;
        lastScrollY = 0;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        scroller.startScroll(0, 0, 0, dis, 250);
        invalidate();
    }

    public void fling(int velocityY) {
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }

        lastScrollY = 0;
        snapping = false;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        // Travel is capped at twelve item heights either way. If it stops between items, onDraw
        // starts a snap.
        scroller.fling(0, 1, 0, velocityY, 0, 0, -itemHeight * 12, itemHeight * 12);
        invalidate();
    }

    private boolean snapping = false;
    public void snapToNearest() {
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }

        // In snapping mode onDraw sets the offset to the scroller's absolute y, which runs from
        // the current offset to 0 or ±itemHeight.
        snapping = true;
        lastScrollY = 0;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        // Under half an item goes back to 0, otherwise on to the next item. With itemHeight 60,
        // offset 20 returns to 0, while offset 40 runs to 60, where setOffset steps the index back
        // one and leaves 0. At offset 0 no scroll starts, so the next draw just ends the animation
        // and reports onReset.
        if (offset > 0) {
            if (offset < itemHeight / 2) {
                scroller.startScroll(0, offset, 0, -offset, 250);
            } else {
                scroller.startScroll(0, offset, 0, itemHeight - offset, 250);
            }
        } else if (offset < 0) {
            if (-offset < itemHeight / 2) {
                scroller.startScroll(0, offset, 0, -offset, 250);
            } else {
                scroller.startScroll(0, offset, 0, -itemHeight - offset, 250);
            }
        }
        invalidate();
    }

    private int currentIndex = 0;
    private int offset = 0;
    private int lastOffset = 0;
    private int targetIndex = 0;
    private int itemHeight = 0;
    private int textHeight = 0;
    private List<String> texts = new LinkedList<String>();
    public void setTexts(List<String> texts) {
        this.texts.clear();
        // Copies the entries into the wheel's own list; null or empty leaves it empty.
        // currentIndex is kept, so it can point past the new end, where getCurrentText gives "-".
        if (texts != null && texts.size() > 0) {
            this.texts.addAll(texts);
        }
        postInvalidate();
    }

    public int getItemCount() {
        return texts.size();
    }

    private int textColor = 0xff333333;
    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(textColor);
        postInvalidate();
    }

    public void setTextSize(int size) {
        // size is in dp; item height is recomputed from the new font.
        paint.setTextSize(dp(size));
        measureText();
        postInvalidate();
    }

    private void measureText() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Font height plus 2 px: ascent -22.3 and descent 5.9 give ceil(28.2) + 2 = 31. Item
        // height equals this, so rows are stacked with no extra gap.
        textHeight = (int)(Math.ceil(fm.descent - fm.ascent) + 2);
        itemHeight = textHeight;
    }

    private int dp(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        maskLayer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    private int measuredWidth;
    private int measuredHeight;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        maskLayer.layout(0, 0, measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middleX = measuredWidth / 2;
        // Centered baseline, lowered by a quarter of the text height and moved by the scroll
        // offset. The neighbor rows sit one and two item heights above and below it.
        float middleY = measuredHeight / 2 + textHeight / 4 + offset;
        float topM1Y = middleY - itemHeight;
        float bottomM1Y = middleY + itemHeight;
        float topM2Y = middleY - itemHeight * 2;
        float bottomM2Y = middleY + itemHeight * 2;

        int i3 = currentIndex;
        String s3 = i3 >= 0 && i3 < texts.size() ? texts.get(i3) : "-";
        canvas.drawText(s3, middleX, middleY, paint);

        // Neighbor indices wrap around the list, so the wheel reads as a loop. With one entry all
        // five rows show it; with none they all show "-".
        int i2 = i3 - 1;
        if (i2 < 0) { i2 = texts.size() - 1; }
        String s2 = i2 >= 0 && i2 < texts.size() ? texts.get(i2) : "-";
        canvas.drawText(s2, middleX, topM1Y, paint);

        int i4 = i3 + 1;
        if (i4 >= texts.size()) { i4 = 0; }
        String s4 = i4 >= 0 && i4 < texts.size() ? texts.get(i4) : "-";
        canvas.drawText(s4, middleX, bottomM1Y, paint);

        int i1 = i2 - 1;
        if (i1 < 0) { i1 = texts.size() - 1; }
        String s1 = i1 >= 0 && i1 < texts.size() ? texts.get(i1) : "-";
        canvas.drawText(s1, middleX, topM2Y, paint);

        int i5 = i4 + 1;
        if (i5 >= texts.size()) { i5 = 0; }
        String s5 = i5 >= 0 && i5 < texts.size() ? texts.get(i5) : "-";
        canvas.drawText(s5, middleX, bottomM2Y, paint);

        // While an animation runs, each frame applies its new position and asks for another frame.
        // When it ends between items and is not already a snap, a snap starts. Otherwise the
        // scroller is dropped and onReset fires once.
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                if (snapping) {
                    setOffset(scroller.getCurrY());
                } else {
                    setOffset(getOffset() + (scroller.getCurrY() - lastScrollY));
                }
                lastScrollY = scroller.getCurrY();

                invalidate();
            } else if (offset != 0 && offset % itemHeight != 0 && offset % -itemHeight != 0 && !snapping) {
                snapToNearest();
            } else {
                scroller = null;
                if (listener != null) {
                    listener.onReset();
                }
            }
        }
    }
}
