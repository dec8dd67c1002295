/*
 * Draws a month grid with a weekday header row and up to six rows of seven day cells, and turns
 * taps and long presses on those cells into selected-date updates on the shared
 * CalendarConfiguration. onMeasure sizes the rows and the selection circle, and onDraw walks all
 * 42 Day cells held by Month, looks up a Remind for each and passes the cell to one of three
 * painters chosen by its selected and today flags. Month reloads go through a single static
 * worker-thread handler shared by all instances, with each message's obj set to the requesting
 * view. The reload methods update Month and then post message 100 or 200 to this instance's
 * refreshHandler. A newly selected cell's filled circle pulses, and onDraw reposts 16 ms partial
 * invalidations of selectedBounds while isAnimating holds.
 */
package com.garmevel.calendar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RemoteViews;

import com.garmevel.core.BaseApplication;
import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.ConfigState;

import java.util.Calendar;
import java.util.Observable;

@RemoteViews.RemoteView
public class MonthView extends BaseViewGroup implements GestureDetector.OnGestureListener {

    /**
     * Both arrays are read once, when the class loads, through the application instance, so
     * BaseApplication must already be available at that point. drawWeekHeader draws one label per
     * column for as many entries as the array holds.
     */
    public static final String[] sundayWeekLabels = BaseApplication.getApp()
            .getResources().getStringArray(WeekLabelArrays.sunday_week_labels);
    public static final String[] mondayWeekLabels = BaseApplication.getApp()
            .getResources().getStringArray(WeekLabelArrays.monday_week_labels);

    /**
     * Singleton read by drawWeekHeader for the week start style.
     */
    private CalendarConfiguration configuration;

    /**
     * Holds the 42 Day cells, the row count and the reminder lookup. setDate changes it, and the
     * reload methods refill it.
     */
    private Month month;

    private int themeColor;
    private int textColor;
    private int selectedTextColor;
    private int selectedColor;
    private int remindSelectedBackgroundColor;
    private int remindBackgroundColor;
    private int remindMiniBackgroundColor;

    /**
     * Left margin that centers the seven columns when the width isn't a multiple of 7. For
     * example, width 1083 gives dayWidth 154 and startX (1083 - 1078) / 2 = 2.
     */
    private int startX;
    private int startY;
    private int dayWidth;
    private int defaultRowHeight;
    /**
     * Starts at defaultRowHeight. onMeasure may stretch it so the grid fills 45% of the available
     * height.
     */
    private int rowHeight;
    private int weekHeaderHeight;
    /**
     * maxRadius is where a new selection's pulse starts. minRadius equals circleRadius after
     * measuring, and currentRadius is the radius onDraw actually paints with.
     */
    private float maxRadius;
    private float minRadius;
    private float circleRadius;
    private float currentRadius;
    /**
     * Added to the cell's center y to place the remark or birthday label baseline below the day
     * number.
     */
    private int lunarBaselineOffset;
    /**
     * Added to the cell's center y to place the day number baseline when no remark line is shown.
     */
    private int dayBaselineOffset;
    /**
     * Measured from the cell's top edge rather than its center, so the day number sits higher when
     * a remark is drawn below it.
     */
    private int dayTextBaselineOffset;

    private Paint weekTextPaint;
    private Paint dayTextPaint;
    private Paint lunarTextPaint;
    private Paint circleStrokePaint;
    private Paint selectedCirclePaint;

    /**
     * The reminder marker is two concentric circles: the larger one uses remindPaint and the
     * smaller one is painted on top of it with remindMiniPaint.
     */
    private int remindDotRadius;
    private int remindMiniDotRadius;
    private float remindDotOffsetY;
    private float remindCenterY;
    private Paint remindPaint;
    private Paint remindMiniPaint;

    /**
     * These paths are reset and rebuilt on every drawBirthdayIcon call, so no allocation happens
     * during drawing.
     */
    private Path iconTopPath;
    private Path iconMiddlePath;
    private Path iconBasePath;
    private Path iconBarPath;
    private String birthdayText;

    /**
     * At density 2, iconHalfWidth is 22 and iconHalfHeight is 32 / 1.1 ≈ 29.1. Subtracting both
     * from the cell center gives the pixel position of the icon's unit-space origin.
     */
    private float iconHalfWidth;
    private float iconHalfHeight;
    private float density;

    private float dayTextHeight;
    private float lunarTopOffset;

    private Paint iconPaint;

    /**
     * Arc boxes in the icon's unscaled 22 by 16 unit space. They only take on pixel size through
     * iconMatrix after the path is built.
     */
    private RectF topArcRect = new RectF(10, 1, 12, 3);
    private RectF midArcRect = new RectF(16, 8, 20, 12);
    private RectF midInnerArcRect = new RectF(9, 10, 12, 12);
    private RectF midLeftArcRect = new RectF(2, 8, 6, 12);
    private RectF bottomArcRect = new RectF(14, 6, 22, 14);
    private RectF bottomLeftArcRect = new RectF(0, 6, 8, 14);

