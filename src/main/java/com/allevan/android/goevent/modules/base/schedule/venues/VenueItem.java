/*
 * Plain holder for one venue row, shared by both list tasks, the adapter and the distance
 * comparator.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

final class VenueItem {

    public int id;

    public String title, subtitle, photoSuffix;

    public int tags, detailViewType;

    public boolean hasShows;

    public String distanceText;

    public int distance = Integer.MAX_VALUE;

    public double latitude, longitude;
}
