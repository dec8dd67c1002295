/*
 * Orders reminds by the adapter's sort key and breaks ties by ascending getTime(); for example, a
 * lunar-year remind (key 100) comes before a lunar one (key 200) whatever their times.
 */
package com.garmevel.calendar;

import java.util.Comparator;

class RemindComparator implements Comparator {

    final RemindListAdapter adapter;

    RemindComparator(RemindListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {

        return this.compareReminds((Remind) lhs, (Remind) rhs);
    }

    public int compareReminds(Remind left, Remind right) {
        int leftKey = this.adapter.getSortKey(left);
        int rightKey = this.adapter.getSortKey(right);

        if (leftKey == rightKey) {
            long diff = left.getTime() - right.getTime();
            if (diff == 0) {
                return 0;
            }

            // The long difference is reduced to its sign rather than cast to int, since a cast
            // could flip the sign for gaps beyond the int range.
            return diff < 0 ? -1 : 1;
        }

        return leftKey - rightKey;
    }
}
