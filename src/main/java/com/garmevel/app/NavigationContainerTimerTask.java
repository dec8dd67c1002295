/*
 * Timer task that, on each run, hands the tick to the container's post queue through a
 * NavigationPostRunnable rather than touching the container from the timer thread.
 */
package com.garmevel.app;

import java.util.TimerTask;

class NavigationContainerTimerTask extends TimerTask {

  final NavigationContainer container;

  NavigationContainerTimerTask(NavigationContainer container) {
    this.container = container;
  }

  @Override public void run() {
    container.post(new NavigationPostRunnable(this));
  }
}
