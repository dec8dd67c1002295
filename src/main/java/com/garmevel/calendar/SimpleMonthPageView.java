/*
 * Draws one month page with three parts: a MonthView grid at the bottom, a large month number with
 * the year beside it above the grid, and a row of four colored shapes in the bottom-right corner.
 * The number moves between a collapsed state with fixed dp values and an expanded state that
 * fitTextSize works out from the space left above the grid. collapse, expand and setProgress move
 * it between these states. Each month change moves or sets the grid and draws four new colors.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 主内容绘制
 */
public class SimpleMonthPageView extends BaseMonthPageView {
    // 随机颜色
    private final static Random colorRandom = new Random();

    /**
     * 60dp, the largest size tried for the expanded month number.
     */
    private final float baseTextSize = dpToPx(60);
    private float expandedTextSize;
    private float expandedX;
    private float expandedY;
    private float collapsedTextSize;
    private float collapsedX;
    private float collapsedY;
    private float textX;
    private float textY;
    private float textSize;
    /**
     * Remembered so that onMeasure can apply the newly fitted expanded values again.
     */
    private boolean expanded;

    private Paint measurePaint;
    private Paint datePaint;
    /**
     * Holds the width of the first character of the month text only.
     */
    private float[] charWidths;

    private int padding;
    private int arcStep;
    private Paint arcPaint;
    /**
     * Four different theme colors; index 0 fills the corner shape and the others fill the shapes
     * to its left.
     */
    private List<Integer> colors;

    private Rect weekBounds;    // 容纳MonthView的位置

    private MonthView monthView;
    private Rect textBounds;

    public SimpleMonthPageView(Context context) {
        super(context);
    }

    public SimpleMonthPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMonthPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // 初始化紧凑文字模式下的位置和大小，如果使用紧凑模式，这些属性是固定的
        collapsedX = dpToPx(35);
        // The collapsed values are fixed at 35dp, 47dp and 29dp; the expanded values are
        // recalculated on every measure.
        collapsedY = dpToPx(47);
        collapsedTextSize = dpToPx(29);

        // 初始化扩散文字模式下的大小，该属性是动态调整的
        expandedTextSize = baseTextSize;

        datePaint = new Paint();
        datePaint.setAntiAlias(true);
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setTypeface(getDefaultTypeface());
        datePaint.setColor(themeColor);

        charWidths = new float[1];
        measurePaint = new Paint();

