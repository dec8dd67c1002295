package com.garmevel.calendar;

import java.util.Collections;
import java.util.List;

class RemindLoadCallback implements RemindResultCallback {
    final List reminds;
    final RemindManager2 repository;
    final int monthOfYear;
    final int year;
    final Month month;
    final Runnable onDone;

    RemindLoadCallback(Month month, List list, RemindManager2 repository, int year, int monthOfYear, Runnable onDone) {
        this.month = month;
        this.reminds = list;
        this.repository = repository;
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.onDone = onDone;
    }

    @Override
    public void onReminds(Remind... reminds) {
        // First of two stages: this month's notes go into the shared list, then its birthdays
        // continue in RemindMapCallback, which uses the same list.
        Collections.addAll(this.reminds, reminds);
        this.repository.loadBirthdays(this.year, this.monthOfYear, new RemindMapCallback(this));
    }
}
