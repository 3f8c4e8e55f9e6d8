/*
 * Orders show items by ascending distance in meters; items never given a distance keep 0, so they
 * sort ahead of every measured one.
 */
package com.allevan.android.goevent.modules.base.whatson;

import java.util.Comparator;

final class DistanceComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        final ShowItem leftItem = (ShowItem) left;
        final ShowItem rightItem = (ShowItem) right;
        final Integer leftDistance = new Integer(leftItem.distanceMeters);
        final Integer rightDistance = new Integer(rightItem.distanceMeters);
        return leftDistance.compareTo(rightDistance);
    }
}
