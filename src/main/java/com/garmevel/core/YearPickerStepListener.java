package com.garmevel.core;

class YearPickerStepListener implements PickerEventListener {

    final YearPicker yearPicker;

    YearPickerStepListener(YearPicker picker) {
        this.yearPicker = picker;
    }

    /**
     * Despite its name, tensPick holds the thousands wheel's index here. It moves by one for a
     * step of -1 or 1, and nothing bounds it.
     */
    @Override
    public void onStep(int step) {
        int tensPick = yearPicker.thousandsWheel.getCurrentItem();
        if (step == -1) {
            tensPick = tensPick - 1;
        } else if (step == 1) {
            tensPick = tensPick + 1;
        }

        yearPicker.thousandsWheel.setCurrentItem(tensPick);
    }

    @Override
    public void onPick(int value, String text) {
        yearPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
