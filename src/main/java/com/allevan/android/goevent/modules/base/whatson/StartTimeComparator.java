/*
 * Orders show items by ascending start, combining the date from startDateTime with the time of day
 * from startTime for each side.
 */
package com.allevan.android.goevent.modules.base.whatson;

import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Comparator;
import java.util.Date;

final class StartTimeComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        ShowItem leftItem = (ShowItem) left;
        ShowItem rightItem = (ShowItem) right;
        Date leftDateTime = DateUtils.combineDateAndTime(leftItem.startDateTime, leftItem.startTime);
        Date rightDateTime = DateUtils.combineDateAndTime(rightItem.startDateTime, rightItem.startTime);
        // Both combined values must be non-null; the shows query already excludes rows without a
        // start date or start time.
        return leftDateTime.compareTo(rightDateTime);
    }
}
