/*
 * Receives an extend's loaded reminds, both as a list and keyed by date text.
 */
package com.garmevel.calendar;

import java.util.HashMap;
import java.util.LinkedList;

public interface RemindsLoadedListener {
	void onRemindsLoaded(LinkedList<Remind> reminds, HashMap<String,Remind> remindMap);
}
