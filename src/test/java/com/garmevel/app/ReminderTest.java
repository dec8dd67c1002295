/*
 * Drives MainActivity's reminder UI with synthetic touches. A day on the front month card is
 * long-pressed and dragged to one of two circles, which opens an input dialog, and the saved
 * reminders are then checked on the grid and on the list behind the card. Each test starts on the
 * tenth of next month through startOnNextMonth, which also stores that date in the shared target
 * field. Rows are read by reflection from the list's adapter, and openRow long-presses a row by
 * title so rowAction can tap its edit or delete button.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garmevel.FreshApp;
import com.garmevel.calendar.Id;
import com.garmevel.calendar.MonthView;
import com.garmevel.calendar.Remind;
import com.garmevel.calendar.RemindItemContainer;
import com.garmevel.calendar.RemindListView;
import com.garmevel.core.TimePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Set by startOnNextMonth and read again in editAndDeleteFromTheList to reload the same
     * month's list.
     */
    private Calendar target;

    /** The app showing the tenth of next month, picked through the search icon. */
    private MainActivity startOnNextMonth() {
        target = Calendar.getInstance();
        // The day is fixed at 10 before the month is added, so add never has to clamp a 31st into
        // a shorter month and the target stays on day 10.
        target.set(Calendar.DAY_OF_MONTH, 10);
        target.add(Calendar.MONTH, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        // Calendar months are zero-based while pickDate takes them one-based, hence the + 1.
        Screen.pickDate(activity, target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, 10);
        return activity;
    }

    private static Dialog fill(String text) {
        // Fills the newest dialog's input; as the tests expect, its first line becomes the title
        // and any further line the content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Id.input)).setText(text);
        return dialog;
    }

    /** Turns the front card over to its back, where the month's list is. */
    private static void turnCard(MainActivity activity) {
        View card = Screen.frontCard(activity);
        long t = SystemClock.uptimeMillis();
        int y = card.getHeight() / 2;
        int w = card.getWidth();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        // Ten moves drag the finger left by w/12 each. With w = 1200 it goes from x 1190 down to
        // 190 over one second and lifts at 200 (w/6), a swipe across most of the card.
        for (int i = 1; i <= 10; i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, w / 6, y, 0));
        Screen.settle(activity);
    }

    /** The rows of the front card's list. */
    private static List<Remind> listRows(MainActivity activity) {
        RemindListView list = Screen.find(Screen.frontCard(activity), RemindListView.class);
        List<Remind> rows = new ArrayList<>();
        // Reads the adapter's private items list by reflection; entries that are not Remind
        // objects are dropped.
        for (Object item : (List<?>) Screen.field(Screen.field(list, "adapter"), "items")) {
            if (item instanceof Remind) {
                rows.add((Remind) item);
            }
        }
        return rows;
    }

    @Test
    public void addedItemsShowOnTheGridAndTheList() {
        MainActivity activity = startOnNextMonth();
        // Circle 2 on day 12, with a time set, is expected to give one row of type 1634 carrying
        // that time.
        Screen.longPressDay(activity, 12, 2);
        Dialog dialog = fill("Dentist\nBring the card");
        ((TimePicker) dialog.findViewById(Id.remind_time_picker)).setTime("09:30");
        dialog.findViewById(Id.complete).performClick();
        Screen.settle(activity);

        Screen.longPressDay(activity, 12, 2);
        dialog = fill("Buy milk");
        ((CheckBox) dialog.findViewById(Id.remind_switch)).setChecked(false);
        dialog.findViewById(Id.complete).performClick();
        Screen.settle(activity);

        Screen.longPressDay(activity, 20, 1);
        // Circle 1 with no other input is expected to give two rows, of types 1636 and 1638, both
        // titled Mom.
        fill("Mom").findViewById(Id.complete).performClick();
        Screen.settle(activity);

        MonthView grid = Screen.frontMonthView(activity);
        for (com.garmevel.calendar.Day day : Screen.month(grid).getDays()) {
            // Each shown 12th and 20th must have a remind that the month finds under its solar,
            // month-day or lunar text.
            if (day.showing && (day.dayOfMonth == 12 || day.dayOfMonth == 20)) {
                assertTrue("day " + day.dayOfMonth, grid.getResources() != null && Screen.month(grid).getRemind(day.solarText) != null
                        || Screen.month(grid).getRemind(day.monthDayText) != null
                        || Screen.month(grid).getRemind(day.lunarText) != null);
            }
        }
        // The list is on the card's back, so the card is turned before the rows are read.
        turnCard(activity);
        List<Remind> rows = listRows(activity);
        List<String> titles = new ArrayList<>();
        for (Remind remind : rows) {
            titles.add(remind.type + ":" + remind.title + ":" + remind.content);
        }
        assertTrue(titles.toString(), titles.contains("1634:Dentist:Bring the card"));
        assertTrue(titles.toString(), titles.contains("1632:Buy milk:"));
        assertTrue(titles.toString(), titles.contains("1636:Mom:"));
        assertTrue(titles.toString(), titles.contains("1638:Mom:"));
        // Only the type 1634 row carries the picked 09:30, checked in the default time zone
        // together with its day.
        for (Remind remind : rows) {
            if (remind.type == 1634) {
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(remind.getTime());
                assertEquals(12, time.get(Calendar.DAY_OF_MONTH));
                assertEquals(9, time.get(Calendar.HOUR_OF_DAY));
                assertEquals(30, time.get(Calendar.MINUTE));
            }
        }
    }

    /** Long-presses the list's row of that remind and taps its Edit (true) or Delete button. */
    private static void rowAction(MainActivity activity, String title, boolean edit) {
        // The row is long-pressed first so that its buttons open before one of them is tapped.
        RemindItemContainer row = openRow(activity, title);
        RemindListView list = Screen.find(Screen.frontCard(activity), RemindListView.class);
        android.graphics.RectF button = Screen.field(row, edit ? "editRect" : "deleteRect");
        // editRect and deleteRect are in the row's coordinates; adding the row's left and top
        // moves the button's centre into the list's coordinates, where the tap is dispatched.
        float x = row.getLeft() + button.centerX();
        float y = row.getTop() + button.centerY();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms press and release makes a tap, far shorter than the long-press hold that openRow
        // uses.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screen.settle(activity);
    }

    /** Long-presses the list's row of that remind, which opens its buttons. */
    private static RemindItemContainer openRow(MainActivity activity, String title) {
        RemindListView list = Screen.find(Screen.frontCard(activity), RemindListView.class);
        RemindItemContainer row = null;
        // If several rows share the title, the last matching child is the one used.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof RemindItemContainer && title.equals(((Remind) child.getTag()).title)) {
                row = (RemindItemContainer) child;
            }
        }
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 800 ms with the finger down lets the long-press fire before the release at t +
        // 900.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y, 0));
        Screen.settle(activity);
        return row;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpenedRowShowsOnlyItsButtonsInTheGap() {
        MainActivity activity = startOnNextMonth();
        Screen.longPressDay(activity, 14, 2);
        ((CheckBox) fill("Call Ann").findViewById(Id.remind_switch)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(Id.complete).performClick();
        Screen.settle(activity);
        turnCard(activity);
        // Opening the row moves its two halves apart, and its buttons are drawn in the gap between
        // them.
        RemindItemContainer row = openRow(activity, "Call Ann");
        // No frame has drawn the row here, so its finished opening is taken in directly.
        row.computeScroll();
        // Under NATIVE graphics mode this drawing produces real pixels that can be read back.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(bitmap));
        android.graphics.RectF edit = Screen.field(row, "editRect");
        // Above the button the gap stays empty: each half is clipped where it has moved to.
        assertEquals(0, android.graphics.Color.alpha(bitmap.getPixel((int) edit.centerX(), (int) edit.top / 2)));
        // The cast applies before halving, so a top of 41.6 samples row 20. At x 2 on that same
        // height the row is expected to be opaque white.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(2, (int) edit.top / 2));
    }

    @Test
    public void editAndDeleteFromTheList() {
        MainActivity activity = startOnNextMonth();
        Screen.longPressDay(activity, 14, 2);
        ((CheckBox) fill("Call Ann").findViewById(Id.remind_switch)).setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(Id.complete).performClick();
        Screen.longPressDay(activity, 15, 1);
        fill("Dad").findViewById(Id.complete).performClick();
        Screen.settle(activity);
        turnCard(activity);
        // Call Ann gives one row and Dad, dropped on circle 1, gives two, as Mom does above.
        assertEquals(3, listRows(activity).size());

        rowAction(activity, "Call Ann", true);
        // A second line in the edit dialog gives the row its content and keeps the title.
        fill("Call Ann\nabout the trip").findViewById(Id.complete).performClick();
        Screen.settle(activity);
        // A birthday completed unchanged keeps its title and its time, 10:00.
        rowAction(activity, "Dad", true);
        ShadowDialog.getLatestDialog().findViewById(Id.complete).performClick();
        Screen.settle(activity);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(birthday(activity).getTime());
        assertEquals("Dad 10:0:0", birthday(activity).title + " " + time.get(Calendar.HOUR_OF_DAY) + ":"
                + time.get(Calendar.MINUTE) + ":" + time.get(Calendar.SECOND));
        // Dad has two rows, so two deletes are made; together they leave only the Call Ann row.
        rowAction(activity, "Dad", false);
        rowAction(activity, "Dad", false);
        List<String> rows = new ArrayList<>();
        for (Remind remind : listRows(activity)) {
            rows.add(remind.type + ":" + remind.title + ":" + remind.content);
        }
        // The edited row keeps type 1632 and now holds the second line as its content.
        assertEquals("[1632:Call Ann:about the trip]", rows.toString());

        // An empty load clears the rows, and the same rows loaded again come back.
        RemindListView list = Screen.find(Screen.frontCard(activity), RemindListView.class);
        // A copy is taken because the rows are read again after the list has been cleared.
        java.util.LinkedList<Remind> shown = new java.util.LinkedList<>(listRows(activity));
        list.setReminds(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, null);
        assertTrue(listRows(activity).isEmpty());
        list.setReminds(target.get(Calendar.YEAR), target.get(Calendar.MONTH) + 1, shown);
        // List equality compares element by element, so the reload must give the same reminds in
        // the same order.
        assertEquals(shown, listRows(activity));
    }

    /**
     * Returns the first list row of type 1636 and fails the test when there is none.
     */
    private static Remind birthday(MainActivity activity) {
        for (Remind remind : listRows(activity)) {
            if (remind.type == 1636) {
                return remind;
            }
        }
        throw new AssertionError("no birthday row");
    }

    @Test
    public void emptyTitleIsRefused() {
        MainActivity activity = startOnNextMonth();
        Screen.longPressDay(activity, 12, 2);
        Dialog dialog = fill("");
        dialog.findViewById(Id.complete).performClick();
        // The dialog staying open, together with the toast checked below, shows the empty input
        // was rejected.
        assertTrue(dialog.isShowing());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        turnCard(activity);
        // Nothing was added, so the list behind the card is empty.
        assertTrue(listRows(activity).isEmpty());
    }
}
