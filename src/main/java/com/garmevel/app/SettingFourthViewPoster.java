package com.garmevel.app;

/**
 * Builds the settings' other group on the load thread and hands it to the UI thread.
 */
class SettingFourthViewPoster implements Runnable {
    final SettingFragment fragment;

    SettingFourthViewPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createOtherGroup(fragment.contentLayout));
    }
}
