package com.garmevel.app;

/**
 * Builds the settings' appwidget group on the load thread and hands it to the UI thread.
 */
class SettingAppWidgetGroupPoster implements Runnable {
    final SettingFragment fragment;

    SettingAppWidgetGroupPoster(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postGroup(fragment.createAppWidgetGroup(fragment.contentLayout));
    }
}
