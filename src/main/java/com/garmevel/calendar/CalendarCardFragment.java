/*
 * Base fragment for calendar cards. It refreshes the configuration's today date when created and
 * again on each resume that follows a pause, and hands a DayDialogListener for this fragment to
 * setOnSelectDayListener, which does nothing here.
 */
package com.garmevel.calendar;

import android.os.Bundle;
import android.view.View;

import com.garmevel.core.BaseFragment;

public abstract class CalendarCardFragment extends BaseFragment<CalendarConfiguration> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarConfiguration.getInstance().refreshTodayDate();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setOnSelectDayListener(new DayDialogListener(this));
    }

    public void setOnSelectDayListener(DayActionListener listener) {}

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            CalendarConfiguration.getInstance().refreshTodayDate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    /**
     * Set by onPause and cleared by the next onResume, so the first resume after onCreate skips a
     * second refresh.
     */
    protected boolean needsRefresh;
}
