/*
 * Runnable that clears Glide's in-memory image cache for the given activity; Glide requires
 * clearMemory to run on the main thread.
 */
package com.garmevel.app;

import android.app.Activity;

class ClearGlideCacheRunnable implements Runnable {

    final MainApplication application;
    final Activity activity;

    ClearGlideCacheRunnable(MainApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void run() {
        com.bumptech.glide.Glide.get(activity).clearMemory();
    }
}
