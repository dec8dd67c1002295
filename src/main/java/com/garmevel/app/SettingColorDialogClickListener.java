package com.garmevel.app;

import android.view.View;

/**
 * Despite its name, opens the notification sound dialog with the sound in use marked.
 */
class SettingColorDialogClickListener implements View.OnClickListener {
    final SettingFragment fragment;
    final NotificationSound sound;

    SettingColorDialogClickListener(SettingFragment fragment, NotificationSound sound) {
        this.fragment = fragment;
        this.sound = sound;
    }

    @Override
    public void onClick(View v) {
        new SelectNotificationDialog(fragment.getActivity(), sound, new SettingSoundSelectedListener(fragment)).show();
    }
}
