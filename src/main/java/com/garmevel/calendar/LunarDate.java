package com.garmevel.calendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The Chinese lunar date of a local day, from 1900-01-31 (lunar 1900, first month, first day) to
 * the end of lunar 2100; outside that its texts are empty. Month texts are 正 … 腊 (闰 before a
 * leap month), day texts 初一 … 三十.
 */
public class LunarDate {
    /**
     * One entry per lunar year from 1900: the low 4 bits give the leap month (0 for none), bits
     * 15 down to 4 mark the 30-day months from the first to the twelfth, bit 16 a 30-day leap
     * month.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * Remarks of the grid that are neither festivals nor marked as such by their characters: the
     * first day of a leap month shows 闰 and the month, without 月.
     */
    public static final Set<String> plainRemarks;

    static {
        Set<String> remarks = new HashSet<>();
        for (String month : MONTHS) {
            remarks.add("闰" + month);
        }
        plainRemarks = Collections.unmodifiableSet(remarks);
    }

    private final int year;
    private final int month;
    private final int day;
    private final boolean leap;

    public LunarDate(long millis) {
        this(new Date(millis));
    }

    public LunarDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int offset = (int) (epochDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)) - epochDay(1900, 1, 31));
        int y = 1900;
        for (; offset >= 0 && y < 1900 + LUNAR_INFO.length && offset >= yearDays(y); y++) {
            offset -= yearDays(y);
        }
        if (offset < 0 || y >= 1900 + LUNAR_INFO.length) {
            // Outside the table there is no lunar date: month 0, and every text is empty.
            year = month = day = 0;
            leap = false;
            return;
        }
        int leapMonth = LUNAR_INFO[y - 1900] & 0xf;
        int m = 1;
        boolean isLeap = false;
        while (true) {
            int length = isLeap ? leapDays(y) : monthDays(y, m);
            if (offset < length) {
                break;
            }
            offset -= length;
            if (!isLeap && m == leapMonth) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        year = y;
        month = m;
        day = offset + 1;
        leap = isLeap;
    }

    /**
     * Days from 1970-01-01 to a Gregorian date, whatever the time zone.
     */
    private static long epochDay(int y, int m, int d) {
        long a = (14 - m) / 12;
        long yy = y + 4800 - a;
        long mm = m + 12 * a - 3;
        return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045 - 2440588;
    }

    private static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int leapDays(int y) {
        if ((LUNAR_INFO[y - 1900] & 0xf) == 0) {
            return 0;
        }
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int days = leapDays(y);
        for (int m = 1; m <= 12; m++) {
            days += monthDays(y, m);
        }
        return days;
    }

    public String getMonthText() {
        if (month == 0) {
            return "";
        }
        return (leap ? "闰" : "") + MONTHS[month - 1];
    }

    public String getDayText() {
        if (month == 0) {
            return "";
        }
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + NUMBERS[day % 10 - 1];
    }

    public String getMonth() {
        return getMonthText();
    }

    public String getDay() {
        return getDayText();
    }

    public String getLunarMonth() {
        return getMonthText();
    }

    public String getLunarDay() {
        return getDayText();
    }

    /**
     * The 干支 of the lunar year: 1984 is 甲子.
     */
    public String getCyclicalYear() {
        if (month == 0) {
            return "";
        }
        int index = ((year - 1984) % 60 + 60) % 60;
        return STEMS[index % 10] + BRANCHES[index % 12];
    }

    /**
     * The 干支 of the lunar month: the first month is a 寅 month whose stem follows the year's
     * (甲 and 己 years begin with 丙寅); a leap month takes the month before it.
     */
    public String getCyclicalMonth() {
        if (month == 0) {
            return "";
        }
        int yearStem = ((year - 1984) % 10 + 10) % 10;
        int stem = ((yearStem % 5) * 2 + 2 + month - 1) % 10;
        return STEMS[stem] + BRANCHES[(month + 1) % 12];
    }
}
