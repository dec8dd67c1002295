/*
 * Passes every pick on a YearPicker wheel to its notifyListener. Step and reset events are
 * accepted and do nothing.
 */
package com.garmevel.core;

class YearPickerCommitListener implements PickerEventListener {

    final YearPicker yearPicker;

    YearPickerCommitListener(YearPicker picker) {
        this.yearPicker = picker;
    }

    @Override
    public void onStep(int step) {

    }

    @Override
    public void onPick(int value, String text) {
        yearPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