        padding = dpToPx(16);
        arcStep = dpToPx(8);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);

        colors = new ArrayList<Integer>(4);
        // The loop below needs at least four different values in THEME_COLORS, otherwise it never
        // ends.
        shuffleColors();

        textBounds = new Rect();
        weekBounds = new Rect();
        monthView = new MonthView(getContext());
        monthView.setOnLongClickDragListener(this);
        addView(monthView);
    }

    // 随机选取4种不重复的颜色
    private void shuffleColors() {
        // Keeps drawing random colors until one is not in the list yet, which gives four different
        // colors in random order.
        colors.clear();
        for (int i = 0; i < 4; i++) {
            int rand;
            do {
                rand = THEME_COLORS[colorRandom.nextInt(THEME_COLORS.length)];
            } while (colors.contains(rand));
            colors.add(rand);
        }
    }

    // 计算字体可显示大小
    private void fitTextSize(boolean doInvalidate) {
        // Tries 60dp, then 60dp minus padding, then 60dp minus two paddings, which with 16dp
        // padding is 60, 44 and 28dp. A size fits when the text height, ceil(descent - ascent),
        // plus twice the padding is no more than textBounds' height. Example: 70px text and 16px
        // padding need at least 102px.
        int availableHeight;
        float textHeight;
        Paint.FontMetrics fm;
        float textSize;

        // 测量最大字体
        measurePaint.reset();
        measurePaint.setTextSize(baseTextSize);
        fm = measurePaint.getFontMetrics();
        textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        availableHeight = textBounds.height();

        if (availableHeight >= textHeight + padding * 2) {
            // 适合显示：
            expandedTextSize = baseTextSize;
            // 在居中的基础上稍微向下偏移
            expandedX = textBounds.exactCenterX();
            // The baseline sits a fifth of the text height below the center, for example centerY
            // 100 and textHeight 70 give 114.
            expandedY = textBounds.exactCenterY() + textHeight / 5;
        } else {
            // 测量小一号的字体
            textSize = baseTextSize - padding;
            measurePaint.reset();
            measurePaint.setTextSize(textSize);
            fm = measurePaint.getFontMetrics();
            textHeight = (float) Math.ceil(fm.descent - fm.ascent);
            if (availableHeight >= textHeight + padding * 2) {
                expandedTextSize = textSize;
                expandedX = textBounds.exactCenterX();
                expandedY = textBounds.exactCenterY() + textHeight / 5;
            } else {
                // 测量小二号的字体
                textSize = baseTextSize - padding * 2;
                measurePaint.reset();
                measurePaint.setTextSize(textSize);
                fm = measurePaint.getFontMetrics();
                textHeight = (float) Math.ceil(fm.descent - fm.ascent);
                if (availableHeight >= textHeight + padding * 2) {
                    expandedTextSize = textSize;
                    expandedX = textBounds.exactCenterX();
                    expandedY = textBounds.exactCenterY() + textHeight / 5;
                    // The third size, about 28dp, is normally under the 29dp collapsed size, so
                    // this usually swaps in the collapsed size and x while keeping the centered y.
                    if (expandedTextSize <= collapsedTextSize) {
                        // 不小于紧凑模式的字体
                        expandedTextSize = collapsedTextSize;
                        expandedX = collapsedX;
                    }
                } else {
                    // 直接使用紧凑模式的字体
                    expandedTextSize = collapsedTextSize;
                    expandedX = collapsedX;
                    expandedY = textBounds.exactCenterY() + textHeight / 5;
                }
            }
        }

        // onMeasure passes false, and while the grid is animating the redraw is skipped.
        if (doInvalidate && !isAnimating()) {
            postInvalidate();
        }
    }

    // 收缩字体
    public void collapse() {
        expanded = false;
        textX = collapsedX;
        textY = collapsedY;
        textSize = collapsedTextSize;
        postInvalidate();
    }

    // 扩散文字
    public void expand() {
        expanded = true;
        textX = expandedX;
        textY = expandedY;
        textSize = expandedTextSize;
        postInvalidate();
    }

    /**
     * A positive progress moves from collapsed toward expanded, and a negative one moves back from
     * expanded. Example: collapsedX 35 and expandedX 180 give 107.5 at 0.5, and the same at -0.5.
     * Zero changes nothing, and the expanded flag is never changed here.
     */
    public void setProgress(float progress) {
        if (progress > 0) {
            textX = collapsedX + (expandedX - collapsedX) * progress;
            textY = collapsedY + (expandedY - collapsedY) * progress;
            textSize = collapsedTextSize + (expandedTextSize - collapsedTextSize) * progress;
        } else if (progress < 0) {
            textX = expandedX + (expandedX - collapsedX) * progress;
            textY = expandedY + (expandedY - collapsedY) * progress;
            textSize = expandedTextSize + (expandedTextSize - collapsedTextSize) * progress;
        }
        // invalidate, unlike postInvalidate, must be called on the UI thread.
        invalidate();
    }

    @Override
    public void onPause() {
        // onPause moves the grid one month forward and onResume one month back; both also reset
        // label alpha and pick new colors.
        resetLabelAlpha();
        monthView.nextMonth();
        shuffleColors();
    }

    @Override
    public void onResume() {
        resetLabelAlpha();
        monthView.previousMonth();
        shuffleColors();
    }

    @Override
    public void setMonthOffset(int offset) {
        resetLabelAlpha();
        monthView.setMonthOffset(offset);
        shuffleColors();
    }

    @Override
    public void setDate(int y, int m, boolean anim) {
        resetLabelAlpha();
        monthView.setDate(y, m, anim);
        shuffleColors();
    }

    @Override
    public int getYear() {
        return monthView.getYear();
    }

    @Override
    public int getMonth() {
        return monthView.getMonth();
    }

    @Override
    protected void onThemeColorChanged(int newThemeColor) {
        // The field is updated as well, because drawDate sets the paint color from themeColor on
        // every draw.
        themeColor = newThemeColor;
        datePaint.setColor(newThemeColor);
        if (!isAnimating()) {
            postInvalidate();
        }
    }

    // 刷新样式
    @Override
    public void onConfigChanged(CalendarConfiguration newConfig, Bundle mNotifier) {
        super.onConfigChanged(newConfig, mNotifier);
        monthView.handleCalendarEvent(newConfig, mNotifier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The grid gets the full padded width exactly and at most the height minus two arcSteps.
        // weekBounds puts it at the bottom, above a band two arcSteps high for the colored shapes.
        // The text area is everything between the top padding and the grid. Example: height 1000,
        // no padding, arcStep 24 and a grid 600 high give a grid from 352 to 952 and text from 0
        // to 352.
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // MonthView容纳空间
        monthView.measure(
                MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - arcStep * 2, MeasureSpec.AT_MOST));

        // MonthView位置
        weekBounds.set(getPaddingLeft(), height - getPaddingBottom() - monthView.getMeasuredHeight() - arcStep * 2, getPaddingLeft() + monthView.getMeasuredWidth(), height - getPaddingBottom() - arcStep * 2);

        // 给文本分配足够的空间
        textBounds.set(weekBounds.left, getPaddingTop(), weekBounds.right, weekBounds.top);

        // No invalidate here because a layout pass is already running. Only the expanded state is
        // applied again, since the collapsed values never change.
        fitTextSize(false);

        // 保持现有的状态
        if (expanded) {
            expand();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // weekBounds is in this view's own coordinates, so l and t are not needed.
        monthView.layout(weekBounds.left, weekBounds.top, weekBounds.right, weekBounds.bottom);
    }

    @Override
    protected boolean isAnimating() {
        // Falls back to the base class while the grid does not exist yet.
        return monthView != null ? monthView.isAnimating() : super.isAnimating();
    }

    @Override
    protected Rect getMonthRect() {
        // Turns the grid's selected bounds into this view's coordinates by adding weekBounds'
        // offset, and stores them in the inherited monthRect.
        if (monthView != null) {
            Rect r = monthView.getSelectedBounds();
            monthRect.set(r);
            monthRect.offset(weekBounds.left, weekBounds.top);
        }
        return super.getMonthRect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Order of drawing: grid, date text, colored shapes, and then the base class's animated
        // layer on top.
        long time = getDrawingTime();

        drawMonthView(canvas, time);
        drawDate(canvas);
        drawColorArcs(canvas);

        drawAnimated(canvas);
    }

    // 绘制月历
    private void drawMonthView(Canvas canvas, long time) {
        int saveCount = canvas.save();
        drawChild(canvas, monthView, time);
        canvas.restoreToCount(saveCount);
    }

    // 绘制文字
    private void drawDate(Canvas canvas) {
        // Only the first character's width is measured. The year starts at textX + width * length
        // / 1.5, to the right of the centered number. Example: a width of 30 puts "12" at +40 and
        // "5" at +20.
        String date = getMonth() + "";
        datePaint.setColor(themeColor);
        datePaint.setTextSize(textSize);
        datePaint.getTextWidths(date, 0, 1, charWidths);
        datePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(date, textX, textY, datePaint);

        String year = getYear() + "";
        // Keeps the theme's RGB and replaces its alpha with 0xcc.
        int color = (themeColor & 0x00ffffff) | 0xcc000000;
        datePaint.setColor(color);
        datePaint.setTextSize(dpToPx(12));
        datePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(year, textX + charWidths[0] * (date.length() / 1.5f), textY, datePaint);
    }

    /**
     * Shape 0 is a quarter circle of radius pageElevation in the corner, joined to a band one
     * arcStep high that reaches four steps left and has a slanted end. Shape i is a parallelogram
     * whose bottom edge runs from 5i to 4+5i steps left of the corner and whose top edge runs from
     * 5i-1 to 5i+3 steps. Each shape leaves a one-step gap to the next.
     */
    private void drawColorArcs(Canvas canvas) {
        if (colors != null && colors.size() > 0) {
            float x0 = getWidth() - getPaddingRight();
            float y0 = getHeight() - getPaddingBottom();
            int saveCount = canvas.save();
            Path path = new Path();
            path.moveTo(x0, y0 - pageElevation);
            path.arcTo(new RectF(x0 - pageElevation * 2, y0 - pageElevation * 2, x0, y0), 0, 90, true);
            path.lineTo(x0 - pageElevation, y0);
            path.lineTo(x0 - arcStep * 4, y0);
            path.lineTo(x0 - arcStep * 3, y0 - arcStep);
            path.lineTo(x0, y0 - arcStep);
            path.close();
            arcPaint.setColor(colors.get(0));
            canvas.drawPath(path, arcPaint);
            for (int i = 1; i < colors.size(); i++) {
                path.reset();
                path.moveTo(x0 - arcStep * (5 * i), y0);
                path.lineTo(x0 - arcStep * (4 + 5 * i), y0);
                path.lineTo(x0 - arcStep * (3 + 5 * i), y0 - arcStep);
                path.lineTo(x0 - arcStep * (-1 + 5 * i), y0 - arcStep);
                path.close();
                arcPaint.setColor(colors.get(i));
                canvas.drawPath(path, arcPaint);
            }
            canvas.restoreToCount(saveCount);
        }
    }
}
