package com.garmevel.calendar;

import java.util.Collections;
import java.util.List;

class RemindLoadCallback implements RemindResultCallback {
    final List reminds;
    final RemindManager2 repository;
    final int rangeMonth;
    final int rangeYear;
    final Month month;
    final Runnable onDone;

    RemindLoadCallback(Month month, List list, RemindManager2 repository, int rangeYear, int rangeMonth, Runnable onDone) {
        this.month = month;
        this.reminds = list;
        this.repository = repository;
        this.rangeYear = rangeYear;
        this.rangeMonth = rangeMonth;
        this.onDone = onDone;
    }

    @Override
    public void onReminds(Remind... reminds) {
        // First of two stages: this month's reminds go into the shared list, then the range query
        // continues in RemindMapCallback, which uses the same list.
        Collections.addAll(this.reminds, reminds);
        this.repository.loadByRange(this.rangeYear, this.rangeMonth, new RemindMapCallback(this));
    }
}
