/*
 * Moves the YearPicker's tens wheel one item for each step event and notifies the YearPicker on
 * each pick. Resets do nothing.
 */
package com.garmevel.core;

class YearPickerThirdStepListener implements PickerEventListener {

    final YearPicker yearPicker;

    YearPickerThirdStepListener(YearPicker picker) {
        this.yearPicker = picker;
    }

    @Override
    public void onStep(int step) {
        int tensPick = yearPicker.tensWheel.getCurrentItem();
        // Index 0 with a step of -1 gives -1, which is passed to setCurrentItem as is. Steps other
        // than -1 and 1 set the current index again unchanged.
        if (step == -1) {
            tensPick = tensPick - 1;
        } else if (step == 1) {
            tensPick = tensPick + 1;
        }

        yearPicker.tensWheel.setCurrentItem(tensPick);

    }

    @Override
    public void onPick(int value, String text) {
        yearPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
