/*
 * Moves the calendar to today by rewriting the shared configuration's showing and selected dates.
 */
package com.garmevel.app;

import android.view.View;

import com.garmevel.calendar.CalendarConfiguration;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener {

    final MainActivity activity;

    TodayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Calendar current = Calendar.getInstance();
        int year = current.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to match the month that parseDate
        // returns for the comparison below.
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DATE);

        CalendarConfiguration config = CalendarConfiguration.getInstance();
        final int[] values = CalendarConfiguration.parseDate(config.getShowingDate());

        // Only a different year or month triggers the update. When today's month is already shown,
        // neither date changes, not even the selected day.
        if (values[0] != year || values[1] != month) {
            String date = CalendarConfiguration.toDateString(year, month, day);
            config.setShowingDate(date);
            config.setSelectedDate(date);
        }
    }
}
