/*
 * When run, asks the landscape card stage for a new measure and layout pass.
 */
package com.garmevel.calendar;

class LandscapeLayoutRunnable implements Runnable {
	final FinalLandscapeCardStageView stage;
	
	LandscapeLayoutRunnable(FinalLandscapeCardStageView stage) {
		this.stage = stage;
	}
	
	@Override
	public void run() {
		stage.requestLayout();
	}
}
