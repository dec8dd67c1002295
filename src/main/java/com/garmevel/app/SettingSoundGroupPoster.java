package com.garmevel.app;

/**
 * Builds the settings' sound group on the load thread and hands it to the UI thread.
 */
class SettingSoundGroupPoster implements Runnable {
    final SettingFragment fragment;

    SettingSoundGroupPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createSoundGroup(fragment.contentLayout));
    }
}
