/*
 * Callback for a theme colour selector whose checked state changed.
 */
package com.garmevel.app;

public interface SettingThemeColorListener {
    void onThemeColorChanged(SettingThemeColorSelector selector, boolean isChecked);
}
