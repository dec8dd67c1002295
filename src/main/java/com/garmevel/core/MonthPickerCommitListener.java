/*
 * Passes every pick on a MonthPicker wheel to its notifyListener. Step and reset events are
 * accepted and do nothing.
 */
package com.garmevel.core;

class MonthPickerCommitListener implements PickerEventListener {

    final MonthPicker monthPicker;

    MonthPickerCommitListener(MonthPicker picker) {
        this.monthPicker = picker;
    }

    @Override
    public void onStep(int step) {

    }

    @Override
    public void onPick(int value, String text) {
        monthPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
