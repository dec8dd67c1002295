/*
 * Turns every ChangeListener callback into a syncDayPicker call on the DatePicker it holds, and
 * ignores the date argument.
 */
package com.garmevel.core;

class ChangeCommitter implements ChangeListener {

    final DatePicker picker;

    ChangeCommitter(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(String date) {
        picker.syncDayPicker();
    }

}
