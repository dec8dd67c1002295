/*
 * Draws two short-lived overlays for a month page: a rounded label box above the month rect that
 * holds and then fades, and a pair of colored circles with birthday and remind icons that appear
 * after a long click. onConfigChanged handles a selected-date change only when the day falls in
 * this page's month. A click starts a reminder lookup and a long click starts the circle
 * animation. The drag callbacks hit-test the circles into touchState. drawAnimated draws both
 * overlays, steps their alpha and growth about every 16 ms, and reposts itself while anything
 * still changes. Releasing over a circle calls the day listener with the stored selected day.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.DrawableFactory;
import com.garmevel.core.RoundDrawable;

import java.util.Calendar;
import java.util.Random;

public abstract class BaseMonthPageView extends BasePageView implements MonthViewTouchListener {

    /**
     * Bounds of the label box, set by layoutLabel and shared by the background drawable and the
     * text position.
     */
    protected Rect labelRect;
    protected Paint textPaint;
    protected String label;
    /**
     * Sum of the per-character widths of label in textPaint; layoutLabel adds 40dp of padding to
     * it.
     */
    protected float labelWidth;
    protected Random random;
    protected RoundDrawable labelBackground;
    protected Rect leftCircleRect;
    protected Rect rightCircleRect;
    protected Paint circlePaint;
    protected Paint shadowPaint;
    protected Rect monthRect;
    /**
     * Width from onMeasure; layoutLabel and layoutCircles use it as the right-hand limit, and it
     * stays 0 until the first measure.
     */
    protected int viewWidth = 0;
    protected int leftColor;
    protected int rightColor;
    /**
     * elapsedRealtime of the last frame that stepped the animation; drawAnimated does not step
     * again until 16 ms have passed.
     */
    protected long lastFrameTime = 0;
    /**
     * setLabel sets this to 2 and each frame lowers it by 0.025; drawLabel clamps it to 1, so the
     * label stays opaque for about 40 frames and then fades over about 40 more.
     */
    protected float labelAlpha = 0;
    /**
     * At 1 the circles stay fully shown, at 0.95 they start fading by 0.05 per frame, and at 0 or
     * below they are hidden.
     */
    protected float circleAlpha = 0;

    /**
     * The most a hovered circle's radius grows, and also the width of the ring around each circle
     * that still counts as a hit.
     */
    protected final int shadowRadius = dpToPx(8);
    private Drawable birthdayIcon;
    private Drawable remindIcon;
    /**
     * 0 for no circle, 1 for the left circle, 2 for the right, as returned by hitTest.
     */
    protected int touchState;
    /**
     * Growth progress of each circle from 0 to 1, stepped by 0.05 per frame; the interpolator
     * turns it into leftOffset and rightOffset in pixels.
     */
    protected float rightProgress;
    protected float leftProgress;
    protected Interpolator interpolator;
    protected float leftOffset;
    protected float rightOffset;

    public BaseMonthPageView(Context context) {
        super(context);
    }

    public BaseMonthPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMonthPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectDayLongClickListener(DayActionListener listener) {
        this.selectDayLongClickListener = listener;
    }
    /**
     * Gets the circle clicks; it may be null, and then a click only hides the circles.
     */
    private DayActionListener selectDayLongClickListener;

    @Override
    protected void onInit() {
        super.onInit();
        random = new Random();
        interpolator = new DecelerateInterpolator();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(15));
        textPaint.setTypeface(BaseViewGroup.getDefaultTypeface());
        labelRect = new Rect();
        monthRect = new Rect();
        labelBackground = DrawableFactory.createWhiteBackground(getContext(), dpToPx(4));
        leftCircleRect = new Rect();
        rightCircleRect = new Rect();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Clears the anti-alias flag set in the constructor, so the gradient shadow keeps only
        // dithering.
        shadowPaint.setAntiAlias(false);
        shadowPaint.setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            birthdayIcon = getResources().getDrawable(DrawableIds.ic_add_birthday_quick, null);
            remindIcon = getResources().getDrawable(DrawableIds.ic_add_remind_quick, null);
        } else {
            birthdayIcon = getResources().getDrawable(DrawableIds.ic_add_birthday_quick);
            remindIcon = getResources().getDrawable(DrawableIds.ic_add_remind_quick);
        }
    }

    protected Rect getMonthRect() {
        return monthRect;
    }

    /**
     * Turns a day difference into text: -2 to 2 use named strings, and any other value puts the
     * count before a suffix string, so -5 gives 5 followed by the before_day text and 7 gives 7
     * followed by the after_day text.
     */
    protected String getDayLabel(int offset) {
        String dayLabel;
        if (offset == 0) {
            dayLabel = getResources().getString(StringResourceIds.today);
        } else if (offset == -2) {
            dayLabel = getResources().getString(StringResourceIds.before_yesterday);
        } else if (offset == -1) {
            dayLabel = getResources().getString(StringResourceIds.yesterday);
        } else if (offset == 1) {
            dayLabel = getResources().getString(StringResourceIds.tomorrow);
        } else if (offset == 2) {
            dayLabel = getResources().getString(StringResourceIds.after_tomorrow);
        } else if (offset < -2) {
            dayLabel = (-offset) + getResources().getString(StringResourceIds.before_day);
        } else if (offset > 2) {
            dayLabel = offset + getResources().getString(StringResourceIds.after_day);
        } else {
            dayLabel = "";
        }
        return dayLabel;
    }

    /**
     * Hides the label at once; the next draw skips it.
     */
    protected void resetLabelAlpha() {
        this.labelAlpha = 0;
    }

    /**
     * text must not be null, because its length sizes the width array. The width is summed from
     * getTextWidths, labelAlpha is set to 2 so the label holds before it fades, and the box is
     * laid out again. A redraw is requested here only from Android O on.
     */
    protected void setLabel(String text) {
        this.labelWidth = 0;
        label = text;
        float[] tempLabelWidth = new float[label.length()];
        textPaint.getTextWidths(label, 0, tempLabelWidth.length, tempLabelWidth);
        for (float length : tempLabelWidth) {
            labelWidth += length;
        }
        labelAlpha = 2;
        layoutLabel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            postInvalidate();
        }
    }

    @Override
    public void onConfigChanged(CalendarConfiguration config, Bundle flags) {
        super.onConfigChanged(config, flags);
        if (CalendarConfiguration.isSelectedDateChanged(flags)) {
            selectedDay = flags.getParcelable("SelectedDay");
            if (selectedDay != null && selectedDay.year == getYear() && selectedDay.month == getMonth()) {
                handleClick(flags);
                handleLongClick(flags);
            }
        }
    }
    private Day selectedDay;

    /**
     * Hides any shown label. On a click it reads the selected date again from the configuration as
     * year, 1-based month and day, moves a copy of now to that date at 10:00:00.000, and asks
     * RemindManager2 to load by that time. The BirthdayRemindCallback it passes gets this view,
     * the current time and the parsed date.
     */
    private void handleClick(Bundle flags) {
        labelAlpha = 0;
        if (flags.getBoolean("IsClicked", false)) {
            int[] selectedDay = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getSelectedDate());
            if (getYear() == selectedDay[0] && getMonth() == selectedDay[1]) {
                Calendar now = Calendar.getInstance();
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(now.getTimeInMillis());
                day.set(selectedDay[0], selectedDay[1] - 1, selectedDay[2]);
                day.set(Calendar.HOUR_OF_DAY, 10);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                RemindManager2.getInstance()
                        .loadByTime(day.getTimeInMillis(), new BirthdayRemindCallback(this, now, selectedDay));
            }
        }
    }

    /**
     * Clears the circles and their growth first, so a selection without the long-click flag hides
     * them; with the flag, and with the configured date in this month, startAnimation shows them
     * again.
     */
    private void handleLongClick(Bundle flags) {
        circleAlpha = 0;
        leftProgress = 0;
        rightProgress = 0;
        if (flags.getBoolean("IsLongClicked", false)) {
            int[] selectedDay = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getSelectedDate());
            if (getYear() == selectedDay[0] && getMonth() == selectedDay[1]) {
                startAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDragged(float x, float y) {
        // Redraws only when the hovered circle changes. A subclass returning true from isAnimating
        // skips the redraw.
        int touchState = hitTest(x, y);
        if (touchState != this.touchState) {
            this.touchState = touchState;
            if (!isAnimating()) {
                postInvalidate();
            }
        }
    }

    @Override
    public void onDragReleased(float x, float y) {
        int touchState = hitTest(x, y);
        if (touchState == 1) {
            onLeftClick();
            circleAlpha = 0;
        } else if (touchState == 2) {
            onRightClick();
            circleAlpha = 0;
        } else {
            circleAlpha = 0.95f;
        }
        if (!isAnimating()) {
            postInvalidate();
        }
    }

    private int hitTest(float x, float y) {
        // x and y are offsets from the month rect's center. Returns 0 for no circle, 1 for left,
        // 2 for right; left wins where both match.
        int touchState = 0;
        Rect rect = getMonthRect();
        PointF point = new PointF(rect.exactCenterX() + x, rect.exactCenterY() + y);
        if (isInsideCircle(leftCircleRect, point)) {
            touchState = 1;
        } else if (isInsideCircle(rightCircleRect, point)) {
            touchState = 2;
        }
        return touchState;
    }

    /**
     * The left circle passes the stored selected day to onDaySelected.
     */
    protected void onLeftClick() {
        if (selectDayLongClickListener != null) {
            selectDayLongClickListener.onDaySelected(selectedDay);
        }
    }

    /**
     * The right circle passes the stored selected day to onDayLongPressed.
     */
    protected void onRightClick() {
        if (selectDayLongClickListener != null) {
            selectDayLongClickListener.onDayLongPressed(selectedDay);
        }
    }

    /**
     * Shows the circles at full opacity with neither one grown, picks a new color pair and places
     * the circles. circleAlpha 1 is the steady shown state that drawAnimated does not fade. A
     * redraw is requested here only from Android O on.
     */
    protected void startAnimation() {
        touchState = 0;
        circleAlpha = 1;
        leftOffset = 0;
        rightOffset = 0;
        pickRandomColors();
        layoutCircles();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            postInvalidate();
        }
    }

    // The right color is taken from the same half of the palette as the left one,
    // retrying a few times to avoid picking the same entry.
    private void pickRandomColors() {
        int[] colors = BaseViewGroup.THEME_COLORS;
        // nextInt needs a positive bound, so THEME_COLORS must hold at least two entries for the
        // half-size draws below.
        int leftIndex = random.nextInt(colors.length);
        int rightIndex = 0;
        // count++ < 5 allows five retries after the first draw, so at most six draws; if every
        // draw hits leftIndex, both colors end up the same.
        int count = 0;
        if (leftIndex >= 0 && leftIndex < colors.length / 2) {
            // leftIndex in first half segment
            do {
                rightIndex = random.nextInt(colors.length / 2);
                if (rightIndex == leftIndex) {
                    continue;
                }
                break;
            } while (count++ < 5);
        } else {
            // leftIndex in second half segment
            do {
                int index = random.nextInt(colors.length / 2);
                // Moves the draw into the second half; with 10 colors, a draw of 3 becomes index
                // 8.
                rightIndex = colors.length / 2 + index;
                if (rightIndex == leftIndex) {
                    continue;
                }
                break;
            } while (count++ < 5);
        }
        leftColor = colors[leftIndex];
        rightColor = colors[rightIndex];
    }

    /**
     * Draws both overlays on every call, but steps the state at most once per 16 ms and only while
     * the label or the circles are visible. Each step lowers labelAlpha, fades circleAlpha when it
     * is below 1, and moves the hovered circle's progress towards 1 and the other's towards 0.
     */
    protected void drawAnimated(Canvas canvas) {
        drawLabel(canvas);
        drawCircles(canvas);
        if ((labelAlpha > 0 || circleAlpha > 0) && SystemClock.elapsedRealtime() - lastFrameTime >= 16) {
            boolean next = false;
            if (labelAlpha > 0) {
                labelAlpha -= 0.025f;
            }
            // Any circleAlpha below 1, including 0 and below, is lowered again and asks for
            // another frame, so frames keep coming while only the label fades.
            if (circleAlpha < 1) {
                circleAlpha -= 0.05f;
                next = true;
            }
            if (touchState == 1) {
                leftProgress += 0.05f;
                if (leftProgress >= 1) {
                    leftProgress = 1;
                }
                // The offset is shadowRadius times the eased progress; a progress of 0.5 eases to
                // 0.75, so the circle grows by three quarters of shadowRadius.
                leftOffset = shadowRadius * interpolator.getInterpolation(leftProgress);
                rightProgress -= 0.05f;
                // Values under 0.01 snap to 0, so the 0.05 float steps come exactly to rest.
                if (rightProgress < 0.01f) {
                    rightProgress = 0;
                }
                rightOffset = shadowRadius * interpolator.getInterpolation(rightProgress);
            } else if (touchState == 2) {
                leftProgress -= 0.05f;
                if (leftProgress < 0.01f) {
                    leftProgress = 0;
                }
                leftOffset = shadowRadius * interpolator.getInterpolation(leftProgress);
                rightProgress += 0.05f;
                if (rightProgress > 1) {
                    rightProgress = 1;
                }
                rightOffset = shadowRadius * interpolator.getInterpolation(rightProgress);
            } else {
                // With no circle hovered, both circles shrink; reaching 0 sets next, so frames go
                // on for as long as the circles stay visible.
                leftProgress -= 0.05f;
                if (leftProgress < 0.01f) {
                    leftProgress = 0;
                    next = true;
                }
                leftOffset = shadowRadius * interpolator.getInterpolation(leftProgress);
                rightProgress -= 0.05f;
                if (rightProgress < 0.01f) {
                    rightProgress = 0;
                    next = true;
                }
                rightOffset = shadowRadius * interpolator.getInterpolation(rightProgress);
            }
            if (leftOffset < 0) {
                leftOffset = 0;
                next = true;
            }
            if (leftOffset > shadowRadius) {
                leftOffset = shadowRadius;
                next = true;
            }
            if (rightOffset < 0) {
                rightOffset = 0;
                next = true;
            }
            if (rightOffset > shadowRadius) {
                rightOffset = shadowRadius;
                next = true;
            }
            // next ends true if a step above asked for it, if the circles are mid-fade, or if
            // either offset lies between rest and full growth. With circleAlpha at 1 and the
            // hovered circle fully grown, next ends false and the loop stops until a drag posts a
            // redraw.
            if (!(next || (circleAlpha > 0 && circleAlpha < 1)
                    || !((leftOffset == 0 || leftOffset == shadowRadius) && (rightOffset == 0 || rightOffset == shadowRadius)))) {
                next = false;
            } else {
                next = true;
            }
            // Below O, a subclass returning true from isAnimating stops the frame loop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (isAnimating()) {
                    next = false;
                }
            }
            if (next) {
                postInvalidateDelayed(16);
            }
            // Stamped after stepping, so a redraw sooner than 16 ms later draws the same state
            // again.
            lastFrameTime = SystemClock.elapsedRealtime();
        }
    }

    protected boolean isAnimating() {
        return false;
    }

    /**
     * A labelAlpha above 1 draws fully opaque, and 0.5 gives alpha 127. The white background and
     * the themeColor text share that alpha, and the text baseline sits 24dp above the box bottom.
     */
    protected void drawLabel(Canvas canvas) {
        int save;
        if (labelAlpha > 0) {
            save = canvas.save();
            float min;
            if (labelAlpha > 1) {
                min = 1;
            } else {
                min = labelAlpha;
            }
            int alpha = (int) (255 * min);
            labelBackground.setAlpha(alpha);
            labelBackground.draw(canvas);
            textPaint.setColor(themeColor);
            textPaint.setAlpha(alpha);
            canvas.drawText(label, labelRect.left + labelRect.width() / 2,
                    labelRect.bottom - dpToPx(24), textPaint);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Each circle's radius is half the shorter side of its box plus its hover offset, drawn over a
     * shadow disc 4dp wider. For a 100 px box with no offset and 4 px of padding, the gradient
     * runs from 0x22 black at the center to 0x16 at the circle's edge (stop 50/54, about 0.93) and
     * is clear at 54 px. Circle and shadow both take their alpha from circleAlpha, so 0.95 gives
     * 242.
     */
    protected void drawCircles(Canvas canvas) {
        float radius;
        if (circleAlpha > 0) {
            int saveCount = canvas.save();
            int offset = dpToPx(4);
            radius = Math.min(leftCircleRect.width(), leftCircleRect.height()) / 2f + leftOffset;
            float leftCX = leftCircleRect.left + leftCircleRect.width() / 2f;
            float leftCY = leftCircleRect.top + leftCircleRect.height() / 2f;
            circlePaint.setColor(leftColor);
            shadowPaint.setShader(new RadialGradient(leftCX, leftCY, radius + offset,
                    new int[] { 0x22000000, 0x16000000, 0x00000000 },
                    new float[] { 0f, radius / (radius + offset), 1f }, Shader.TileMode.CLAMP));
            shadowPaint.setAlpha((int) (circleAlpha * 0xff));
            circlePaint.setAlpha((int) (circleAlpha * 0xff));
            canvas.drawCircle(leftCX, leftCY, radius + offset, shadowPaint);
            canvas.drawCircle(leftCX, leftCY, radius, circlePaint);
            if (birthdayIcon != null) {
                // The icons keep their minimum size and are centered in the circle's box, so they
                // do not grow with the hover offset; the birthday icon is also nudged 0.5dp right
                // and 1dp up.
                int left = leftCircleRect.left + (leftCircleRect.width() - birthdayIcon.getMinimumWidth()) / 2;
                int top = leftCircleRect.top + (leftCircleRect.height() - birthdayIcon.getMinimumHeight()) / 2;
                left += dpToPx(0.5f);
                top -= dpToPx(1);
                birthdayIcon.setBounds(left, top, left + birthdayIcon.getMinimumWidth(),
                        top + birthdayIcon.getMinimumHeight());
                birthdayIcon.draw(canvas);
            }
            radius = Math.min(rightCircleRect.width(), rightCircleRect.height()) / 2f + rightOffset;
            float rightCX = rightCircleRect.left + rightCircleRect.width() / 2f;
            float rightCY = rightCircleRect.top + rightCircleRect.height() / 2f;
            circlePaint.setColor(rightColor);
            shadowPaint.setShader(new RadialGradient(rightCX, rightCY, radius + offset,
                    new int[] { 0x22000000, 0x16000000, 0x00000000 },
                    new float[] { 0f, radius / (radius + offset), 1f }, Shader.TileMode.CLAMP));
            shadowPaint.setAlpha((int) (circleAlpha * 0xff));
            circlePaint.setAlpha((int) (circleAlpha * 0xff));
            canvas.drawCircle(rightCX, rightCY, radius + offset, shadowPaint);
            canvas.drawCircle(rightCX, rightCY, radius, circlePaint);
            if (remindIcon != null) {
                int left = rightCircleRect.left + (rightCircleRect.width() - remindIcon.getMinimumWidth()) / 2;
                int top = rightCircleRect.top + (rightCircleRect.height() - remindIcon.getMinimumHeight()) / 2;
                remindIcon.setBounds(left, top, left + remindIcon.getMinimumWidth(),
                        top + remindIcon.getMinimumHeight());
                remindIcon.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * The box is 60dp tall and labelWidth plus 40dp wide, centered over the month rect, with its
     * bottom 12dp below the rect's top. For a rect centered at 540 px, with labelWidth 100 and 1
     * px per dp, the box spans 470 to 610. A box past the left edge starts at 8dp instead; one
     * past viewWidth minus 8dp is shifted left until its right side sits there.
     */
    protected void layoutLabel() {
        int offset = dpToPx(8);
        Rect viewRect = getMonthRect();
        float w = offset * 5 + labelWidth;
        float h = dpToPx(60);
        float x = viewRect.exactCenterX() - w / 2;
        if (x < 0) {
            x = offset;
        }
        float y = viewRect.top - h + dpToPx(12);
        labelRect.set((int) x, (int) y, (int) (x + w), (int) (y + h));
        if (labelRect.right > viewWidth - offset) {
            int dx = labelRect.right - (viewWidth - offset);
            labelRect.offset(-dx, 0);
        }
        labelBackground.setBounds(labelRect);
    }

    /**
     * Each circle box is a square as wide as the month rect. The two boxes sit side by side with
     * 16dp between them, centered over the month rect, their bottoms 9.6dp above its top. For a
     * 100 px rect at 1 px per dp the row is 216 px wide, so it starts 108 px left of the rect's
     * center.
     */
    protected void layoutCircles() {
        int padding = dpToPx(16);
        Rect rect = getMonthRect();
        float radius = rect.width() * 1;
        float w = radius + radius + padding;
        float h = radius;

        float x = rect.exactCenterX() - w / 2;
        float x2 = x + w;
        float y = rect.top - h - padding * 0.6f;

        Rect viewRect = new Rect((int) x, (int) y, (int) x2, (int) (y + h));
        leftCircleRect.set(viewRect.left, viewRect.top, (int) (viewRect.left + h), viewRect.bottom);
        rightCircleRect.set((int) (viewRect.right - h), viewRect.top, viewRect.right, viewRect.bottom);

        float angle = 0;
        // If the row overflows either edge, both centers turn 45 degrees about the month center.
        // radius2 is half the box width, so the rebuilt boxes keep their size.
        if (x < 0) {
            angle = -45;
        }
        // If both ends overflow, this later check wins and the angle is 45.
        if (x2 > viewWidth) {
            angle = 45;
        }
        if (angle != 0) {
            float radius2 = radius / 2;
            PointF c = new PointF(rect.exactCenterX(), rect.exactCenterY());
            PointF p1 = new PointF(leftCircleRect.exactCenterX(), leftCircleRect.exactCenterY());
            // A negative angle swings a point above the center to the right and a positive one
            // swings it to the left, so the circles turn away from the edge they crossed.
            p1 = rotatePoint(p1, c, Math.toRadians(angle));
            leftCircleRect.set((int) (p1.x - radius2), (int) (p1.y - radius2),
                    (int) (p1.x + radius2), (int) (p1.y + radius2));
            p1 = new PointF(rightCircleRect.exactCenterX(), rightCircleRect.exactCenterY());
            p1 = rotatePoint(p1, c, Math.toRadians(angle));
            rightCircleRect.set((int) (p1.x - radius2), (int) (p1.y - radius2),
                    (int) (p1.x + radius2), (int) (p1.y + radius2));
        }
    }

    /**
     * Three tests run in order. A point within the circle's half-width plus shadowRadius is a hit.
     * Otherwise, a point within 60% of the month rect's half-width from its center is a miss.
     * Otherwise the point must fall in a triangle with its apex at the month center and its other
     * two corners at the circle center turned by ±0.4 rad about that apex.
     */
    private boolean isInsideCircle(Rect rect, PointF point) {
        float cx = rect.exactCenterX();
        float cy = rect.exactCenterY();
        double radius = rect.width() / 2.0;
        double dist = Math.sqrt(Math.pow(point.x - cx, 2) + Math.pow(point.y - cy, 2));
        if (dist <= radius + shadowRadius) {
            return true;
        }

        Rect centerRect = getMonthRect();
        float centerX = centerRect.exactCenterX();
        float centerY = centerRect.exactCenterY();
        radius = centerRect.width() / 2.0;
        dist = Math.sqrt(Math.pow(point.x - centerX, 2) + Math.pow(point.y - centerY, 2));
        if (dist < radius * 0.6) {
            return false;
        }

        // Outside the circle: hit if the point lies in the wedge from the day's center towards the circle.
        PointF c = new PointF(centerX, centerY);
        PointF p1 = new PointF(cx, cy);
        PointF p2 = new PointF(cx, cy);

        // 0.4 rad is about 22.9 degrees each way, so the wedge opens about 45.8 degrees.
        double ellipseRotation = 0.4d;
        p1 = rotatePoint(p1, c, ellipseRotation);
        p2 = rotatePoint(p2, c, -ellipseRotation);
        return isPointInTriangle(new Point((int) p1.x, (int) p1.y),
                new Point((int) p2.x, (int) p2.y), new Point((int) c.x, (int) c.y),
                new Point((int) point.x, (int) point.y));
    }

    /**
     * q is inside or on an edge when the three areas it forms with the corners add up to the
     * whole. With integer corners every area is a whole or a half number, which a double holds
     * exactly, so the exact == comparison holds for such points.
     */
    private boolean isPointInTriangle(Point p0, Point p1, Point p2, Point q) {
        double A = triangleArea(p0, p1, p2);
        double A1 = triangleArea(q, p0, p1);
        double A2 = triangleArea(q, p0, p2);
        double A3 = triangleArea(q, p1, p2);
        return A == A1 + A2 + A3;
    }

    /**
     * Shoelace formula, half the absolute cross product; for (0,0), (4,0), (0,3) it gives |12|/2 =
     * 6.
     */
    private double triangleArea(Point p1, Point p2, Point p3) {
        return Math.abs((p1.x * p2.y + p2.x * p3.y + p3.x * p1.y - p2.x * p1.y - p3.x * p2.y - p1.x * p3.y) / 2.0d);
    }

    /**
     * Returns a new PointF turned about fulcrum by angle in radians, leaving point unchanged. With
     * screen y pointing down, (10,0) turned 90 degrees about the origin gives (0,-10), a point
     * above it on screen.
     */
    private PointF rotatePoint(PointF point, PointF fulcrum, double angle) {
        // center point of rotation.
        PointF c = fulcrum;
        // cos/sin values of the rotation angle.
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);
        float dx = (point.x - c.x);
        float dy = (point.y - c.y);

        // calculate the rotated (x, y) position
        float x = (float) (dx * cosAngle + dy * sinAngle + c.x);
        float y = (float) (dy * cosAngle - dx * sinAngle + c.y);
        return new PointF(x, y);
    }
}
