package com.garmevel.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The stage's long-press detector hands the long press to the stage.
 */
class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    final SimplePortraitCardStageView stage;

    LongPressListener(SimplePortraitCardStageView stage) {
        this.stage = stage;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        stage.onLongPress(e);
    }
}
