package com.garmevel.app;

import android.view.View;

/**
 * Opens the notification sound dialog with the sound in use marked.
 */
class SettingSoundDialogClickListener implements View.OnClickListener {
    final SettingFragment fragment;
    final NotificationSound sound;

    SettingSoundDialogClickListener(SettingFragment fragment, NotificationSound sound) {
        this.fragment = fragment;
        this.sound = sound;
    }

    @Override
    public void onClick(View v) {
        // A Cancel before clears the flag; the sound stays the one in use.
        sound.selected = true;
        new SelectNotificationDialog(fragment.getActivity(), sound, new SettingSoundSelectedListener(fragment, sound)).show();
    }
}
