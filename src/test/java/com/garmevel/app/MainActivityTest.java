/*
 * Exercises MainActivity's calendar screen through touch events and the Screen helpers. The tests
 * cover the start month and its lunar texts, dragging to the next month, the today title, the date
 * search, settings and back, and the day-count label across a daylight-saving start. They also
 * cover the long-press circles in the edge columns, a drag during a card flip, Simple cards after
 * a search and the month wheel. Every test builds a fresh activity through start(), which sets it
 * up and settles it. Screen.field reads view fields by their names, so those asserts depend on the
 * names staying the same.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garmevel.calendar.CalendarStage;
import com.garmevel.calendar.LunarDate;
import com.garmevel.calendar.MonthView;
import com.garmevel.core.ActionBarImpl;
import com.garmevel.core.MonthPicker;
import com.garmevel.core.WheelPicker;

import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String todayTitle() {
        Calendar now = Calendar.getInstance();
        // Month and day without zero padding, for example 3月5日, followed by a space and the
        // weekday from WEEK.
        return new SimpleDateFormat("M月d日", Locale.CHINESE).format(now.getTime()) + " "
                + WEEK[now.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        return activity;
    }

    @Test
    public void startShowsTodaysMonthWithLunarTexts() {
        MainActivity activity = start();
        Calendar now = Calendar.getInstance();
        assertEquals(todayTitle(), Screen.title(activity));
        MonthView grid = Screen.frontMonthView(activity);
        assertEquals(now.get(Calendar.YEAR), grid.getYear());
        assertEquals(now.get(Calendar.MONTH) + 1, grid.getMonth());
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is the first day's weekday offset plus the day of month minus one. A
        // month starting on Tuesday (offset 2) puts day 10 at 2 + 9 = 11, which holds while grid
        // rows start on Sunday.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + now.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(now.get(Calendar.DAY_OF_MONTH), Screen.month(grid).getDays()[cell].dayOfMonth);
        // The expected lunar text is the month text and the day text joined by a hyphen.
        assertEquals(new LunarDate(now.getTime()).getMonthText() + "-" + new LunarDate(now.getTime()).getDayText(),
                Screen.month(grid).getDays()[cell].lunarText);
    }

    /** Drags the cards up from their middle by steps twentieths of the stage's height and lets go. */
    private static void dragUp(MainActivity activity, int steps) {
        // asView gives the View behind the CalendarStage, which receives the touches.
        View stage = Screen.find(activity.getWindow().getDecorView(), CalendarStage.class).asView();
        long t = SystemClock.uptimeMillis();
        int h = stage.getHeight();
        // The press starts at x 100 at the vertical middle. Each step moves up h/20 at 100 ms
        // intervals, so 10 steps travel half the height and 2 steps a tenth.
        stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h / 2, 0));
        for (int i = 1; i <= steps; i++) {
            stage.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, h / 2 - i * h / 20, 0));
        }
        // The release comes at the last move's position, 200 ms after it.
        stage.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 100 + 200, MotionEvent.ACTION_UP, 100, h / 2 - steps * h / 20, 0));
        Screen.settle(activity);
    }

    @Test
    public void dragTitleSearchAndSettingsNavigate() {
        MainActivity activity = start();
        Calendar now = Calendar.getInstance();
        // A drag of half the stage's height has to turn the cards to the next month.
        dragUp(activity, 10);
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.MONTH) + 1, Screen.frontMonthView(activity).getMonth());

        // The today title brings the cards back.
        ActionBarImpl bar = Screen.find(activity.getWindow().getDecorView(), ActionBarImpl.class);
        // The action bar's second child is the today title, and clicking it returns the cards to
        // the current month.
        bar.getChildAt(1).performClick();
        Screen.settle(activity);
        assertEquals(now.get(Calendar.MONTH) + 1, Screen.frontMonthView(activity).getMonth());

        // The search icon's dialog picks another date, also after a drag that snapped back.
        dragUp(activity, 2);
        Screen.pickDate(activity, 2031, 7, 9);
        MonthView grid = Screen.frontMonthView(activity);
        assertEquals(2031, grid.getYear());
        assertEquals(7, grid.getMonth());
        // resetDates returns the configuration to today, and the cards follow it once settled.
        com.garmevel.calendar.CalendarConfiguration.getInstance().resetDates();
        Screen.settle(activity);
        assertEquals(now.get(Calendar.MONTH) + 1, Screen.frontMonthView(activity).getMonth());

        // The settings icon shows the settings page; back returns.
        Screen.actionItem(activity, 0).performClick();
        Screen.settle(activity);
        // Action item 0 is the settings icon. With the page expanded, item 1, the search icon,
        // must be hidden.
        assertTrue(activity.containerFragment.isExpanded());
        assertEquals("设置", Screen.title(activity));
        assertEquals(View.GONE, Screen.actionItem(activity, 1).getVisibility());
        // Back goes straight to onKeyUp, which collapses the settings page and restores today's
        // title.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screen.settle(activity);
        assertFalse(activity.containerFragment.isExpanded());
        assertEquals(todayTitle(), Screen.title(activity));
    }

    @Test
    public void aTappedDayCountsWholeDaysAcrossADaylightSavingStart() {
        // Saved so the finally block can restore the JVM-wide default zone for the tests that
        // follow.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 200);
        // A zone with zero offset whose daylight time starts two days from now and ends 200 days
        // on, each at 7200000 ms, two hours. The day-of-week 0 makes each rule an exact day of
        // month. A day count taken from raw milliseconds across that start would be two hours
        // short of whole days and lose a day.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(0, "Spring", start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), 0, 7200000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 7200000));
        try {
            MainActivity activity = start();
            Calendar target = Calendar.getInstance();
            // The day is set to 15 before the month moves, so the target stays on the 15th of next
            // month.
            target.set(Calendar.DAY_OF_MONTH, 15);
            target.add(Calendar.MONTH, 1);
            Screen.pickDate(activity, target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, 15);
            MonthView grid = Screen.frontMonthView(activity);
            for (com.garmevel.calendar.Day day : Screen.month(grid).getDays()) {
                // Only cells of the shown month (showing) numbered 15 get a 50 ms tap at their
                // centre.
                if (day.showing && day.dayOfMonth == 15) {
                    long t = SystemClock.uptimeMillis();
                    float x = day.getBounds().exactCenterX();
                    float y = day.getBounds().exactCenterY();
                    grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
            Screen.settle(activity);
            Calendar now = Calendar.getInstance();
            // LocalDate ignores time zones, so this counts calendar days; a target 40 days away
            // expects the label 40天后.
            long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
                    java.time.LocalDate.of(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, 15));
            // The label text is read from the month view's parent through its field named label.
            assertEquals(days + "天后", Screen.field(grid.getParent(), "label"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLongPressedEdgeDayTurnsItsCircles45Degrees() {
        MainActivity activity = start();
        // Columns 0 and 6 are the leftmost and rightmost cells. Index 7 + column lies in the
        // second row, whose cells are days 2 to 14 of the shown month whatever weekday the month
        // starts on.
        for (int column : new int[] {0, 6}) {
            MonthView grid = Screen.frontMonthView(activity);
            android.graphics.Rect cell = Screen.month(grid).getDays()[7 + column].getBounds();
            long t = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.exactCenterX(), cell.exactCenterY(), 0));
            // 800 ms of looper time without an UP passes the long-press timeout, which sets up the
            // two circle rects read next.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
            // Equal horizontal and vertical gaps between the two centres, within 2 pixels, mean
            // the line between them is at 45 degrees.
            android.graphics.Rect left = Screen.field(grid.getParent(), "leftCircleRect");
            android.graphics.Rect right = Screen.field(grid.getParent(), "rightCircleRect");
            // The pair, side by side before, turns 45 degrees away from the edge.
            assertEquals(Math.abs(right.centerX() - left.centerX()), Math.abs(right.centerY() - left.centerY()), 2);
            // The UP at 900 ms ends the long press, and settling finishes any animation before the
            // other edge column is tried.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, cell.exactCenterX(), cell.exactCenterY(), 0));
            Screen.settle(activity);
        }
    }

    /**
     * Each event uses the current uptime as both its down time and its event time.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aDragDuringAFlipStartsFromTheFinishedFlip() {
        MainActivity activity = start();
        // Drags run leftward along the card's vertical middle, starting 10 pixels inside its right
        // edge.
        View card = Screen.frontCard(activity);
        int w = card.getWidth();
        int y = card.getHeight() / 2;
        touch(card, MotionEvent.ACTION_DOWN, w - 10, y);
        // Six moves of w/12, with 100 ms of looper time before each, carry the finger half the
        // card's width.
        for (int i = 1; i <= 6; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            touch(card, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Lifting at w/2 ends the first drag, and its flip is still running when the next DOWN
        // arrives with no looper time between.
        touch(card, MotionEvent.ACTION_UP, w - 10 - w / 2, y);
        // While the flip to the back still runs, a drag goes a little way on, waits and comes back.
        touch(card, MotionEvent.ACTION_DOWN, w - 10, y);
        // Six moves of w/30 reach 6w/30, then the finger comes back to 4w/30 and lifts there.
        for (int i = 1; i <= 6; i++) {
            touch(card, MotionEvent.ACTION_MOVE, w - 10 - i * w / 30, y);
        }
        // Settling runs queued work while the finger is still down, and that is the wait in the
        // middle of the drag.
        Screen.settle(activity);
        touch(card, MotionEvent.ACTION_MOVE, w - 10 - 4 * w / 30, y);
        Screen.settle(activity);
        touch(card, MotionEvent.ACTION_UP, w - 10 - 4 * w / 30, y);
        Screen.settle(activity);
        // The first flip ended on the back, and the short drag rolls back to it.
        assertEquals(1, (int) Screen.field(card, "currentSide"));
    }

    @Test
    public void simpleCardsFollowTheSearchAfterADragThatSnappedBack() {
        // The type is set before start, so the activity builds Simple cards from the outset.
        com.garmevel.calendar.CalendarConfiguration.getInstance().setType(com.garmevel.calendar.CalendarConfiguration.Type.Simple);
        MainActivity activity = start();
        // The same two-step drag that snaps back, now with Simple cards.
        dragUp(activity, 2);
        Screen.pickDate(activity, 2031, 7, 9);
        assertEquals(2031, Screen.frontMonthView(activity).getYear());
        assertEquals(7, Screen.frontMonthView(activity).getMonth());
    }

    @Test
    public void theMonthWheelsFirstTurnStartsFromTheShownMonth() {
        MainActivity activity = start();
        // {month shown, units wheel step, month after OK}
        int[][] turns = {{8, 1, 9}, {9, 1, 10}, {10, -1, 9}, {9, -1, 8}};
        // Each turn begins with pickDate, so the wheel opens on a known month. The turns cross
        // between 9 and 10 in both directions, where the month goes from one digit to two.
        for (int[] turn : turns) {
            Screen.pickDate(activity, 2025, turn[0], 15);
            // Action item 1 is the search icon, which opens the dialog holding the MonthPicker.
            Screen.actionItem(activity, 1).performClick();
            Screen.settle(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // unitsWheel is read from the MonthPicker by field name, and its current item is moved
            // by the turn's step.
            WheelPicker units = Screen.field(Screen.find(dialog.findViewById(R.id.date_picker),
                    MonthPicker.class), "unitsWheel");
            units.setCurrentItem(units.getCurrentItem() + turn[1]);
            // OK applies the wheel's month, which the front card shows after settling.
            dialog.findViewById(R.id.ok).performClick();
            Screen.settle(activity);
            assertEquals(turn[2], Screen.frontMonthView(activity).getMonth());
        }
    }
}
