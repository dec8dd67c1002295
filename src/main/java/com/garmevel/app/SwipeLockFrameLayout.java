/*
 * FrameLayout whose lock flag decides touch interception. While unlocked it intercepts every
 * event, so children receive none; while locked it defers to FrameLayout's own interception, so
 * touches can reach its children.
 */
package com.garmevel.app;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class SwipeLockFrameLayout extends FrameLayout {

    private boolean locked;

    public SwipeLockFrameLayout(Context context) {
        super(context);
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public boolean isLocked() {
        return locked;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When unlocked this short-circuits to true without consulting the superclass.
        return !locked || super.onInterceptTouchEvent(ev);
    }
}
