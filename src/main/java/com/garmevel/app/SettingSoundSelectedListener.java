package com.garmevel.app;

import com.garmevel.calendar.RemindManager2;

/**
 * Stores the sound chosen in the dialog for reminder notifications, shows its name, and makes it
 * the page's sound in use, which the dialog marks when it opens again.
 */
class SettingSoundSelectedListener implements OnNotificationSoundSelectedListener {
    final SettingFragment fragment;
    final NotificationSound soundInUse;

    SettingSoundSelectedListener(SettingFragment fragment, NotificationSound soundInUse) {
        this.fragment = fragment;
        this.soundInUse = soundInUse;
    }

    @Override
    public void onSoundSelected(NotificationSound sound) {
        if (sound != null) {
            RemindManager2.getInstance().setNotificationSoundName(sound.title);
            RemindManager2.getInstance().setNotificationSoundUri(sound.path);
            fragment.notificationSoundLabel.setText(sound.title);
            soundInUse.title = sound.title;
            soundInUse.path = sound.path;
        }
    }
}
