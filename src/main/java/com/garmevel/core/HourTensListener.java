/*
 * Forwards a pick on the hour picker's tens wheel to the picker's hour-change notification, and
 * ignores steps and scroll ends.
 */
package com.garmevel.core;

class HourTensListener implements PickerEventListener {
    final TimePicker.HourPicker picker;

    HourTensListener(TimePicker.HourPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onStep(int step) {
    }

    @Override
    public void onPick(int value, String text) {
        picker.notifyHourChanged();
    }

    @Override
    public void onReset() {
    }
}
