/*
 * Second stage after RemindLoadCallback. It appends the birthdays to the shared list, puts every
 * collected remind into the month's reminds keyed by its date text, then runs the completion
 * Runnable.
 */
package com.garmevel.calendar;

import java.util.Collections;
import java.util.List;

class RemindMapCallback implements RemindResultCallback {
    final RemindLoadCallback parent;

    RemindMapCallback(RemindLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onReminds(Remind... reminds) {
        Collections.addAll(this.parent.reminds, reminds);
        for (Remind remind : (List<Remind>) this.parent.reminds) {
            this.parent.month.reminds.put(remind.getDateText(), remind);
        }
        this.parent.onDone.run();
    }
}
