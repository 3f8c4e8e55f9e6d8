/*
 * Turns the shows cursor into a list of ShowItem objects and sorts it. When the user's location is
 * known, it also adds a distance and a distance label to each item. The fragment creates it with
 * its last known position and its tag filter, then executes it on the shows cursor. The list built
 * by queryList reaches the fragment's onResultsLoaded. The cursor is closed here once all rows are
 * read.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.CursorListTask;
import com.allevan.android.goevent.goframework.util.ListResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ShowsLoadTask extends CursorListTask {

    /**
     * When false, latitude and longitude are ignored and no distances are computed.
     */
    private boolean hasLocation;
    private double latitude;
    private double longitude;
    private BaseTagFilter dataProvider;

    public ShowsLoadTask(Context context, BaseTagFilter provider, boolean hasLocation, double latitude, double longitude, ListResultCallback listener) {
        super(context, listener);
        this.hasLocation = hasLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dataProvider = provider;
    }

    @Override
    protected final List<ShowItem> queryList(Context context, Cursor cursor) {
        // Reused for every row; Location.distanceBetween writes the distance in meters to index 0.
        final float[] results = new float[2];
        // Stays null when the cursor is null or has no rows, so the result is then null rather
        // than an empty list.
        List<ShowItem> items = null;
        TextManager textManager = TextManager.getInstance(context);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                ShowItem item = new ShowItem();
                items.add(item);
                item.startDateTime = a_2.getDatetime(cursor, "ShowDateTimeStart");
                item.startTime = a_2.getTime(cursor, "ShowTimeStart");
                a_2.getDatetime(cursor, "ShowDateTimeEnd");
                item.endTime = a_2.getTime(cursor, "ShowTimeEnd");
                item.objectId = a_2.getInt(cursor, "ObjectId");
                item.objectType = a_2.getInt(cursor, "ObjectType");
                item.title = a_2.getString(cursor, "Title");
                item.photoSuffix = a_2.getString(cursor, "PhotoSuffix");
                item.venueTitle = a_2.getString(cursor, "VenueTitle");
                item.hasEndTime = a_2.getInt(cursor, "ShowHasTimeEnd") == 1;
                item.tagType = this.dataProvider.getTagValue(context, cursor);
                // Both columns must be non-null; a venue with only one coordinate gets no position
                // and no distance.
                item.hasCoordinates = !a_2.isNull(cursor, "Latitude") && !a_2.isNull(cursor, "Longitude");
                if (item.hasCoordinates) {
                    item.latitude = a_2.getDouble(cursor, "Latitude");
                    item.longitude = a_2.getDouble(cursor, "Longitude");
                    if (this.hasLocation) {
                        Location.distanceBetween(this.latitude, this.longitude, item.latitude, item.longitude, results);
                        item.distanceMeters = (int) results[0];
                        // Example: 1500 m falls in the kilometer branch as 1.5; exactly 1000 m
                        // still uses the meter text, and exactly 50000 m uses the kilometer text.
                        if (item.distanceMeters > 50000) { // more than 50 km
                            item.distanceText = textManager.getText(51700);
                        } else if (item.distanceMeters > 1000) { // more than 1 km
                            final String format = textManager.getText(51701);
                            final float inKm = item.distanceMeters / 1000f;
                            item.distanceText = String.format(Locale.US, format, inKm);
                        } else {
                            final String format = textManager.getText(51702);
                            item.distanceText = String.format(Locale.US, format, item.distanceMeters);
                        }
                    }
                }
            }
            cursor.close();
        }
        if (items != null) {
            // sort by start time
            Collections.sort(items, new StartTimeComparator());
            if (this.hasLocation) {
                // then by distance
                Collections.sort(items, new DistanceComparator());
            }
        }
        return items;
    }
}
