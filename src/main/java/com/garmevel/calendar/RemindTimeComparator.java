/*
 * Orders reminds by their remind time in one fixed year, calling RemindManager.computeRemindTime
 * for both sides on every comparison. The long difference is reduced to its sign, so it cannot
 * overflow an int.
 */
package com.garmevel.calendar;

import java.util.Comparator;

class RemindTimeComparator implements Comparator
{
    final RemindManager manager;
    final int year;

    RemindTimeComparator(RemindManager manager, int year)
    {
        this.manager = manager;
        this.year = year;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareTime((Remind)lhs, (Remind)rhs);
    }

    public int compareTime(Remind lhs, Remind rhs)
    {
        long dt = manager.computeRemindTime(year, lhs) - manager.computeRemindTime(year, rhs);
        return dt == 0L ? 0 : (dt > 0L ? 1 : -1);
    }
}
