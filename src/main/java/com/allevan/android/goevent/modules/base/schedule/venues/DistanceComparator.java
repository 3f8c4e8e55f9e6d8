/*
 * Orders VenueItem objects by ascending distance, so VenueDistanceTask can sort the nearest venues
 * first.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import java.util.Comparator;

final class DistanceComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        VenueItem e0 = (VenueItem) arg0;
        VenueItem e1 = (VenueItem) arg1;

        return (new Integer(e0.distance)).compareTo(e1.distance);
    }
}
