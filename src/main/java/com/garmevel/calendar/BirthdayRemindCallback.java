/*
 * Picks the label a month view shows for a date from the reminds found for it. Birthday reminds
 * become a label made of names plus a birthday suffix. Anything else falls back to a count of days
 * from calendar to the date in dateParts. The instance keeps the view, the reference Calendar and
 * the date parts so the result can be applied whenever onReminds is called.
 */
package com.garmevel.calendar;

import android.text.TextUtils;

import java.util.Calendar;

class BirthdayRemindCallback implements RemindResultCallback {
    final BaseMonthPageView monthView;
    final Calendar calendar;
    final int[] dateParts;

    BirthdayRemindCallback(BaseMonthPageView monthView, Calendar calendar, int[] dateParts) {
        this.monthView = monthView;
        this.calendar = calendar;
        this.dateParts = dateParts;
    }

    @Override
    public void onReminds(Remind... reminds) {
        // With one remind, each of the two birthday types adds its own suffix to the title, and
        // any other type shows the day count.
        if (reminds.length == 1) {
            Remind remind = reminds[0];
            if (remind.type == Remind.REMIND_LUNAR) {
                String label = remind.title + "生日(公历)";
                monthView.setLabel(label);
            } else if (remind.type == Remind.REMIND_LUNAR_YEAR) {
                String label = remind.title + "生日(农历)";
                monthView.setLabel(label);
            } else {
                showDaysUntil();
            }
        } else if (reminds.length > 1) {
            String label = "";
            String last = "";
            // With several reminds, birthday titles are joined with "、". A title is skipped if it
            // equals the last one added or is already contained in the label, so reminds A, A, B
            // give "A、B、".
            for (Remind remind : reminds) {
                if (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR) {
                    if (!last.equals(remind.title) && !label.contains(remind.title)) {
                        label += remind.title + "、";
                        last = remind.title;
                    }
                }
            }
            // If none of the reminds is a birthday, or the array is empty (final else), the label
            // is the day count.
            if (TextUtils.isEmpty(label)) {
                showDaysUntil();
            } else {
                // Drops the trailing separator, so "A、B、" becomes "A、B" before the birthday suffix
                // is added.
                label = label.substring(0, label.length() - 1);
                label += "生日";
                monthView.setLabel(label);
            }
        } else {
            showDaysUntil();
        }
    }

    private void showDaysUntil() {
        Calendar temp = Calendar.getInstance();
        // Copying the reference time makes the time of day cancel out, so the difference is whole
        // days; for example, 3-1 to 3-5 gives 4. Rounding takes up a daylight-saving hour in
        // between. dateParts holds year, 1-based month and day.
        temp.setTimeInMillis(calendar.getTimeInMillis());
        temp.set(dateParts[0], dateParts[1] - 1, dateParts[2]);
        // The count is negative when the date lies before the reference time.
        int days = (int) Math.round((temp.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000d);
        monthView.setLabel(monthView.getDayLabel(days));
    }
}
