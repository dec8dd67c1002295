/*
 * Forwards a pick on the minute picker's tens wheel to the picker's minute-change notification,
 * and ignores steps and scroll ends.
 */
package com.garmevel.core;

class MinuteTensListener implements PickerEventListener {
    final TimePicker.MinutePicker picker;

    MinuteTensListener(TimePicker.MinutePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onStep(int step) {
    }

    @Override
    public void onPick(int value, String text) {
        picker.notifyMinuteChanged();
    }

    @Override
    public void onReset() {
    }
}
