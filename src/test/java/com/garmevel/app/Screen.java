/*
 * Shared helpers for the app tests: they find views in MainActivity's window, read private fields
 * and methods by reflection, and send synthetic touches and dialog input. settle drives
 * Robolectric's main looper in 16 ms steps and draws the window so animated views advance;
 * pickDate calls it after each step. find, frontCard and frontMonthView locate the topmost
 * matching view, and longPressDay and pickDate build on them to act on the shown month.
 */
package com.garmevel.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevel.calendar.CalendarStage;
import com.garmevel.calendar.Day;
import com.garmevel.calendar.Month;
import com.garmevel.calendar.MonthView;
import com.garmevel.core.ActionBarImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reads what MainActivity shows: the action bar's title and the front card's month grid.
 */
final class Screen {
    private Screen() {
    }

    /**
     * Lets two seconds of frames pass: the main looper runs, the background threads get time, and
     * the window is drawn so that scrollers and animations go on.
     */
    static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 120 steps of 16 ms add up to 1920 ms of looper time, about two seconds of frames.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing waits until the window has a size, as Bitmap.createBitmap rejects a zero
            // width or height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // Steps 0, 20, 40, 60, 80 and 100 each sleep 30 ms of real time, 180 ms in all, so
            // background threads can make progress.
            if (i % 20 == 0) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // A final idle runs whatever is still due at the settled time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Expects the action bar's second child to be the title TextView.
     */
    static String title(Activity activity) {
        ActionBarImpl bar = find(activity.getWindow().getDecorView(), ActionBarImpl.class);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    /** The card in front: the stage's last child draws on top. */
    static View frontCard(Activity activity) {
        ViewGroup stage = (ViewGroup) find(activity.getWindow().getDecorView(), CalendarStage.class);
        return stage.getChildAt(stage.getChildCount() - 1);
    }

    static MonthView frontMonthView(Activity activity) {
        return find(frontCard(activity), MonthView.class);
    }

    /**
     * The bar's third child holds the action items; index 1 is the one pickDate opens as the
     * search icon.
     */
    static View actionItem(Activity activity, int index) {
        ActionBarImpl bar = find(activity.getWindow().getDecorView(), ActionBarImpl.class);
        return ((ViewGroup) bar.getChildAt(2)).getChildAt(index);
    }

    /** Picks a date with the search icon's dialog. */
    static void pickDate(Activity activity, int year, int month, int day) {
        actionItem(activity, 1).performClick();
        settle(activity);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.garmevel.core.DatePicker) dialog.findViewById(R.id.date_picker)).setDate(year + "." + month + "." + day);
        dialog.findViewById(R.id.ok).performClick();
        settle(activity);
    }

    /**
     * Long-presses a shown day of the front card and lets go over the page's left (1) or right
     * (2) circle, as a finger would.
     */
    static void longPressDay(Activity activity, int dayOfMonth, int circle) {
        MonthView grid = frontMonthView(activity);
        Day target = null;
        // The last shown day with that number is used; days whose showing flag is false are
        // ignored.
        for (Day day : month(grid).getDays()) {
            if (day.showing && day.dayOfMonth == dayOfMonth) {
                target = day;
            }
        }
        android.graphics.Rect bounds = target.getBounds();
        float x = bounds.exactCenterX();
        float y = bounds.exactCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 800 ms of looper time with the finger down lets the grid's long-press fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        View page = (View) grid.getParent();
        android.graphics.Rect circleRect = field(page, circle == 1 ? "leftCircleRect" : "rightCircleRect");
        android.graphics.Rect monthRect;
        try {
            java.lang.reflect.Method method = com.garmevel.calendar.BaseMonthPageView.class.getDeclaredMethod("getMonthRect");
            method.setAccessible(true);
            monthRect = (android.graphics.Rect) method.invoke(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The drag offset is the vector from the month rect's centre to the circle's centre: with
        // the circle at (100, 900) and the month at (540, 600), the finger moves by (-440, 300).
        float dx = circleRect.exactCenterX() - monthRect.exactCenterX();
        float dy = circleRect.exactCenterY() - monthRect.exactCenterY();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the work posted by the release, such as showing the dialog that the tests read
        // next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * Reads the field declared on MonthView itself rather than searching subclasses.
     */
    static Month month(MonthView view) {
        try {
            Field field = MonthView.class.getDeclaredField("month");
            field.setAccessible(true);
            return (Month) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** "day/remark" for each cell of a grid row. */
    static String row(MonthView view, int row) {
        StringBuilder text = new StringBuilder();
        Day[] days = month(view).getDays();
        for (int i = row * 7; i < row * 7 + 7; i++) {
            text.append(days[i].dayOfMonth).append('/').append(days[i].remark).append(' ');
        }
        return text.toString().trim();
    }
}
