/*
 * Runnable that calls requestLayout on the portrait card stage view when it runs, so a re-layout
 * can be queued for later.
 */
package com.garmevel.calendar;

class PortraitStageRelayout implements Runnable {

    final SimplePortraitCardStageView stageView;

    PortraitStageRelayout(SimplePortraitCardStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void run() {
        this.stageView.requestLayout();
    }
}
