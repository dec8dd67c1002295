/*
 * Exercises RemindManager against real files in the app's files directory: where appended records
 * land, how a fresh manager reads them back, how replace and delete keep line order, which
 * reminder getNextRemind picks and when a lunar birthday recurs. Records are built by one helper
 * that sets type, title and time. Type values are passed as the manager expects and each test
 * reads the file or list they land in.
 */
package com.garmevel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindManagerTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * calendar.clear() zeroes seconds and milliseconds so stored times match the helper's inputs
     * exactly.
     */
    private static Remind remind(int type, String title, int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        Remind remind = new Remind();
        remind.type = type;
        remind.title = title;
        remind.setTime(calendar.getTimeInMillis());
        return remind;
    }

    private static List<String> titles(Remind[] reminds) {
        List<String> titles = new ArrayList<>();
        for (Remind remind : reminds) {
            titles.add(remind.title);
        }
        return titles;
    }

    @Test
    public void recordsGoToTheirMonthAndBirthdayFiles() {
        RemindManager manager = new RemindManager(RuntimeEnvironment.getApplication());
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        manager.appendRemind(remind(1632, "note", 2026, 3, 5, 8));
        manager.appendRemind(remind(1634, "remind", 2026, 3, 6, 8));
        Remind solar = remind(1636, "solar", 1990, 3, 7, 8);
        manager.appendRemind(solar);
        manager.appendRemind(remind(1638, "lunar", 2024, 2, 10, 8));
        // Dated records go into files named by year and month; solar birthdays by month only;
        // lunar birthdays by lunar month text, and 2024-02-10 falls in the first lunar month 正.
        assertTrue(new File(dir, "202603.note.jjrl").isFile());
        assertTrue(new File(dir, "202603.remind.jjrl").isFile());
        assertTrue(new File(dir, "03.birthday.jjrl").isFile());
        assertTrue(new File(dir, "正.birthday_lunar.jjrl").isFile());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(solar.getTime());
        // Appending a solar birthday moves its time to 10:00 on that day; the object passed in is
        // changed, since the test reads it back from solar.
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));

        // A new manager over the same files reads the same records.
        RemindManager again = new RemindManager(RuntimeEnvironment.getApplication());
        assertEquals("[note]", titles(again.loadMonthRecords(2026, 3, true)).toString());
        assertEquals("[remind]", titles(again.loadMonthRecords(2026, 3, false)).toString());
        // The 1990 birthday is returned for March 2026, so birthdays match by month whatever their
        // year.
        assertEquals("[solar]", titles(again.loadBirthdays(2026, 3)).toString());
    }

    @Test
    public void replaceKeepsTheOtherLinesInPlace() {
        RemindManager manager = new RemindManager(RuntimeEnvironment.getApplication());
        Remind first = remind(1632, "first", 2026, 4, 1, 8);
        Remind second = remind(1632, "second", 2026, 4, 2, 8);
        Remind third = remind(1632, "third", 2026, 4, 3, 8);
        manager.appendRemind(first);
        manager.appendRemind(second);
        manager.appendRemind(third);
        // A record no longer than the old one is written over it; a longer one goes to the end.
        manager.replaceRemind(second, remind(1632, "SECOND", 2026, 4, 2, 8));
        assertEquals("[first, SECOND, third]", titles(manager.loadMonthRecords(2026, 4, true)).toString());
        manager.replaceRemind(first, remind(1632, "first and longer", 2026, 4, 1, 8));
        assertEquals("[SECOND, third, first and longer]", titles(manager.loadMonthRecords(2026, 4, true)).toString());
        // Passing null as the new record deletes the old one.
        manager.replaceRemind(third, null);
        assertEquals("[SECOND, first and longer]", titles(manager.loadMonthRecords(2026, 4, true)).toString());
    }

    @Test
    public void nextRemindIsTheFirstLaterOneOfThisMonth() {
        RemindManager manager = new RemindManager(RuntimeEnvironment.getApplication());
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int today = now.get(Calendar.DAY_OF_MONTH);
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A note never fires, and a reminder already past is skipped.
        manager.appendRemind(remind(1632, "note", year, month, last, 23));
        Calendar past = (Calendar) now.clone();
        past.add(Calendar.MINUTE, -1);
        Remind gone = remind(1634, "gone", year, month, today, 0);
        gone.setTime(past.getTimeInMillis());
        manager.appendRemind(gone);
        // A birthday of an earlier year fires at 10:00 on its day this year.
        int birthdayDay = today < last ? today + 1 : today;
        manager.appendRemind(remind(1636, "birthday", 1990, month, birthdayDay, 8));
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(year, month - 1, birthdayDay, 10, 0);
        Calendar soon = (Calendar) now.clone();
        soon.add(Calendar.MINUTE, 1);
        Remind timed = remind(1634, "timed", year, month, today, 0);
        // One minute ahead when that stays in this month; otherwise, say at 23:59:30 on the last
        // day, soon crosses into next month, so timed is set 1 ms after the birthday instead.
        timed.setTime(soon.get(Calendar.MONTH) + 1 == month ? soon.getTimeInMillis() : birthday.getTimeInMillis() + 1);
        manager.appendRemind(timed);

        Remind next = manager.getNextRemind();
        // The birthday wins only if its 10:00 is still ahead and before timed: at 09:30 on the
        // 14th of a 30-day month the birthday is the 15th at 10:00 and timed is 09:31 today, so
        // timed is expected.
        boolean birthdayFirst = birthday.getTimeInMillis() > now.getTimeInMillis()
                && birthday.getTimeInMillis() < timed.getTime();
        assertEquals(birthdayFirst ? "birthday" : "timed", next.title);
        // createdAt of the returned reminder holds the time it fires, not when it was made.
        assertEquals(birthdayFirst ? birthday.getTimeInMillis() : timed.getTime(), next.createdAt);
    }

    @Test
    public void lunarBirthdayComesBackOnItsLunarDate() {
        RemindManager manager = new RemindManager(RuntimeEnvironment.getApplication());
        // 2024-02-10 is the first day of the first lunar month; in 2025 that day is January 29.
        Remind lunar = remind(1638, "lunar", 2024, 2, 10, 8);
        manager.appendRemind(lunar);
        // Both week styles must find the birthday in January 2025 and not in February.
        for (CalendarConfiguration.MonthStyle style : CalendarConfiguration.MonthStyle.values()) {
            CalendarConfiguration.getInstance().setMonthStyle(style);
            assertEquals("[lunar]", titles(manager.loadBirthdays(2025, 1)).toString());
            assertEquals("[]", titles(manager.loadBirthdays(2025, 2)).toString());
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(manager.computeRemindTime(2025, lunar));
        // Calendar.MONTH 0 is January.
        assertEquals(0, time.get(Calendar.MONTH));
        assertEquals(29, time.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
    }
}
