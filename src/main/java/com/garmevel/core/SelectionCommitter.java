/*
 * Turns every SelectionListener callback into a syncDayPicker call on the DatePicker it holds, and
 * ignores the date argument.
 */
package com.garmevel.core;

class SelectionCommitter implements SelectionListener {

    final DatePicker picker;

    SelectionCommitter(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSelected(String date) {
        picker.syncDayPicker();
    }

}
