/*
 * When run, asks the portrait card stage for a new layout pass.
 */
package com.garmevel.calendar;

class PortraitLayoutRunnable implements Runnable {
	final FinalPortraitCardStageView stage;
	
	PortraitLayoutRunnable(FinalPortraitCardStageView stage) {
		this.stage = stage;
	}
	
	@Override
	public void run() {
		stage.requestLayout();
	}
}
