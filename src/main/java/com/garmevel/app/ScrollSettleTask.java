/*
 * Runnable that calls settleScroll on the MultiplexContainerView it was built with, so the call
 * can be posted as deferred work.
 */
package com.garmevel.app;

class ScrollSettleTask implements Runnable {

    final MultiplexContainerView container;
    
    ScrollSettleTask(MultiplexContainerView container) {
        this.container = container;
    }

    @Override public void run() {
        container.settleScroll();
    }
}
