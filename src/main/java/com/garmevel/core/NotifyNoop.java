/*
 * A NotifyListener whose onNotify uses neither the date nor the DatePicker it holds.
 */
package com.garmevel.core;

class NotifyNoop implements NotifyListener {

    final DatePicker picker;

    NotifyNoop(DatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onNotify(String date) {

    }

}
