/*
 * Per-row cache of the title view and check marker, looked up once by NotificationSoundAdapter and
 * stored in the row's tag.
 */
package com.garmevel.app;

import android.widget.TextView;

class NotificationSoundViewHolder {

  public TextView titleView;
  public SettingThemeColorSelector colorSelector;
}
