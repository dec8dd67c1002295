package com.garmevel.calendar;

import java.util.Collections;

class RemindAddSecondStep implements RemindResultCallback {
	final RemindAddFirstStep parent;

	RemindAddSecondStep(RemindAddFirstStep parent) {
		this.parent = parent;
	}
	
	@Override
	public void onReminds(Remind... reminds) {
		// Appends the year results, then loads by range into the third step.
		Collections.addAll(parent.reminds, reminds);
		parent.store.loadByRange(parent.year, parent.month, new RemindAddThirdStep(this));
	}

}
