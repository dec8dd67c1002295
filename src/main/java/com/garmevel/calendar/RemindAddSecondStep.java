package com.garmevel.calendar;

import java.util.Collections;

class RemindAddSecondStep implements RemindResultCallback {
	final RemindAddFirstStep parent;

	RemindAddSecondStep(RemindAddFirstStep parent) {
		this.parent = parent;
	}
	
	@Override
	public void onReminds(Remind... reminds) {
		// Appends the month's reminds, then loads its birthdays into the third step.
		Collections.addAll(parent.reminds, reminds);
		parent.store.loadBirthdays(parent.year, parent.month, new RemindAddThirdStep(this));
	}

}
