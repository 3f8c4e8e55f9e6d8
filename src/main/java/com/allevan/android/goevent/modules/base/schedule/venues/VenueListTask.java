/*
 * Turns the title-mode cursor into a list of VenueItem objects in the order the query returned
 * them, without coordinates or distances. It runs as a CursorListTask started by
 * VenueListFragment.onLoadFinished and closes the cursor after reading it.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.util.CursorListTask;
import com.allevan.android.goevent.goframework.util.ListResultCallback;

import java.util.ArrayList;
import java.util.List;

final class VenueListTask extends CursorListTask {

    private VenueListFragment fragment;

    VenueListTask(VenueListFragment fragment, Context context, ListResultCallback listener) {
        super(context, listener);
        this.fragment = fragment;
    }

    @Override
    protected final List queryList(Context context, Cursor cursor) {
        ArrayList<VenueItem> venues = null;

        // A null cursor or a cursor with no rows yields null rather than an empty list, which
        // onResultsLoaded treats as no content.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (venues == null) {
                    venues = new ArrayList<>();
                }

                // Every row is kept, so distance stays at Integer.MAX_VALUE and latitude and
                // longitude stay 0.
                VenueItem venue = new VenueItem();

                venues.add(venue);
                venue.id = android.support.v4.content.a_2.getInt(cursor, "Id");
                venue.title = android.support.v4.content.a_2.getString(cursor, "Title");
                venue.subtitle = android.support.v4.content.a_2.getString(cursor, "Subtitle");
                venue.photoSuffix = android.support.v4.content.a_2.getString(cursor, "PhotoSuffix");
                venue.hasShows = android.support.v4.content.a_2.getInt(cursor, "NbObjects") > 0;
                venue.tags = fragment.getAdapterState().getTagValue(context, cursor);
                venue.detailViewType = android.support.v4.content.a_2.getInt(cursor, "DetailViewType");
            }

            cursor.close();
        }

        return venues;
    }
}
