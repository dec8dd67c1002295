package com.garmevel.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            if (i % 20 == 0) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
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

    static String title(Activity activity) {
        ActionBarImpl bar = find(activity.getWindow().getDecorView(), ActionBarImpl.class);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    /** The month grid of the card in front: the stage's last child draws on top. */
    static MonthView frontMonthView(Activity activity) {
        ViewGroup stage = (ViewGroup) find(activity.getWindow().getDecorView(), CalendarStage.class);
        return find(stage.getChildAt(stage.getChildCount() - 1), MonthView.class);
    }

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
