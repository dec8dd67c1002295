/*
 * Moves the YearPicker's hundreds wheel one item for each step event and notifies the YearPicker
 * on each pick. Resets do nothing.
 */
package com.garmevel.core;

class YearPickerSecondStepListener implements PickerEventListener {

    final YearPicker yearPicker;

    YearPickerSecondStepListener(YearPicker picker) {
        this.yearPicker = picker;
    }

    @Override
    public void onStep(int step) {
        int hundredsPick = yearPicker.hundredsWheel.getCurrentItem();
        // A step of -1 or 1 shifts the index by one, so item 4 becomes 3 or 5. Any other step
        // keeps the index, but it is still set again. No bounds are checked here.
        if (step == -1) {
            hundredsPick = hundredsPick - 1;
        } else if (step == 1) {
            hundredsPick = hundredsPick + 1;
        }

        yearPicker.hundredsWheel.setCurrentItem(hundredsPick);

    }

    @Override
    public void onPick(int value, String text) {
        yearPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
