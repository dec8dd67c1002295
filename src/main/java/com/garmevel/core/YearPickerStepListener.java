package com.garmevel.core;

class YearPickerStepListener implements PickerEventListener {

    final YearPicker yearPicker;

    YearPickerStepListener(YearPicker picker) {
        this.yearPicker = picker;
    }

    /**
     * The thousands wheel's index moves by one for a step of -1 or 1, and nothing bounds it.
     */
    @Override
    public void onStep(int step) {
        int thousandsPick = yearPicker.thousandsWheel.getCurrentItem();
        if (step == -1) {
            thousandsPick = thousandsPick - 1;
        } else if (step == 1) {
            thousandsPick = thousandsPick + 1;
        }

        yearPicker.thousandsWheel.setCurrentItem(thousandsPick);
    }

    @Override
    public void onPick(int value, String text) {
        yearPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
