/*
 * Lays out a year picker, a month picker and a day picker in one row and reads or writes the
 * chosen date as a dot-separated string. The width is split into ten equal units: year takes four,
 * month two and day two, and the two one-unit gaps between them get a dash drawn in onDraw.
 * setDate pushes the year and month into their pickers, then syncDayPicker reads both back and
 * hands them to the day picker before any day is set.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class DatePicker extends ViewGroup {

    private YearPicker yearPicker;
    private MonthPicker monthPicker;
    private DayPicker dayPicker;
    /**
     * Width of one of the ten columns, set in onMeasure and reused by onLayout and onDraw, so both
     * rely on a measure pass having run first.
     */
    private int unitWidth;
    private int measuredHeight;
    private Paint paint;

    public DatePicker(Context context) {
        super(context);
        initViews();
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setClickable(true);
        // A ViewGroup skips onDraw by default, so without this the two dashes would never be
        // drawn.
        setWillNotDraw(false);

        yearPicker = new YearPicker(getContext());
        monthPicker = new MonthPicker(getContext());
        dayPicker = new DayPicker(getContext());

        addView(yearPicker);
        addView(monthPicker);
        addView(dayPicker);

        yearPicker.setYearPickerListener(new SelectionCommitter(this));
        monthPicker.setMonthPickerListener(new ChangeCommitter(this));
        dayPicker.setDayPickerListener(new NotifyNoop(this));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dpToPx(21));
    }

    /**
     * Parses the year and month pickers' texts as integers, so "2024" and "05" give
     * setOwnerDate(2024, 5); a text that fails to parse leaves that value at 0 and only prints the
     * stack trace, and the day picker is still called.
     */
    final void syncDayPicker() {
        final String yearStr = yearPicker.getYear();
        final String monthStr = monthPicker.getMonth();
        int year = 0;
        int month = 0;
        try {
            year = Integer.valueOf(yearStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            month = Integer.valueOf(monthStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        dayPicker.setOwnerDate(year, month);
    }

    private int dpToPx(final float dp) {
        final float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 21dp at density 1.5 is 31.5, plus 0.5 gives 32.
        return (int) (dp * density + 0.5f);
    }

    public void setTypeface(final Typeface typeface) {
        yearPicker.setTypeface(typeface);
        monthPicker.setTypeface(typeface);
        dayPicker.setTypeface(typeface);
    }

    public void setTextColor(final int color) {
        yearPicker.setTextColor(color);
        monthPicker.setTextColor(color);
        dayPicker.setTextColor(color);
        paint.setColor(color);
        postInvalidate();
    }

    public String getDate() {
        return yearPicker.getYear() + "." + monthPicker.getMonth() + "." + dayPicker.getDay();
    }

    /**
     * Splits on a literal dot; two parts set year and month, three parts also set the day, and any
     * other count or an empty or null string changes nothing. The day picker is synced before
     * setDay so it already has the new year and month.
     */
    public void setDate(final String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            final String[] arr = dateStr.split("\\.");
            if (arr.length == 2) {
                yearPicker.setYear(arr[0]);
                monthPicker.setMonth(arr[1]);
                syncDayPicker();
            } else if (arr.length == 3) {
                yearPicker.setYear(arr[0]);
                monthPicker.setMonth(arr[1]);
                syncDayPicker();
                dayPicker.setDay(arr[2]);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Integer division: a 1005px width gives 100px units and leaves 5px unused at the right
        // edge.
        unitWidth = viewWidth / 10;
        yearPicker.measure(MeasureSpec.makeMeasureSpec(unitWidth * 4, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        monthPicker.measure(MeasureSpec.makeMeasureSpec(unitWidth * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        dayPicker.measure(MeasureSpec.makeMeasureSpec(unitWidth * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(viewWidth, viewHeight);
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        yearPicker.layout(0, 0, unitWidth * 4, measuredHeight);
        monthPicker.layout(unitWidth * 5, 0, unitWidth * 7, measuredHeight);
        dayPicker.layout(unitWidth * 8, 0, unitWidth * 10, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // measuredHeight / 2 is integer division, and a quarter of the text size lowers the
        // baseline towards the middle: height 300 and text size 42 give y = 160.5. The x values
        // are the gap centres, matching the centre-aligned paint.
        final float y = measuredHeight / 2 + (paint.getTextSize() / 4);
        canvas.drawText("-", unitWidth * 4.5f, y, paint);
        canvas.drawText("-", unitWidth * 7.5f, y, paint);
    }
}
