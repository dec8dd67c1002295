/*
 * Opens the select-date dialog preset to the configuration's current selected date; the dialog's
 * choice comes back through DatePickerCallback.
 */
package com.garmevel.app;

import android.view.View;

import com.garmevel.calendar.CalendarConfiguration;

class DatePickerClickListener implements View.OnClickListener {

    final MainActivity activity;

    DatePickerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        // The result of parseDate is read as year, month and day at indexes 0, 1 and 2.
        final int[] values = CalendarConfiguration.parseDate(config.getSelectedDate());
        SelectDateDialog selectDateDialog = new SelectDateDialog(activity, new DatePickerCallback(this));
        selectDateDialog.setDate(values[0], values[1], values[2]);
        selectDateDialog.show();
    }
}
