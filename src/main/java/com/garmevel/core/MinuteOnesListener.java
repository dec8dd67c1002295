package com.garmevel.core;

/**
 * The ones wheel wraps past 9 or 0 and carries one step into the tens wheel.
 */
class MinuteOnesListener implements PickerEventListener {
    final TimePicker.MinutePicker picker;

    MinuteOnesListener(TimePicker.MinutePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onStep(int step) {
        picker.tensWheel.setIndexSilently(picker.tensWheel.getCurrentItem() + step);
    }

    @Override
    public void onPick(int value, String text) {
        picker.notifyMinuteChanged();
    }

    @Override
    public void onReset() {
    }
}
