/*
 * Turns the distance-mode cursor into a list of VenueItem objects for venues that have both
 * coordinates. It measures each venue's distance from the given location and sorts the list
 * nearest first. It runs as a CursorListTask started by VenueListFragment.onLoadFinished, reads
 * tag values through the fragment's adapter state, and closes the cursor once it has been read.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.CursorListTask;
import com.allevan.android.goevent.goframework.util.ListResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class VenueDistanceTask extends CursorListTask {

    private Location location;

    private VenueListFragment fragment;

    VenueDistanceTask(VenueListFragment fragment, Context context, ListResultCallback listener, Location location) {
        super(context, listener);
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    protected final List queryList(Context context, Cursor cursor) {
        ArrayList<VenueItem> venues = null;
        TextManager textManager = TextManager.getInstance(context);
        // Reused for every distanceBetween call; only results[0], the distance in meters, is read.
        float[] results = new float[2];

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The list is created on the first row even if that row is skipped, so rows
                // without coordinates give an empty list while no rows at all give null.
                if (venues == null) {
                    venues = new ArrayList<>();
                }

                // Venues without coordinates are left out of the distance list.
                if (!android.support.v4.content.a_2.isNull(cursor, "Latitude") &&
                        !android.support.v4.content.a_2.isNull(cursor, "Longitude")) {

                    VenueItem venue = new VenueItem();

                    venues.add(venue);

                    venue.id = android.support.v4.content.a_2.getInt(cursor, "Id");
                    venue.title = android.support.v4.content.a_2.getString(cursor, "Title");
                    venue.subtitle = android.support.v4.content.a_2.getString(cursor, "Subtitle");
                    venue.photoSuffix = android.support.v4.content.a_2.getString(cursor, "PhotoSuffix");
                    venue.tags = fragment.getAdapterState().getTagValue(context, cursor);
                    venue.latitude = android.support.v4.content.a_2.getDouble(cursor, "Latitude");
                    venue.longitude = android.support.v4.content.a_2.getDouble(cursor, "Longitude");
                    venue.hasShows = android.support.v4.content.a_2.getInt(cursor, "NbObjects") > 0;
                    venue.detailViewType = android.support.v4.content.a_2.getInt(cursor, "DetailViewType");

                    location.distanceBetween(location.getLatitude(), location.getLongitude(), venue.latitude, venue.longitude, results);

                    // Truncated to whole meters; for example, 1234.9 becomes 1234.
                    venue.distance = (int) results[0];

                    // Above 50000 m a fixed text is used. Above 1000 m the value is shown in
                    // kilometers as a float, so 2500 becomes 2.5. Otherwise whole meters are
                    // shown.
                    if (venue.distance > 50000) {
                        venue.distanceText = textManager.getText(51700);
                    }
                    else {
                        if (venue.distance > 1000) {
                            venue.distanceText = String.format(Locale.US, textManager.getText(51701), venue.distance / 1000.0f);
                        }
                        else {
                            venue.distanceText = String.format(Locale.US, textManager.getText(51702), venue.distance);
                        }
                    }
                }
            }

            cursor.close();
        }

        if (venues != null) {
            // The query's VenueDistance column is a constant 0, so ordering by distance happens
            // only here.
            Collections.sort(venues, new DistanceComparator());
        }

        return venues;
    }
}
