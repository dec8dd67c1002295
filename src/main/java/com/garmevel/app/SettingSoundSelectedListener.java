package com.garmevel.app;

import com.garmevel.calendar.RemindManager2;

/**
 * Stores the sound chosen in the dialog for reminder notifications and shows its name.
 */
class SettingSoundSelectedListener implements OnNotificationSoundSelectedListener {
    final SettingFragment fragment;

    SettingSoundSelectedListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSoundSelected(NotificationSound sound) {
        if (sound != null) {
            RemindManager2.getInstance().setNotificationSoundName(sound.title);
            RemindManager2.getInstance().setNotificationSoundUri(sound.path);
            fragment.notificationSoundLabel.setText(sound.title);
        }
    }
}
