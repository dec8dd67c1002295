/*
 * Mirror of ShowLeftPageTask: marks the first page active and scrolls from one page width back to
 * 0 over 250 ms using a negative dx. For example, a width of 720 scrolls from 720 to 0, and the
 * redraw is chosen by API level the same way.
 */
package com.garmevel.app;

import android.os.Build;

class ShowRightPageTask implements Runnable {

    final MultiplexContainerView container;
    
    ShowRightPageTask(MultiplexContainerView container) {
        this.container = container;
    }
    
    @Override public void run() {
        container.pageSwitcher.setFirstPageActive(true);
        container.pageSwitcher.setSecondPageActive(false);
        container.scroller.startScroll(container.pageWidth, 0, -container.pageWidth, 0, 250);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.postInvalidateOnAnimation();
        } else {
            container.postInvalidate();
        }
    }
}