    private Matrix iconMatrix;

    private GestureDetector gestureDetector;
    /**
     * Set only when a long press lands on a showing day. While it is set, onInterceptTouchEvent
     * claims every event and onTouchEvent reports drag offsets.
     */
    private boolean dragging;
    /**
     * Rect of the most recently selected cell. It is empty until the first selection, which keeps
     * isAnimating false. It also serves as the drag origin and the partial invalidation region.
     */
    private Rect selectedBounds = new Rect();
    private MonthViewTouchListener longClickDragListener;

    /**
     * onDraw advances the pulse only when at least 16 ms have passed since this value was set, so
     * extra redraws don't speed up the animation.
     */
    private long lastAnimationTime;

    private Interpolator interpolator;

    /**
     * animProgress moves by 0.01 per tick in the direction of animDirection, and the direction
     * flips at about 0.01 and at 1.0.
     */
    private int animDirection;
    private float animProgress;

    /**
     * Static, so every MonthView shares one worker thread. Messages carry the view as obj, so
     * removeMessages(what, this) clears only that view's pending requests.
     */
    private static MonthViewMessageHandler loadHandler;
    MonthViewRedrawHandler refreshHandler;

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        // The first instance to initialize starts the worker thread, and later instances reuse it.
        if (loadHandler == null) {
            HandlerThread thread = new HandlerThread("MonthView-AsyncLoadData");
            thread.start();
            loadHandler = new MonthViewMessageHandler(thread.getLooper());
        }

        // Bound to the looper of the thread running onInit, so the messages posted by the reload
        // methods are handled on that thread.
        refreshHandler = new MonthViewRedrawHandler(this, Looper.myLooper());

        configuration = CalendarConfiguration.getInstance();
        month = new Month();
        gestureDetector = new GestureDetector(getContext(), this);
        dragging = false;
        interpolator = new DecelerateInterpolator(2);
        animDirection = 1;
        animProgress = 0;
        themeColor = loadThemeColor();
        textColor = getColorCompat(ColorRes.main_month_item_text_color);
        selectedTextColor = getColorCompat(ColorRes.main_month_item_text_selected_color);
        selectedColor = themeColor;
        defaultRowHeight = dpToPx(48);
        rowHeight = defaultRowHeight;
        remindDotRadius = dpToPx(4);
        remindMiniDotRadius = dpToPx(3);
        remindBackgroundColor = getColorCompat(ColorRes.main_month_item_remind_background_color);
        remindMiniBackgroundColor = getColorCompat(ColorRes.main_month_item_remind_mini_background_color);
        remindSelectedBackgroundColor = getColorCompat(ColorRes.main_month_item_remind_selected_background_color);

        weekTextPaint = new Paint();
        weekTextPaint.setTypeface(getDefaultTypeface());
        weekTextPaint.setAntiAlias(true);
        weekTextPaint.setTextAlign(Paint.Align.CENTER);
        weekTextPaint.setColor(textColor);
        weekTextPaint.setTextSize(getResources().getDimensionPixelSize(Dimen.main_month_item_week_text));

        dayTextPaint = new Paint();
        dayTextPaint.setTypeface(getDefaultTypeface());
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setColor(textColor);
        dayTextPaint.setTextSize(getResources().getDimensionPixelSize(Dimen.main_month_item_text));

        circleStrokePaint = new Paint();
        circleStrokePaint.setTypeface(getDefaultTypeface());
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(2.0f);
        circleStrokePaint.setColor(themeColor);

