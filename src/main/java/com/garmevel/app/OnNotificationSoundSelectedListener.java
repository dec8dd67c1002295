/*
 * Callback receiving the sound confirmed in SelectNotificationDialog. The value can be null when
 * the dialog was opened without a selection and no row was tapped.
 */
package com.garmevel.app;

public interface OnNotificationSoundSelectedListener {

  void onSoundSelected(NotificationSound sound);
}
