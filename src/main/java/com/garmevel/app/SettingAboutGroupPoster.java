package com.garmevel.app;

/**
 * Builds the settings' about group on the load thread and hands it to the UI thread.
 */
class SettingAboutGroupPoster implements Runnable {
    final SettingFragment fragment;

    SettingAboutGroupPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createAboutGroup(fragment.contentLayout));
    }
}
