/*
 * Runnable that calls requestLayout on the landscape card stage view when it runs, so a re-layout
 * can be queued for later.
 */
package com.garmevel.calendar;

class LandscapeStageRelayout implements Runnable {

    final SimpleLandscapeCardStageView stageView;

    LandscapeStageRelayout(SimpleLandscapeCardStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void run() {
        this.stageView.requestLayout();
    }
}
