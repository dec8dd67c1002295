/*
 * Orders placements by placedCount, highest first, so BallLayout tries the anchors with the most
 * neighbours before the others.
 */
package com.garmevel.core.freeball;

import java.util.Comparator;

class PlacedCountComparator implements Comparator {

    final BallLayout layout;

    PlacedCountComparator(BallLayout layout) {
        this.layout = layout;
    }

    public int compare(Object o1, Object o2) {
        return this.compareByPlacedCount((Placement) o1, (Placement) o2);
    }

    public int compareByPlacedCount(Placement o1, Placement o2) {
        // Subtracting o1 from o2 gives the descending order.
        return o2.placedCount - o1.placedCount;
    }

}
