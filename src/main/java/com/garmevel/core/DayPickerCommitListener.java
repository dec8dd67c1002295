/*
 * Passes every pick event on a wheel to its DayPicker's notifyListener. Step and reset events are
 * accepted and do nothing.
 */
package com.garmevel.core;

class DayPickerCommitListener implements PickerEventListener {

    final DayPicker dayPicker;

    DayPickerCommitListener(DayPicker picker) {
        this.dayPicker = picker;
    }

    @Override
    public void onStep(int step) {

    }

    @Override
    public void onPick(int value, String text) {
        dayPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
