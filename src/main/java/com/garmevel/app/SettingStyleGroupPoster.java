package com.garmevel.app;

/**
 * Builds the settings' style group on the load thread and hands it to the UI thread.
 */
class SettingStyleGroupPoster implements Runnable {
    final SettingFragment fragment;

    SettingStyleGroupPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createStyleGroup(fragment.contentLayout));
    }
}
