package com.garmevel.app;

import android.graphics.Rect;

/**
 * Keeps the settings inside the content rect: below the action bar and clear of the navigation
 * bar.
 */
class SettingPaddingUpdater implements Runnable {
    final SettingFragment fragment;

    SettingPaddingUpdater(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Rect rect = fragment.contentRect;
        int width = fragment.rootLayout.getWidth();
        int height = fragment.rootLayout.getHeight();
        fragment.rootLayout.setPadding(rect.left, rect.top, Math.max(0, width - rect.right),
                Math.max(0, height - rect.bottom));
    }
}
