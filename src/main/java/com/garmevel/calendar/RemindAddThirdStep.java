/*
 * Last step of the chained load. It appends the birthdays to the shared list, replaces the
 * extend's list and date-keyed map with the combined results, and passes both to the loader if one
 * is set.
 */
package com.garmevel.calendar;

import java.util.Collections;
import java.util.Iterator;

class RemindAddThirdStep implements RemindResultCallback {
	final RemindAddSecondStep parent;

	RemindAddThirdStep(RemindAddSecondStep parent) {
		this.parent = parent;
	}

	@Override
	public void onReminds(Remind... reminds) {

		parent.parent.extend.reminds.clear();
		parent.parent.extend.remindMap.clear();

		Collections.addAll(parent.parent.reminds, reminds);
		parent.parent.extend.reminds.addAll(parent.parent.reminds);

		Iterator<Remind> iterator = parent.parent.reminds.iterator();

		while (iterator.hasNext()) {
			Remind r = iterator.next();
			// Reminds sharing a date text overwrite each other, so the map holds the last one in
			// list order.
			parent.parent.extend.remindMap.put(r.getDateText(), r);
		}

		if (parent.parent.extend.loader != null) {
			parent.parent.extend.loader.onRemindsLoaded(parent.parent.extend.reminds, parent.parent.extend.remindMap);
		}
	}
}
