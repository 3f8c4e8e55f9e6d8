/*
 * Plain holder for one show row, filled by ShowsLoadTask and read by the adapter, the comparators
 * and the fragment's item clicks.
 */
package com.allevan.android.goevent.modules.base.whatson;

import java.util.Date;

public final class ShowItem {

    public Date endTime;
    public Date startTime;
    public Date startDateTime;
    public int objectId;
    public int objectType;
    public String title;
    public String photoSuffix;
    public String venueTitle;
    public String distanceText;
    /**
     * Stays 0 unless both the user's location and the venue coordinates were known.
     */
    public int distanceMeters;
    public double latitude;
    public double longitude;
    public boolean hasCoordinates;
    public boolean hasEndTime;
    public int tagType;

    public ShowItem() {
    }
}
