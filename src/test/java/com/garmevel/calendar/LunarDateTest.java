/*
 * Checks LunarDate's month and day texts, leap-month texts and cyclical year and month names
 * against fixed dates from 1900 to 2101. Each date is built at noon so no time-zone or midnight
 * edge moves it to a neighbouring day. Dates outside the covered range are expected to give empty
 * texts rather than throw.
 */
package com.garmevel.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class LunarDateTest {
    private static LunarDate at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops seconds and milliseconds taken from the current time.
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return new LunarDate(calendar.getTime());
    }

    private static String text(LunarDate date) {
        return date.getMonthText() + "-" + date.getDayText();
    }

    @Test
    public void knownDatesAcrossTheYearsCovered() {
        assertEquals("正-初一", text(at(1901, 2, 19)));
        // The day before the lunar new year is the thirtieth of the twelfth month.
        assertEquals("腊-三十", text(at(2024, 2, 9)));
        assertEquals("正-初一", text(at(2024, 2, 10)));
        assertEquals("八-十五", text(at(2025, 10, 6)));
        assertEquals("正-初一", text(at(2099, 1, 21)));
        assertEquals("冬-初一", text(at(2099, 12, 12)));
        // The texts the reminder files key birthdays by agree with getMonth/getDay.
        LunarDate date = at(2025, 10, 6);
        // getMonth/getDay and getLunarMonth/getLunarDay must return the same texts as
        // getMonthText/getDayText, since both forms are used as keys.
        assertEquals(date.getMonth() + "-" + date.getDay(), text(date));
        assertEquals(date.getLunarMonth() + "-" + date.getLunarDay(), text(date));
    }

    @Test
    public void leapMonthsGetTheirOwnTexts() {
        assertEquals("六-三十", text(at(2025, 7, 24)));
        // The day after 六-三十 starts the leap sixth month, marked 闰.
        assertEquals("闰六-初一", text(at(2025, 7, 25)));
        assertEquals("闰六-廿九", text(at(2025, 8, 22)));
        assertEquals("七-初一", text(at(2025, 8, 23)));
        assertEquals("闰冬-初一", text(at(2033, 12, 22)));
        assertEquals("闰二-初十", text(at(2023, 3, 31)));
    }

    @Test
    public void cyclicalYearAndMonth() {
        assertEquals("甲辰", at(2024, 2, 10).getCyclicalYear());
        assertEquals("丙寅", at(2024, 2, 10).getCyclicalMonth());
        // The cyclical year changes at the lunar new year, not on January 1.
        assertEquals("癸卯", at(2024, 2, 9).getCyclicalYear());
        assertEquals("乙丑", at(2024, 2, 9).getCyclicalMonth());
        assertEquals("乙酉", at(2025, 10, 6).getCyclicalMonth());
        // A leap month takes the month before it.
        assertEquals("癸未", at(2025, 7, 25).getCyclicalMonth());
    }

    @Test
    public void datesOutsideTheTableHaveEmptyTexts() {
        // 1900-01-30 is one day before the first covered date, 1900-01-31.
        for (LunarDate date : new LunarDate[] {at(1899, 6, 1), at(1900, 1, 30), at(2101, 6, 1)}) {
            assertEquals("-", text(date));
            assertEquals("", date.getCyclicalYear() + date.getCyclicalMonth());
        }
        assertEquals("正-初一", text(at(1900, 1, 31)));
    }
}
