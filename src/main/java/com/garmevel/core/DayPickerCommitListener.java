package com.garmevel.core;

/**
 * Only a pick does anything: the day picker notifies its listener. Steps and resets are ignored.
 */
class DayPickerCommitListener implements PickerEventListener {

    final DatePicker$DayPicker dayPicker;

    DayPickerCommitListener(DatePicker$DayPicker picker) {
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
