/*
 * Day action handler tied to a fragment: a tap opens a new-birthday dialog and a long press opens
 * a new-remind dialog, each prefilled with the day's year, month and day of month.
 */
package com.garmevel.calendar;

import com.garmevel.core.BaseFragment;

class DayDialogListener implements DayActionListener {

    private BaseFragment<CalendarConfiguration> fragment;

    public DayDialogListener(BaseFragment<CalendarConfiguration> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDaySelected(Day day) {
        new NewBirthdayDialog(fragment.getActivity(), day.year, day.month, day.dayOfMonth).show();
    }

    @Override
    public void onDayLongPressed(Day day) {
        new NewRemindDialog(fragment.getActivity(), day.year, day.month, day.dayOfMonth).show();
    }
}
