package com.garmevel.core;

/**
 * The ones wheel holds one entry per hour, so the picked index is the hour and gives the tens.
 */
class HourOnesListener implements PickerEventListener {
    final TimePicker.HourPicker picker;

    HourOnesListener(TimePicker.HourPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onStep(int step) {
    }

    @Override
    public void onPick(int value, String text) {
        picker.tensWheel.setIndexSilently(value / 10);
        picker.notifyHourChanged();
    }

    @Override
    public void onReset() {
    }
}
