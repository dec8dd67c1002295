package com.garmevel.core;

class MonthPickerKeyListener implements PickerEventListener {

    final MonthPicker monthPicker;

    MonthPickerKeyListener(MonthPicker picker) {
        this.monthPicker = picker;
    }

    /**
     * A step of -1 or 1 moves the tens wheel by one. Any other step sets the same item again.
     * There is no range check here.
     */
    @Override
    public void onStep(int step) {
        int tensPick = monthPicker.tensWheel.getCurrentItem();
        if (step == -1) {
            tensPick = tensPick - 1;
        } else if (step == 1) {
            tensPick = tensPick + 1;
        }

        monthPicker.tensWheel.setCurrentItem(tensPick);
    }

    @Override
    public void onPick(int value, String text) {
        // Only values 8 and 9 can move the tens wheel. Both compare against the previous
        // selection, which starts as the month the wheels show.
        switch (value) {
            case 8:
                // Picking 8 after a higher value steps the tens wheel back by one.
                if (value < monthPicker.selectedMonth) {
                    int pick = monthPicker.tensWheel.getCurrentItem() - 1;
                    monthPicker.tensWheel.setCurrentItem(pick);
                }
                break;
            case 9:
                // Picking 9 after a lower value steps it forward by one.
                if (value > monthPicker.selectedMonth) {
                    int pick = monthPicker.tensWheel.getCurrentItem() + 1;
                    monthPicker.tensWheel.setCurrentItem(pick);
                }
                break;
        }
        // This is stored after the switch so the comparisons above see the old value.
        monthPicker.selectedMonth = value;
        monthPicker.notifyListener();
    }

    @Override
    public void onReset() {

    }

}
