package com.garmevel.app;

/**
 * Builds the settings' other group on the load thread and hands it to the UI thread.
 */
class SettingOtherGroupPoster implements Runnable {
    final SettingFragment fragment;

    SettingOtherGroupPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createOtherGroup(fragment.contentLayout));
    }
}
