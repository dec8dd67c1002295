/*
 * Time picker built from two nested two-wheel pickers, one for the hour and one for the minute,
 * with a colon drawn between them. Each nested picker owns a tens wheel and a ones wheel and
 * starts at the current clock time. Each one turns vertical drags and flings into offset changes
 * on its ones wheel, and the wheels animate and snap themselves. getTime and setTime move the
 * value in and out as an "hours:minutes" string built from, or parsed into, the wheels' texts;
 * setTime fires none of the wheels' listeners.
 */
package com.garmevel.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class TimePicker extends ViewGroup {
    public TimePicker(Context context) {
        super(context);
        init();
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private HourPicker hourPicker;
    private MinutePicker minutePicker;
    /**
     * A ViewGroup skips its own onDraw by default; without setWillNotDraw(false) the colon below
     * would never be painted.
     */
    private void init() {
        setClickable(true);
        setWillNotDraw(false);

        hourPicker = new HourPicker(getContext());
        minutePicker = new MinutePicker(getContext());
        addView(hourPicker);
        addView(minutePicker);

        colonPaint = new Paint();
        colonPaint.setAntiAlias(true);
        colonPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes only the colon; the wheels keep their own text size.
        colonPaint.setTextSize(dp(21f));
    }

    /**
     * Rounds to the nearest pixel: 21dp at density 1.5 is 31.5, plus 0.5 gives 32.
     */
    private int dp(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The width is cut into nine columns: four for the hour, one for the colon gap, four for
        // the minute. With 900 px, itemWidth is 100, the hour picker spans 0–400 and the minute
        // picker 500–900. Any remainder of width / 9 stays blank at the right edge.
        itemWidth = width / 9;
        hourPicker.measure(MeasureSpec.makeMeasureSpec(itemWidth * 4, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        minutePicker.measure(MeasureSpec.makeMeasureSpec(itemWidth * 4, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
        // onLayout and onDraw read this field rather than the current bounds.
        this.height = getMeasuredHeight();
    }

    private int itemWidth;
    private int height;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        hourPicker.layout(0, 0, itemWidth * 4, height);
        minutePicker.layout(itemWidth * 5, 0, itemWidth * 9, height);
    }

    private Paint colonPaint;
    @Override
    protected void onDraw(Canvas canvas) {
        // The colon is centered horizontally on the whole view. Adding a quarter of the text size
        // to the middle lowers the baseline, so the glyph sits roughly at vertical center.
        canvas.drawText(":", getWidth() / 2, height / 2 + colonPaint.getTextSize() / 4f, colonPaint);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTextColor(int color) {
        hourPicker.setTextColor(color);
        minutePicker.setTextColor(color);

        colonPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Joins the wheel texts, so leading zeros stay: hour 9 and minute 5 read as "09:05".
     */
    public String getTime() {
        return (hourPicker.getHour() + ":" + minutePicker.getMinute());
    }

    /**
     * Only input with exactly one colon is used. Null, "" or "12:30:00" leave the wheels
     * unchanged. Each half is parsed by its picker, so "7:3" selects 07:03.
     */
    public void setTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            String[] pair = time.split(":");
            if (pair.length == 2) {
                hourPicker.setHour(pair[0]);
                minutePicker.setMinute(pair[1]);
            }
        }
    }

    /**
     * Two-wheel hour picker: the tens wheel holds 0–2 and the ones wheel holds 24 entries. Touch
     * input here scrolls only the ones wheel directly.
     */
    public static class HourPicker extends ViewGroup implements GestureDetector.OnGestureListener {
        /**
         * Package-private, unlike onesWheel, so other classes in this package can reach it.
         */
        WheelPicker tensWheel;
        private WheelPicker onesWheel;

        public HourPicker(Context context) {
            super(context);
            init();
        }

        public HourPicker(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public HourPicker(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            // A clickable view's base onTouchEvent returns true, so this view keeps getting the
            // move and up events of a gesture that started on it.
            setClickable(true);

            ViewConfiguration vc = ViewConfiguration.get(getContext());
            // How far a finger may move before the motion counts as a drag; onInterceptTouchEvent
            // compares each move against it.
            touchSlop = vc.getScaledTouchSlop();
            gestureDetector = new GestureDetector(getContext(), this);

            tensWheel = new WheelPicker(getContext());
            onesWheel = new WheelPicker(getContext());
            addView(tensWheel);
            addView(onesWheel);
            // WheelPicker.setTextSize takes dp and replaces the wheel's default size.
            tensWheel.setTextSize(21);
            onesWheel.setTextSize(21);
            tensWheel.setPickerListener(new HourTensListener(this));
            onesWheel.setPickerListener(new HourOnesListener(this));

            List<String> tensWheelTexts = new LinkedList<String>();
            // Tens digits 0–2, enough for hours 00 to 23.
            tensWheelTexts.add("0");
            tensWheelTexts.add("1");
            tensWheelTexts.add("2");
            tensWheel.setTexts(tensWheelTexts);

            // One entry per hour of the day, so the hour itself can be used as index
            List<String> onesWheelTexts = new LinkedList<String>();
            for (int n = 0; n < 10; n++) {
                onesWheelTexts.add(String.valueOf(n));
            }
            for (int n = 0; n < 10; n++) {
                onesWheelTexts.add(String.valueOf(n));
            }
            onesWheelTexts.add("0");
            onesWheelTexts.add("1");
            onesWheelTexts.add("2");
            onesWheelTexts.add("3");
            onesWheel.setTexts(onesWheelTexts);

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Both wheels start at the current hour without firing listeners. At 15:xx the tens
            // index is 1 ("1") and the ones index is 15, whose text is "5".
            tensWheel.setIndexSilently(hour / 10);
            onesWheel.setIndexSilently(hour);
        }

        /**
         * Reports the two current texts joined, such as "15". Nothing happens while no listener is
         * set.
         */
        final void notifyHourChanged() {
            if (hourListener != null) {
                hourListener.onHourChanged(tensWheel.getCurrentText() + onesWheel.getCurrentText());
            }
        }

        private HourChangeListener hourListener;
        public void setHourPickerListener(HourChangeListener listener) {
            hourListener = listener;
        }

        /**
         * Parses a decimal string and moves the wheels silently. Out-of-range values wrap to the
         * first entry: "30" gives tens index 3 and ones index 30, both past the end, so the wheels
         * show "00". A non-numeric string is printed and otherwise ignored.
         */
        public void setHour(String hour) {
            if (!TextUtils.isEmpty(hour)) {
                try {
                    int h = Integer.valueOf(hour);
                    tensWheel.setIndexSilently(h / 10);
                    onesWheel.setIndexSilently(h);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Two characters such as "07"; a wheel without texts contributes "-".
         */
        public String getHour() {
            return (tensWheel.getCurrentText() + onesWheel.getCurrentText());
        }

        public void setTextColor(int color) {
            tensWheel.setTextColor(color);
            onesWheel.setTextColor(color);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Each wheel gets half the width and the full height.
            itemWidth = width / 2;
            tensWheel.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            onesWheel.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

            setMeasuredDimension(width, height);
            this.height = getMeasuredHeight();
        }

        private int itemWidth;
        private int height;
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            tensWheel.layout(0, 0, itemWidth, height);
            onesWheel.layout(itemWidth, 0, itemWidth * 2, height);
        }

        private int lastTouchY;
        private int touchSlop;
        private boolean dragging = false;
        /**
         * Watches each gesture on its way to the wheels. Once a move passes touchSlop, dragging is
         * set and the parent is asked not to intercept. From the next move on, this method returns
         * true, which takes the rest of the gesture from the wheels so onTouchEvent here receives
         * it.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE && dragging) {
                // Already dragging, keep intercepting the move events
                return true;
            }

            // Masking strips the pointer index bits so the switch sees the bare action code.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    // Check whether the drag has passed the touch slop
                    int dy = (int)event.getY();
                    // dy holds an absolute y, not a delta. lastTouchY moves only when the slop is
                    // crossed, so small moves add up until together they exceed it.
                    if (Math.abs(dy - lastTouchY) > touchSlop) {
                        // Past the touch slop, ask our parent container
                        // to stop intercepting child's touch events
                        dragging = true;
                        lastTouchY = dy;

                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        // A move still inside the slop clears the flag again.
                        dragging = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    lastTouchY = (int)event.getY();

                    // We do not know yet if the user is dragging or is long
                    // pressing, set it to false here
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Touch gesture ended
                    dragging = false;
                    break;
                }
            }

            // The default lets events reach the wheels until dragging is set.
            return super.onInterceptTouchEvent(event);
        }

        private GestureDetector gestureDetector;
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // This runs first so that a fling detected on this up event sets flinging before the
            // ACTION_UP branch below reads it. Its return value, and those of the gesture
            // callbacks, are not used.
            gestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = (int)event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Adds the finger's travel since the last event to the wheel's offset. Moving from
                // y 200 to 230 with offset 10 gives 40, and setOffset steps the index whenever the
                // offset reaches a whole item height.
                int offset = (int)event.getY() - lastTouchY + onesWheel.getOffset();
                onesWheel.setOffset(offset);
                lastTouchY = (int)event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A fling has already started the wheel's own scroll, and snapping would abort it;
                // otherwise the wheel settles on the nearest item. The flag is then cleared for
                // the next gesture.
                if (!flinging) {
                    onesWheel.snapToNearest();
                }
                flinging = false;
            }

            return super.onTouchEvent(event);
        }

        /**
         * Only onFling acts among these callbacks; the rest satisfy the interface.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {}

        private boolean flinging = false;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flinging = true;
            // Velocity is in pixels per second and positive downward, the same direction as a
            // positive wheel offset.
            onesWheel.fling((int)velocityY);
            return false;
        }
    }

    /**
     * Same layout and touch handling as HourPicker. Here the ones wheel holds only 0–9, so a
     * minute is split with / 10 and % 10 instead of being used as an index.
     */
    public static class MinutePicker extends ViewGroup implements GestureDetector.OnGestureListener {
        WheelPicker tensWheel;
        private WheelPicker onesWheel;

        public MinutePicker(Context context) {
            super(context);
            init();
        }

        public MinutePicker(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public MinutePicker(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            setClickable(true);

            ViewConfiguration vc = ViewConfiguration.get(getContext());
            touchSlop = vc.getScaledTouchSlop();
            gestureDetector = new GestureDetector(getContext(), this);

            tensWheel = new WheelPicker(getContext());
            onesWheel = new WheelPicker(getContext());
            addView(tensWheel);
            addView(onesWheel);
            tensWheel.setTextSize(21);
            onesWheel.setTextSize(21);
            tensWheel.setPickerListener(new MinuteTensListener(this));
            onesWheel.setPickerListener(new MinuteOnesListener(this));

            List<String> tensWheelTexts = new LinkedList<String>();
            tensWheelTexts.add("0");
            tensWheelTexts.add("1");
            tensWheelTexts.add("2");
            tensWheelTexts.add("3");
            tensWheelTexts.add("4");
            tensWheelTexts.add("5");
            tensWheel.setTexts(tensWheelTexts);

            // Ten entries, unlike the 24-entry hour list, so the ones index is the minute mod 10.
            List<String> onesWheelTexts = new LinkedList<String>();
            for (int n = 0; n < 10; n++) {
                onesWheelTexts.add(String.valueOf(n));
            }
            onesWheel.setTexts(onesWheelTexts);

            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            // At 42 minutes the tens index is 4 and the ones index 2; no listener fires.
            tensWheel.setIndexSilently(minute / 10);
            onesWheel.setIndexSilently(minute % 10);
        }

        /**
         * Reports the joined texts, such as "42", when a listener is set.
         */
        final void notifyMinuteChanged() {
            if (minuteListener != null) {
                minuteListener.onMinuteChanged(tensWheel.getCurrentText() + onesWheel.getCurrentText());
            }
        }

        private MinuteChangeListener minuteListener;
        public void setMinutePickerListener(MinuteChangeListener listener) {
            minuteListener = listener;
        }

        /**
         * "75" gives tens index 7, past the six entries, so it wraps to "0", and ones index 5, so
         * the wheels show "05". Non-numeric input is printed and ignored.
         */
        public void setMinute(String minute) {
            if (!TextUtils.isEmpty(minute)) {
                try {
                    int m = Integer.valueOf(minute);
                    tensWheel.setIndexSilently(m / 10);
                    onesWheel.setIndexSilently(m % 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        public String getMinute() {
            return (tensWheel.getCurrentText() + onesWheel.getCurrentText());
        }

        public void setTextColor(int color) {
            tensWheel.setTextColor(color);
            onesWheel.setTextColor(color);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            itemWidth = width / 2;
            tensWheel.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            onesWheel.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

            setMeasuredDimension(width, height);
            this.height = getMeasuredHeight();
        }

        private int itemWidth;
        private int height;
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            tensWheel.layout(0, 0, itemWidth, height);
            onesWheel.layout(itemWidth, 0, itemWidth * 2, height);
        }

        private int lastTouchY;
        private int touchSlop;
        private boolean dragging = false;
        /**
         * Same slop-based interception as in HourPicker: after the slop, moves are taken from the
         * wheels.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE && dragging) {
                // Already dragging, keep intercepting the move events
                return true;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    // Check whether the drag has passed the touch slop
                    int dy = (int)event.getY();
                    if (Math.abs(dy - lastTouchY) > touchSlop) {
                        // Past the touch slop, ask our parent container
                        // to stop intercepting child's touch events
                        dragging = true;
                        lastTouchY = dy;

                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        dragging = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    lastTouchY = (int)event.getY();

                    // We do not know yet if the user is dragging or is long
                    // pressing, set it to false here
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Touch gesture ended
                    dragging = false;
                    break;
                }
            }

            return super.onInterceptTouchEvent(event);
        }

        private GestureDetector gestureDetector;
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Must run before the ACTION_UP check so onFling can set flinging first.
            gestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = (int)event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Finger travel since the last event is added to the ones wheel's offset.
                int offset = (int)event.getY() - lastTouchY + onesWheel.getOffset();
                onesWheel.setOffset(offset);
                lastTouchY = (int)event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!flinging) {
                    onesWheel.snapToNearest();
                }
                flinging = false;
            }

            return super.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {}

        private boolean flinging = false;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Stays true until the matching ACTION_UP clears it and skips the snap.
            flinging = true;
            onesWheel.fling((int)velocityY);
            return false;
        }
    }
}
