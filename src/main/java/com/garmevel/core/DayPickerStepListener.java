/*
 * Lines the DayPicker's tens wheel up with each picked value, then notifies the DayPicker. Steps
 * and resets are ignored. The wheel moves only when the tens digit worked out from the value
 * differs from its current item.
 */
package com.garmevel.core;

class DayPickerStepListener implements PickerEventListener {

    final DayPicker dayPicker;

    DayPickerStepListener(DayPicker picker) {
        this.dayPicker = picker;
    }

    /**
     * A step never touches the tens wheel here; only onPick can move it.
     */
    @Override
    public void onStep(int step) {
    }

    @Override
    public void onPick(int value, String text) {
        int tensPick = dayPicker.tensWheel.getCurrentItem();
        // Takes the tens digit of value + 1 by integer division: value 8 gives 0, value 9 gives 1,
        // and value 19 gives 2.
        int tens = (value + 1) / 10;
        int diff = tensPick - tens;

        // Wrap around when the tens wheel jumps from its last item to its first, or back
        if (diff == -(dayPicker.tensWheel.getItemCount() - 1)) {
            // With 4 items, current item 0 and tens 3 give diff -3, so the wheel goes to -1, one
            // below its current item.
            tens = tensPick - 1;
        }

        // With 4 items, current item 3 and tens 0 give diff 3, so the wheel goes to 4, one past
        // its current item rather than to 0.
        if (diff == dayPicker.tensWheel.getItemCount() - 1) {
            tens = tensPick + 1;
        }
        // A diff of zero means the wheel already shows the right tens digit, so it is not set
        // again.
        if (diff != 0) {
            dayPicker.tensWheel.setCurrentItem(tens);
        }

        // Runs on every pick, whether or not the tens wheel moved.
        dayPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
