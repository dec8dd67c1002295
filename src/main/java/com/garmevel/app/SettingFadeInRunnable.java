package com.garmevel.app;

import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Posted last on the load thread: moves to the UI thread and fades the built groups in.
 */
class SettingFadeInRunnable implements Runnable {
    final SettingFragment fragment;

    SettingFadeInRunnable(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            fragment.uiHandler.post(this);
            return;
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        fragment.contentLayout.setVisibility(View.VISIBLE);
        fragment.contentLayout.startAnimation(fadeIn);
    }
}
