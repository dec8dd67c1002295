/*
 * Marks the second page active in the container's page switcher and starts a 250 ms scroll from x
 * 0 to one page width, then requests a redraw so the scroll can advance. On API 16 and later the
 * redraw waits for the next animation frame, while older versions use postInvalidate, since
 * postInvalidateOnAnimation first appeared in API 16.
 */
package com.garmevel.app;

import android.os.Build;

class ShowLeftPageTask implements Runnable {

    final MultiplexContainerView container;
    
    ShowLeftPageTask(MultiplexContainerView container) {
        this.container = container;
    }
    
    @Override public void run() {
        container.pageSwitcher.setFirstPageActive(false);
        container.pageSwitcher.setSecondPageActive(true);
        container.scroller.startScroll(0, 0, container.pageWidth, 0, 250);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.postInvalidateOnAnimation();
        } else {
            container.postInvalidate();
        }
    }
}
