/*
 * Callback for a day style selector whose checked state changed.
 */
package com.garmevel.app;

public interface SettingDayStyleListener {
    void onDayStyleChanged(SettingDayStyleSelector selector, boolean isChecked);
}
