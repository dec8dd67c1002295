/*
 * Builds Month grids and checks the lunar text, remark and festival flag each Day cell carries, in
 * both week-start styles. The month helper runs setYearMonth, applyDayStyles and markParentDays in
 * that order, as the tests expect a ready grid. One test round-trips a Month through a Parcel;
 * another saves holiday JSON through ExtendLoader and reloads remarks so saved holiday names
 * appear on the grid. The week style lives in the CalendarConfiguration singleton, which FreshApp
 * resets for each test.
 */
package com.garmevel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarGridTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Grids include days of neighbouring months, so a cell is found by year, month and day rather
     * than by position; a missing day fails the test.
     */
    private static Day cell(Month month, int year, int monthOfYear, int day) {
        for (Day d : month.getDays()) {
            if (d.year == year && d.month == monthOfYear && d.dayOfMonth == day) {
                return d;
            }
        }
        throw new AssertionError("no cell for " + year + "-" + monthOfYear + "-" + day);
    }

    private static Month month(int year, int monthOfYear) {
        Month month = new Month();
        month.setYearMonth(year, monthOfYear, true);
        month.applyDayStyles();
        month.markParentDays();
        return month;
    }

    @Test
    public void cellsCarryLunarDaysAndFestivals() {
        CalendarConfiguration.getInstance().setMonthStyle(CalendarConfiguration.MonthStyle.START_SUNDAY);
        Month february = month(2024, 2);
        assertEquals("正-初一", cell(february, 2024, 2, 10).lunarText);
        // A festival day's remark is its festival name and its festival flag is set.
        assertEquals("春节", cell(february, 2024, 2, 10).remark);
        assertTrue(cell(february, 2024, 2, 10).festival);
        assertEquals("除夕", cell(february, 2024, 2, 9).remark);
        // A day with no festival shows its lunar day text as the remark and is not a festival.
        assertEquals("初二", cell(february, 2024, 2, 11).remark);
        assertFalse(cell(february, 2024, 2, 11).festival);
        Month october = month(2025, 10);
        assertEquals("中秋", cell(october, 2025, 10, 6).remark);
        assertEquals("国庆", cell(october, 2025, 10, 1).remark);
        Month july = month(2025, 7);
        // The first day of a leap month shows the month's name as its remark, without the festival
        // flag.
        assertEquals("闰六", cell(july, 2025, 7, 25).remark);
        assertFalse(cell(july, 2025, 7, 25).festival);
        assertEquals("闰六-初二", cell(july, 2025, 7, 26).lunarText);
    }

    @Test
    public void aMonthFromAParcelKeepsItsCellsAndLooksUpReminds() {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        month(2024, 2).writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before the copy reads it.
        parcel.setDataPosition(0);
        Month copy = Month.CREATOR.createFromParcel(parcel);
        assertEquals("春节", cell(copy, 2024, 2, 10).remark);
        // A fresh app has no reminders, so the copy's lookup by unpadded date key returns null.
        assertEquals(null, copy.getRemind("2024-2-10"));
    }

    @Test
    public void assetsAgreeWithLunarDateInBothWeekStarts() {
        for (CalendarConfiguration.MonthStyle style : CalendarConfiguration.MonthStyle.values()) {
            CalendarConfiguration.getInstance().setMonthStyle(style);
            // Years at both ends of the covered range plus a leap-month year, each checked for
            // every cell including the neighbouring months' days.
            for (int[] ym : new int[][] {{1901, 1}, {1987, 7}, {2033, 12}, {2099, 12}}) {
                Month month = month(ym[0], ym[1]);
                for (Day day : month.getDays()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(day.year, day.month - 1, day.dayOfMonth, 12, 0);
                    LunarDate lunar = new LunarDate(calendar.getTime());
                    assertEquals(lunar.getMonthText() + "-" + lunar.getDayText(), day.lunarText);
                }
            }
        }
    }

    @Test
    public void savedHolidaysNameTheirCellsInBothWeekStarts() {
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        String json = "{\"holidays\":[{\"date\":\"2025-10-01\",\"name\":\"国庆节\"},"
                + "{\"date\":\"2025-10-08\",\"name\":\"调休\"},{\"date\":\"2026-01-01\",\"name\":\"元旦\"}]}";
        assertTrue(ExtendLoader.saveHolidayJson(json, false));
        // Saving the same JSON again returns false, so an unchanged download is reported as no
        // change.
        assertFalse(ExtendLoader.saveHolidayJson(json, false));
        // Holidays are stored in one file per year.
        assertTrue(new File(CalendarConfiguration.holidayDirectory, "holiday_2025.srl").isFile());
        for (CalendarConfiguration.MonthStyle style : CalendarConfiguration.MonthStyle.values()) {
            config.setMonthStyle(style);
            Month month = new Month();
            month.setYearMonth(2025, 10, true);
            // Remarks must be reloaded before applyDayStyles for saved holidays to reach the
            // cells.
            month.reloadRemarks(true);
            month.applyDayStyles();
            assertEquals("国庆节", cell(month, 2025, 10, 1).remark);
            assertEquals("调休", cell(month, 2025, 10, 8).remark);
            // A saved holiday list does not hide lunar festivals such as 中秋 on other days.
            assertEquals("中秋", cell(month, 2025, 10, 6).remark);
        }
        // Data that drops a holiday takes its name off the grid again.
        assertTrue(ExtendLoader.saveHolidayJson("{\"holidays\":[{\"date\":\"2025-10-01\",\"name\":\"国庆节\"}]}", false));
        Month month = new Month();
        month.setYearMonth(2025, 10, true);
        month.reloadRemarks(true);
        month.applyDayStyles();
        // With 2025-10-08 gone from the data, the cell falls back to its lunar day text.
        assertEquals("十七", cell(month, 2025, 10, 8).remark);
    }
}
