/*
 * Callback that receives a settings seek bar's new value.
 */
package com.garmevel.app;

public interface SettingSeekBarListener {
    void onValueChanged(SettingSeekBar seekBar, float value);
}
