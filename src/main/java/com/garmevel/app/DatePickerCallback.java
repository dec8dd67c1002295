/*
 * Receives the date picked in the select-date dialog, formats it with CalendarConfiguration, and
 * makes it both the shown and the selected date of the shared configuration singleton.
 */
package com.garmevel.app;

import com.garmevel.calendar.CalendarConfiguration;

class DatePickerCallback implements OnDateSelectedListener {

    final DatePickerClickListener clickListener;

    DatePickerCallback(DatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        String date = CalendarConfiguration.toDateString(year, month, day);
        CalendarConfiguration.getInstance().setShowingDate(date);
        CalendarConfiguration.getInstance().setSelectedDate(date);
    }
}
