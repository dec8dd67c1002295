/*
 * Callback taking a SettingCheckBox and a checked state, for reporting check changes.
 */
package com.garmevel.app;

public interface OnCheckChangedListener {

  void onCheckChanged(SettingCheckBox settingCheckBox, boolean checked);
}
