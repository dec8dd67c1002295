package com.garmevel.app;

/**
 * Builds the settings' appwidget group on the load thread and hands it to the UI thread.
 */
class SettingThirdViewPoster implements Runnable {
    final SettingFragment fragment;

    SettingThirdViewPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createAppWidgetGroup(fragment.contentLayout));
    }
}