        lunarTextPaint = new Paint();
        lunarTextPaint.setTypeface(getDefaultTypeface());
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);
        lunarTextPaint.setColor(selectedTextColor);
        lunarTextPaint.setTextSize(getResources().getDimensionPixelSize(Dimen.main_month_item_lunar_text));

        selectedCirclePaint = new Paint();
        selectedCirclePaint.setTypeface(getDefaultTypeface());
        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setColor(getColorCompat(ColorRes.main_month_item_text_selected_background_color));

        remindPaint = new Paint();
        remindPaint.setTypeface(getDefaultTypeface());
        remindPaint.setAntiAlias(true);
        remindPaint.setColor(remindBackgroundColor);

        remindMiniPaint = new Paint();
        remindMiniPaint.setTypeface(getDefaultTypeface());
        remindMiniPaint.setAntiAlias(true);
        remindMiniPaint.setColor(remindMiniBackgroundColor);

        birthdayText = getResources().getString(StringResourceIds.happy_birthday);
        density = getResources().getDisplayMetrics().density;
        iconHalfWidth = 22 * density / 2f;
        iconHalfHeight = 16 * density / 1.1f;

        iconMatrix = new Matrix();
        iconPaint = new Paint();
        iconPaint.setTypeface(getDefaultTypeface());
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(themeColor);

        iconTopPath = new Path();
        iconMiddlePath = new Path();
        iconBasePath = new Path();
        iconBarPath = new Path();

        // This must run after the day and lunar paints have their text sizes, because it reads
        // their font metrics.
        computeTextMetrics();
        // Reapplies the theme color to the circle, reminder and icon paints, and requests a
        // redraw.
        onThemeColorChanged(themeColor);
    }

    private void computeTextMetrics() {
        weekHeaderHeight = dpToPx(20);

        Paint.FontMetrics dayFm = dayTextPaint.getFontMetrics();
        // Line height is rounded up. For example, ascent -30.2 and descent 8.1 give ceil(38.3) =
        // 39.
        dayTextHeight = (float) Math.ceil(dayFm.descent - dayFm.ascent);

        int halfDayTextHeight = (int) (dayTextHeight / 2);
        int topBaseLine = dpToPx(5);

        Paint.FontMetrics lunarFm = lunarTextPaint.getFontMetrics();
        float lunarTextHeight = (float) Math.ceil(lunarFm.descent - lunarFm.ascent);

        int lunarTextSpace = dpToPx(1.5f);
        // With topBaseLine 10 px and lunarTextSpace 3 px, lunarTopOffset is 10 + 12 = 22 px.
        // onMeasure subtracts this value when computing dayTextBaselineOffset.
        lunarTopOffset = topBaseLine + (lunarTextSpace * 4);

        lunarBaselineOffset = (int) (lunarTextHeight + (lunarTextSpace * 1.75f));
        // For example, a day text height of 40 and topBaseLine of 10 give 20 - 10 = 10 px below
        // the cell center.
        dayBaselineOffset = halfDayTextHeight - topBaseLine;

        remindDotOffsetY = (float) (dayTextHeight * 0.6f);
        // This is only an initial value. drawRemindDotsAtCenter overwrites it on every call with
        // centerY + circleRadius.
        remindCenterY = (float) (lunarBaselineOffset + (lunarTextHeight * 2 / 3f));
    }

    private boolean selectDayAt(MotionEvent e, boolean isLongClick) {
        float x = e.getX();
        float y = e.getY();

        // dayWidth and rowHeight stay 0 until the first onMeasure, so this guard also prevents a
        // division by zero. Touches on the weekday header are ignored as well.
        if (dayWidth == 0 || rowHeight == 0 || y <= weekHeaderHeight) {
            return false;
        }

        // Integer cell lookup. With header 40, rowHeight 112 and dayWidth 154, a touch at (500,
        // 300) gives row 260 / 112 = 2 and column 3, which is index 3 + 2 × 7 = 17.
        int dayRow = (int) (y - weekHeaderHeight) / rowHeight;
        int dayCol = (int) x / dayWidth;

        if (dayRow < 0 || dayRow >= 6 || dayCol < 0 || dayCol >= 7) {
            return false;
        }

        Day day = month.getDays()[dayCol + dayRow * 7];
        // Cells that aren't shown, such as grid padding outside the month, never become selected.
        if (!day.showing) {
            return false;
        }

        // Only a newly selected day restarts the pulse. Resetting lastAnimationTime to 0 makes the
        // next onDraw tick at once. Tapping the day that is already selected skips the restart but
        // still notifies.
        if (!day.selected) {
            lastAnimationTime = 0;
            currentRadius = maxRadius;
            animProgress = 0;
            selectedBounds.set(day.getBounds());
            postInvalidate();
        }

        notifyDaySelected(day, isLongClick);
        return true;
    }

    /**
     * The bundle carries exactly one of the IsLongClicked and IsClicked flags, together with the
     * Day itself. The date string is built from the day's year, month and day of month.
     */
    private void notifyDaySelected(Day day, boolean isLongClick) {
        Bundle bundle = new Bundle();
        if (isLongClick) {
            bundle.putBoolean("IsLongClicked", true);
        } else {
            bundle.putBoolean("IsClicked", true);
        }
        bundle.putParcelable("SelectedDay", day);

        CalendarConfiguration configuration = CalendarConfiguration.getInstance();
        configuration.setSelectedDate(CalendarConfiguration.toDateString(day.year, day.month, day.dayOfMonth), bundle);
    }

    /**
     * This is false before any selection, because selectedBounds starts empty. It is also false
     * once onMeasure or onDraw sets currentRadius back to minRadius.
     */
    public boolean isAnimating() {
        return currentRadius != minRadius && !selectedBounds.isEmpty();
    }

    public Rect getSelectedBounds() {
        return selectedBounds;
    }

    public void nextMonth() {
        setMonthOffset(1);
    }

    public void previousMonth() {
        setMonthOffset(-1);
    }

    /**
     * Month uses 1-based months and Calendar uses 0-based ones, hence the -1 and +1. Pinning the
     * day to 1 keeps add from rolling over on long months. For example, month 12 with offset 1
     * sets index 11, add moves to index 0 of the next year, and setDate receives year + 1 and
     * month 1.
     */
    public void setMonthOffset(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(month.getYear(), month.getMonth() - 1, 1);
        calendar.add(Calendar.MONTH, offset);
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public void setDate(int year, int month) {
        setDate(year, month, false);
    }

    /**
     * requestLayout is needed because the new month can have a different row count, which changes
     * the measured height. When reloadData is true, no load is queued here, and the flag only
     * reaches Month.setYearMonth.
     */
    public void setDate(int year, int month, boolean reloadData) {
        this.month.setYearMonth(year, month, reloadData);
        requestLayout();

        if (!reloadData) {
            scheduleMonthLoad();
        }
    }

    public int getYear() {
        return this.month.getYear();
    }

    public int getMonth() {
        return this.month.getMonth();
    }

    public void setOnLongClickDragListener(MonthViewTouchListener longClickDragListener) {
        this.longClickDragListener = longClickDragListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with window attach and detach, so update only arrives while the
        // view is attached.
        RemindManager2.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RemindManager2.getInstance().removeObserver(this);
    }

    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    /**
     * Month applies the change first. The branches are exclusive, so a bundle that reports several
     * kinds of change only triggers the first matching action.
     */
    public void handleCalendarEvent(CalendarConfiguration configuration, Bundle bundle) {
        month.applyConfigChange(configuration, bundle);

        if (CalendarConfiguration.isDayStyleChanged(bundle)
                || CalendarConfiguration.isMonthStyleChanged(bundle)) {
            scheduleMonthLoad();
        } else if (CalendarConfiguration.isTodayDateChanged(bundle)
                || CalendarConfiguration.isSelectedDateChanged(bundle)) {
            invalidateIfIdle();
        } else if (CalendarConfiguration.isHolidayFirstChanged(bundle)
                || CalendarConfiguration.isHolidayDataChanged(bundle)) {
            scheduleDataLoad(configuration);
        } else if (ConfigState.isPermissionResult(bundle)) {
            handlePermissionResult(bundle);
        }
    }

    /**
     * The null checks skip paints that onInit hasn't created yet. The day and lunar text paints
     * aren't touched here, because the draw methods set their colors for each cell.
     */
    @Override
    protected void onThemeColorChanged(int newColor) {
        themeColor = newColor;
        selectedColor = themeColor;

        if (selectedCirclePaint != null) selectedCirclePaint.setColor(themeColor);
        if (circleStrokePaint != null) circleStrokePaint.setColor(themeColor);
        if (remindMiniPaint != null) remindMiniPaint.setColor(themeColor);
        if (iconPaint != null) iconPaint.setColor(themeColor);

        invalidateIfIdle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a long-press drag starts, this view takes every later event away from its children.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so a long press can set dragging before the checks
        // below run.
        gestureDetector.onTouchEvent(event);

        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) && dragging) {
            dragging = false;
            if (longClickDragListener != null) {
                float centerX = selectedBounds.exactCenterX();
                float centerY = selectedBounds.exactCenterY();
                longClickDragListener.onDragReleased(event.getX() - centerX, event.getY() - centerY);
            }
        }

        // Move events are forwarded only while dragging, as offsets from the same cell center used
        // for the release.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && dragging && longClickDragListener != null) {
            float centerX = selectedBounds.exactCenterX();
            float centerY = selectedBounds.exactCenterY();
            longClickDragListener.onDragged(event.getX() - centerX, event.getY() - centerY);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The selection result is ignored, and returning false leaves the tap otherwise
        // unconsumed.
        selectDayAt(e, false);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (selectDayAt(e, true)) {
            dragging = true;
            if (getParent() != null) {
                // This stops ancestors from intercepting the rest of the gesture, so the drag
                // events keep reaching this view.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Any data that isn't a Remind, including null, only triggers a redraw. A Remind triggers
        // an asynchronous reload of the reminder items, which redraws when it finishes.
        if (data == null || !(data instanceof Remind)) {
            postInvalidate();
        } else {
            refreshRemindItems();
        }
    }

    /**
     * rowCount comes from month.getRowCount(). Example: height 1000 gives a cap of 450. With
     * header 40, default row 96 and 4 rows, 424 < 450, so rowHeight = 450 / 4 = 112 and the total
     * is 40 + 448 = 488.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken from the specs regardless of measure mode. The width is kept as is,
        // and the height is replaced by the grid's own total.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int oldRowHeight = rowHeight;
        int maxTotalHeight = (int) (height * 0.45f);

        int rowCount = month.getRowCount();
        int totalHeight = weekHeaderHeight + defaultRowHeight * rowCount;

        // Stretch rows to fill 45% of the available height when the default rows are shorter
        if (rowCount != 0 && totalHeight < maxTotalHeight) {
            // Integer division can leave a few pixels unused. For example, a cap of 451 with 4
            // rows gives 112-pixel rows that fill 448.
            rowHeight = maxTotalHeight / rowCount;
            totalHeight = weekHeaderHeight + rowHeight * rowCount;
        } else {
            rowHeight = defaultRowHeight;
        }

        boolean rowHeightChanged = oldRowHeight != rowHeight;
        // Row height changes alter cell geometry, so Month refreshes its days. onDraw then assigns
        // bounds only to days whose isEmpty() reports true.
        if (rowHeightChanged && month != null) {
            month.refreshDays();
        }

        setMeasuredDimension(width, totalHeight);
        dayWidth = width / 7;

        // For example, rowHeight 112, dayTextHeight 40 and lunarTopOffset 22 give 152 / 2 - 22 =
        // 54 px from the cell top.
        dayTextBaselineOffset = (int) ((rowHeight + dayTextHeight) / 2 - lunarTopOffset);
        // dayWidth 154 and rowHeight 112 give maxRadius 112 / 2.1 ≈ 53.3. circleRadius is then 2
        // dp less, capped at 24 dp.
        maxRadius = Math.min(dayWidth, rowHeight) / 2.1f;
        circleRadius = maxRadius - dpToPx(2);
        int maxCircleRadius = dpToPx(24);
        if (circleRadius > maxCircleRadius) {
            circleRadius = maxCircleRadius;
        }
        // Measuring always puts the pulse back at rest, so a layout pass during the animation ends
        // it.
        minRadius = circleRadius;
        currentRadius = minRadius;
        animProgress = 1.0f;
        startX = (width - dayWidth * 7) / 2;
        startY = weekHeaderHeight;
    }

    /**
     * There are no children to position, because everything is painted directly in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius changes only on ticks at least 16 ms apart. Draws in between reuse the
        // current radius.
        boolean animationTick = SystemClock.elapsedRealtime() - lastAnimationTime >= 16;
        if (animationTick) {
            if (currentRadius > minRadius) {
                currentRadius = animateRadius();
            } else {
                currentRadius = minRadius;
            }
            lastAnimationTime = SystemClock.elapsedRealtime();
        }

        drawWeekHeader(canvas, startX);

        Remind remind;
        // All 42 cells are visited whatever the month's row count, and cells that aren't shown
        // return early inside drawDay.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                int index = row * 7 + col;
                Day day = month.getDays()[index];
                // Reminder lookup order: lunar text, then month-day text, then solar text.
                remind = month.getRemind(day.lunarText);
                if (remind == null) {
                    remind = month.getRemind(day.monthDayText);
                }
                if (remind == null) {
                    remind = month.getRemind(day.solarText);
                }
                int dayX = startX + dayWidth * col;
                int dayY = startY + rowHeight * row;
                // Bounds are assigned only to days reporting isEmpty(), so a day keeps its rect
                // across frames until Month resets it.
                if (day.isEmpty()) {
                    day.setBounds(dayX, dayY, dayX + dayWidth, dayY + rowHeight);
                }
                // selectedBounds follows the day flagged selected. If several are flagged, the last
                // one in grid order wins.
                if (day.selected) {
                    // In onDraw, selectedBounds is rewritten from the day flagged selected. This
                    // lets a selection made elsewhere through the configuration move the
                    // invalidation rect.
                    selectedBounds.set(day.getBounds());
                }
                drawDay(canvas, dayX, dayY, currentRadius, day, remind);
            }
        }

        if (isAnimating()) {
            // Only the selected cell is redrawn 16 ms later, which keeps the pulse going without
            // repainting the whole grid.
            postInvalidateDelayed(16,
                    selectedBounds.left,
                    selectedBounds.top,
                    selectedBounds.right,
                    selectedBounds.bottom);
        }
    }

    /**
     * The radius comes from the progress before it is incremented. DecelerateInterpolator(2) maps
     * t to 1 - (1 - t)^4, so with max 53 and min 40, progress 0.5 gives 0.9375 and a radius of 53
     * - 0.9375 × 13 ≈ 40.8.
     */
    private float animateRadius() {
        float progress = interpolator.getInterpolation(animProgress);
        currentRadius = maxRadius - progress * (maxRadius - minRadius);
        animProgress += animDirection * 0.01f;

        // These flips make the progress swing back and forth between about 0.01 and 1.0. onDraw
        // stops calling this once currentRadius is no longer above minRadius.
        if (animProgress <= 0.01f) {
            animDirection = 1;
        }

        if (animProgress >= 1.0f) {
            animDirection = -1;
        }

        return currentRadius;
    }

    private void drawWeekHeader(Canvas canvas, int startX) {
        CalendarConfiguration.MonthStyle weekStyle = configuration.getMonthStyle();
        // For Monday-first weeks, columns 5 and 6 get the theme color. For Sunday-first weeks,
        // columns 0 and 6 do. Each label is centered at startX + dayWidth × (i + 0.5), with its
        // baseline at half the header height.
        if (weekStyle == CalendarConfiguration.MonthStyle.START_MONDAY) {
            for (int i = 0; i < mondayWeekLabels.length; i++) {
                String label = mondayWeekLabels[i];
                weekTextPaint.setColor(i != 5 && i != 6 ? textColor : themeColor);
                canvas.drawText(label, startX + dayWidth * (i + 0.5f), weekHeaderHeight / 2, weekTextPaint);
            }
        } else {
            for (int i = 0; i < sundayWeekLabels.length; i++) {
                String label = sundayWeekLabels[i];
                weekTextPaint.setColor(i != 0 && i != 6 ? textColor : themeColor);
                canvas.drawText(label, startX + dayWidth * (i + 0.5f), weekHeaderHeight / 2, weekTextPaint);
            }
        }
    }

    /**
     * Order matters: a day flagged both selected and today is drawn as the pulsing day.
     */
    private void drawDay(Canvas canvas, int x, int y, float radius, Day day, Remind remind) {
        // Hidden cells draw nothing, but onDraw has already set their bounds.
        if (!day.showing) {
            return;
        }

        int centerX = x + dayWidth / 2;
        int centerY = y + rowHeight / 2;

        if (day.selected) {
            drawAnimatingDay(canvas, y, radius, day, remind, centerX, centerY);
        } else if (day.today) {
            drawToday(canvas, y, day, remind, centerX, centerY);
        } else {
            // Plain days use the theme color only for the day number and remark of marked festival
            // days. In every other case they use textColor.
            drawNormalDay(canvas, y, day, remind, centerX, centerY);
        }
    }

    private void drawNormalDay(Canvas canvas, int y, Day day, Remind remind, int centerX, int centerY) {
        // The day number takes the highlight color only when the day is both marked and a festival.
        dayTextPaint.setColor(day.marked && day.festival ? selectedColor : textColor);

        // Reminds of type 1636 and 1638 are drawn with the birthday icon
        if (remind != null && (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR)) {
            drawBirthdayDay(canvas, centerX, centerY, day.selected);
        } else if (!day.showRemark || TextUtils.isEmpty(day.remark)) {
            // This is the centered-number layout, with any reminder dots drawn below the number.
            canvas.drawText(day.dayOfMonth + "", centerX, centerY + dayBaselineOffset, dayTextPaint);
            if (remind != null) {
                drawRemindDots(canvas, centerX, centerY, remindBackgroundColor, remindMiniBackgroundColor);
            }
        } else {
            // This is the remark layout: the number is raised using the offset from the cell top,
            // and the remark sits below the center.
            canvas.drawText(day.dayOfMonth + "", centerX, y + dayTextBaselineOffset, dayTextPaint);
            lunarTextPaint.setColor(day.marked && day.festival ? selectedColor : textColor);
            canvas.drawText(day.remark, centerX, centerY + lunarBaselineOffset, lunarTextPaint);
            if (remind != null) {
                drawRemindDotsAtCenter(canvas, centerX, centerY, remindBackgroundColor, remindMiniBackgroundColor);
            }
        }
    }

    /**
     * Today gets an outlined circle at the fixed circleRadius, and its number and remark use the
     * theme color.
     */
    private void drawToday(Canvas canvas, int y, Day day, Remind remind, int centerX, int centerY) {
        dayTextPaint.setColor(themeColor);
        canvas.drawCircle(centerX, centerY, circleRadius, circleStrokePaint);

        if (remind != null && (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR)) {
            drawBirthdayDay(canvas, centerX, centerY, day.selected);
        } else if (!day.showRemark || TextUtils.isEmpty(day.remark)) {
            canvas.drawText(day.dayOfMonth + "", centerX, centerY + dayBaselineOffset, dayTextPaint);
            if (remind != null) {
                drawRemindDots(canvas, centerX, centerY, remindSelectedBackgroundColor, themeColor);
            }
        } else {
            canvas.drawText(day.dayOfMonth + "", centerX, y + dayTextBaselineOffset, dayTextPaint);
            lunarTextPaint.setColor(themeColor);
            canvas.drawText(day.remark, centerX, centerY + lunarBaselineOffset, lunarTextPaint);
            if (remind != null) {
                drawRemindDotsAtCenter(canvas, centerX, centerY, remindSelectedBackgroundColor, themeColor);
            }
        }
    }

    /**
     * The filled circle uses the animated radius passed in from onDraw. Unlike the other two
     * painters, this one shows a non-empty remark even when showRemark is false.
     */
    private void drawAnimatingDay(Canvas canvas, int y, float radius, Day day, Remind remind, int centerX, int centerY) {
        dayTextPaint.setColor(selectedTextColor);
        canvas.drawCircle(centerX, centerY, radius, selectedCirclePaint);

        if (remind != null && (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR)) {
            drawBirthdayDay(canvas, centerX, centerY, day.selected);
        } else if (TextUtils.isEmpty(day.remark)) {
            canvas.drawText(day.dayOfMonth + "", centerX, centerY + dayBaselineOffset, dayTextPaint);
            if (remind != null) {
                drawRemindDots(canvas, centerX, centerY, remindSelectedBackgroundColor, themeColor);
            }
        } else {
            canvas.drawText(day.dayOfMonth + "", centerX, y + dayTextBaselineOffset, dayTextPaint);
            lunarTextPaint.setColor(selectedTextColor);
            canvas.drawText(day.remark, centerX, centerY + lunarBaselineOffset, lunarTextPaint);
            if (remind != null) {
                drawRemindDotsAtCenter(canvas, centerX, centerY, remindSelectedBackgroundColor, themeColor);
            }
        }
    }

    /**
     * The larger circle is painted first and the smaller one on top, so the result is a dot with a
     * ring of bgColor. It sits remindDotOffsetY, which is 0.6 of the day text height, below the
     * cell center.
     */
    private void drawRemindDots(Canvas canvas, int centerX, int centerY, int bgColor, int miniColor) {
        remindPaint.setColor(bgColor);
        remindMiniPaint.setColor(miniColor);
        canvas.drawCircle(centerX, centerY + remindDotOffsetY, remindDotRadius, remindPaint);
        canvas.drawCircle(centerX, centerY + remindDotOffsetY, remindMiniDotRadius, remindMiniPaint);
    }

    /**
     * The dots are centered on the bottom edge of the circleRadius circle. This keeps them clear
     * of the remark text drawn inside the cell.
     */
    private void drawRemindDotsAtCenter(Canvas canvas, int centerX, int centerY, int bgColor, int miniColor) {
        remindPaint.setColor(bgColor);
        remindMiniPaint.setColor(miniColor);
        remindCenterY = centerY + circleRadius;
        canvas.drawCircle(centerX, remindCenterY, remindDotRadius, remindPaint);
        canvas.drawCircle(centerX, remindCenterY, remindMiniDotRadius, remindMiniPaint);
    }

    private void drawBirthdayDay(Canvas canvas, int centerX, int centerY, boolean isSelected) {
        drawBirthdayIcon(canvas, centerX, centerY, isSelected);
        // White keeps the label readable against the filled circle of a selected day. Otherwise
        // the theme color is used.
        lunarTextPaint.setColor(isSelected ? Color.WHITE : themeColor);
        canvas.drawText(birthdayText, centerX, centerY + lunarBaselineOffset, lunarTextPaint);
    }

    private void drawBirthdayIcon(Canvas canvas, int centerX, int centerY, boolean isSelected) {
        iconPaint.setColor(isSelected ? Color.WHITE : themeColor);
        // preScale first turns icon units into pixels, and postTranslate then moves them, so the
        // icon's unit origin lands at (centerX - iconHalfWidth, centerY - iconHalfHeight).
        iconMatrix.reset();
        iconMatrix.preScale(density, density);
        iconMatrix.postTranslate(centerX - iconHalfWidth, centerY - iconHalfHeight);

        iconTopPath.reset();
        iconTopPath.moveTo(11, 0);
        iconTopPath.lineTo(12, 1);
        // arcTo takes a start angle and a sweep, so this is a 240 degree sweep starting at -60
        // degrees within topArcRect.
        iconTopPath.arcTo(topArcRect, -60, 300 - 60);
        iconTopPath.close();
        iconTopPath.transform(iconMatrix);

        canvas.save();
        canvas.drawPath(iconTopPath, iconPaint);
        canvas.restore();

        iconMiddlePath.reset();
        iconMiddlePath.moveTo(4, 8);
        iconMiddlePath.lineTo(18, 8);
        iconMiddlePath.arcTo(midArcRect, -90, 300 - 90);
        iconMiddlePath.lineTo(12 + 3, 10);
        iconMiddlePath.lineTo(12 + 2, 10);
        iconMiddlePath.arcTo(midInnerArcRect, 30, 150);
        iconMiddlePath.lineTo(7, 10);
        iconMiddlePath.lineTo(6, 10);
        iconMiddlePath.arcTo(midLeftArcRect, 60, 360 - 90);
        iconMiddlePath.close();
        iconMiddlePath.transform(iconMatrix);

        iconBasePath.reset();
        iconBasePath.moveTo(4, 6);
        iconBasePath.lineTo(10, 6);
        iconBasePath.lineTo(10, 4);
        iconBasePath.lineTo(12, 4);
        iconBasePath.lineTo(12, 6);
        iconBasePath.lineTo(18, 6);
        iconBasePath.arcTo(bottomArcRect, -90, 180);
        iconBasePath.lineTo(18, 14);
        iconBasePath.lineTo(4, 14);
        iconBasePath.arcTo(bottomLeftArcRect, 90, 360 - 90);
        iconBasePath.close();
        iconBasePath.transform(iconMatrix);

        canvas.save();
        // Clipping with DIFFERENCE removes the middle shape from the base before it is filled,
        // leaving that shape as a cut-out.
        canvas.clipPath(iconMiddlePath, Region.Op.DIFFERENCE);
        canvas.drawPath(iconBasePath, iconPaint);
        canvas.restore();

        iconBarPath.reset();
        iconBarPath.moveTo(2, 13);
        iconBarPath.lineTo(20, 13);
        iconBarPath.lineTo(20, 16);
        iconBarPath.lineTo(2, 16);
        iconBarPath.close();
        iconBarPath.transform(iconMatrix);

        canvas.save();
        canvas.drawPath(iconBarPath, iconPaint);
        canvas.restore();
    }

    private int getColorCompat(int resId) {
        // API 23 and later take the theme-aware overload with a null theme. Older versions use the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(resId, null);
        }
        return getResources().getColor(resId);
    }

    private void invalidateIfIdle() {
        // While the pulse runs, onDraw already reposts redraws, so this avoids queuing an extra
        // full invalidation.
        if (!isAnimating()) {
            postInvalidate();
        }
    }

    private void scheduleMonthLoad() {
        // Dropping this view's pending message 100 first means a burst of requests leaves one load
        // in the queue.
        loadHandler.removeMessages(100, this);
        Message msg = loadHandler.obtainMessage(100);
        msg.obj = this;
        loadHandler.sendMessage(msg);
    }

    private void scheduleDataLoad(CalendarConfiguration config) {
        // Holiday-first mode queues message 300 with arg1 1. Otherwise message 200 is queued.
        // Either way, an earlier pending message of the same kind for this view is dropped first.
        if (config.isHolidayFirst()) {
            loadHandler.removeMessages(300, this);
            Message msg = loadHandler.obtainMessage(300);
            msg.obj = this;
            msg.arg1 = 1;
            loadHandler.sendMessage(msg);
        } else {
            loadHandler.removeMessages(200, this);
            Message msg = loadHandler.obtainMessage(200);
            msg.obj = this;
            loadHandler.sendMessage(msg);
        }
    }

    private void handlePermissionResult(Bundle extras) {
        String[] permissions = extras.getStringArray("Permissions");
        int[] results = extras.getIntArray("GrantResults");
        // Stays -1, which equals PERMISSION_DENIED, when either array is missing or
        // READ_EXTERNAL_STORAGE isn't listed. Only the first matching entry is used.
        int grantResult = -1;

        if (permissions != null && results != null) {
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                    grantResult = results[i];
                    break;
                }
            }
        }

        // Only a grant queues message 300, with arg1 0, in contrast to the 1 used by
        // scheduleDataLoad.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            loadHandler.removeMessages(300, this);
            Message msg = loadHandler.obtainMessage(300);
            msg.obj = this;
            msg.arg1 = 0;
            loadHandler.sendMessage(msg);
        }
    }

    void reloadAll() {
        month.refreshRemarks();
        if (CalendarConfiguration.getInstance().isHolidayFirst()) {
            month.reloadRemarks(false);
        }
        // Rows are recounted after the remarks reload, and refreshHandler is sent message 100. Any
        // pending message 100 is removed first, so repeated reloads collapse into one.
        month.recountRows();
        refreshHandler.removeMessages(100);
        refreshHandler.sendEmptyMessage(100);
        refreshRemindItems();
    }

    /**
     * Unlike reloadMonth, this refreshes the existing remarks instead of reloading them. Both then
     * apply day styles, mark parent days and post message 200.
     */
    void refreshMonthCache() {
        month.refreshRemarks();
        month.applyDayStyles();
        month.markParentDays();
        refreshHandler.removeMessages(200);
        refreshHandler.sendEmptyMessage(200);
    }

    void reloadMonth(boolean includeHoliday) {
        month.reloadRemarks(includeHoliday);
        month.applyDayStyles();
        month.markParentDays();
        refreshHandler.removeMessages(200);
        refreshHandler.sendEmptyMessage(200);
    }

    void refreshRemindItems() {
        // Reminders load asynchronously, and the redraw task receives this view so it can redraw
        // it when loading completes.
        month.loadRemindsAsync(new MonthViewRedrawTask(this));
    }
}
