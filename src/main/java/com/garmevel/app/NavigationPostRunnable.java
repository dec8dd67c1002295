/*
 * Runnable queued by NavigationContainerTimerTask that calls onTimerTick on the container held by
 * that task.
 */
package com.garmevel.app;

class NavigationPostRunnable implements Runnable {

    final NavigationContainerTimerTask task;

    NavigationPostRunnable(NavigationContainerTimerTask task) {
        this.task = task;
    }
    
    @Override public void run() {
        task.container.onTimerTick();
    }
}
