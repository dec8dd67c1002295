/*
 * Turns week numbers and timestamps into display text, using string resources read through the
 * application context. getDateText builds local midnight for a year, month and day and hands it to
 * getRelativeDayText. That method compares the day's midnight with today's midnight. Offsets from
 * two days back to two days ahead map to named labels, and any other day falls back to a numeric
 * year.month.day string.
 */
package com.garmevel.calendar;

import android.content.Context;

import com.garmevel.core.BaseApplication;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期文本 Util
 */

@SuppressWarnings("JavaDoc")
public final class DateTextUtil {

    /**
     * 获取星期名称
     *
     * @param week 星期值
     * @return 星期名称
     */
    public static String getWeekName(int week) {
        Context context = BaseApplication.getApp();

        // Only 0 through 6 have labels; any other value yields an empty string.
        switch (week) {
            case 0:
                return context.getString(StringResourceIds.week0_normal);
            case 1:
                return context.getString(StringResourceIds.week1_normal);
            case 2:
                return context.getString(StringResourceIds.week2_normal);
            case 3:
                return context.getString(StringResourceIds.week3_normal);
            case 4:
                return context.getString(StringResourceIds.week4_normal);
            case 5:
                return context.getString(StringResourceIds.week5_normal);
            case 6:
                return context.getString(StringResourceIds.week6_normal);
        }

        return "";
    }

    /**
     * 获取相关日期字符串，昨天、今天、明天
     *
     * @param day 时间
     * @return 时间字符串
     */
    public static String getRelativeDayText(long day) {
        Context context = BaseApplication.getApp();

        Calendar today = Calendar.getInstance();
        // Both calendars are cut back to midnight so that the difference counts whole days,
        // whatever the time of day of either input.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar lastDay = Calendar.getInstance();
        lastDay.setTimeInMillis(day);
        lastDay.set(Calendar.HOUR_OF_DAY, 0);
        lastDay.set(Calendar.MINUTE, 0);
        lastDay.set(Calendar.SECOND, 0);
        lastDay.set(Calendar.MILLISECOND, 0);

        long diff = lastDay.getTimeInMillis() - today.getTimeInMillis();

        // The fallback text adds one to Calendar's zero-based month and uses no zero padding.
        String text = String.format(Locale.CHINESE, "%d.%d.%d", lastDay.get(Calendar.YEAR), lastDay.get(Calendar.MONTH) + 1, lastDay.get(Calendar.DAY_OF_MONTH));

        // The constants are whole days in milliseconds: 86400000 is one day and 172800000 is two.
        // For example, a time anywhere on the day after tomorrow gives a diff of 172800000 and the
        // after_tomorrow label.
        if (diff == -172800000) {
            text = context.getString(StringResourceIds.before_yesterday);
        } else if (diff == -86400000) {
            text = context.getString(StringResourceIds.yesterday);
        } else if (diff == 0) {
            text = context.getString(StringResourceIds.today);
        } else if (diff == 86400000) {
            text = context.getString(StringResourceIds.tomorrow);
        } else if (diff == 172800000) {
            text = context.getString(StringResourceIds.after_tomorrow);
        }

        return text;
    }

    /**
     * 获取相关日期字符串，昨天、今天、明天
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 时间字符串
     */
    public static String getDateText(int year, int month, int day) {

        Calendar settedDay = Calendar.getInstance();
        // month goes straight into Calendar.set, so callers must pass a zero-based month. The
        // six-argument set leaves milliseconds untouched, which is why they are reset separately.
        settedDay.set(year, month, day, 0, 0, 0);
        settedDay.set(Calendar.MILLISECOND, 0);

        long dayTime = settedDay.getTimeInMillis();

        return DateTextUtil.getRelativeDayText(dayTime);
    }
}
