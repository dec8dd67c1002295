package com.garmevel.calendar;

import java.util.Collections;
import java.util.List;

/**
 * First of three chained loads. It appends its results to the shared list, then loads the month's reminds; the
 * third step publishes the combined list.
 */
class RemindAddFirstStep implements RemindResultCallback {

	final Extend extend;
	final List reminds;
	final RemindManager2 store;
	final int year;
	final int month;
	
	RemindAddFirstStep(Extend extend, List reminds, RemindManager2 store, int year, int month) {
		this.extend = extend;
		this.reminds = reminds;
		this.store = store;
		this.year = year;
		this.month = month;
	}
	
	@Override
	public void onReminds(Remind... reminds) {
		Collections.addAll(this.reminds , reminds);
		store.loadReminds(year,
				month,
				new RemindAddSecondStep(this));
	}

	
}
