/*
 * Lists the user's favorite shows and lets the user swipe one away to unfavorite it or tap one to
 * open its detail screen. onCreateLoader builds a SQL query over the favorite show ids, loadData
 * restarts that loader, and onLoadFinished hands the cursor and a date indexer to updateList. Rows
 * are drawn by ShowCursorAdapter; a swipe hides the row in the adapter and removes the show from
 * favorites without waiting for a reload.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.goframework.indexer.DateIndexer;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.managers.FavoritesEditor;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;

import de.timroes.android.listview.EnhancedListView;
import de.timroes.android.listview.EnhancedListView.Undoable;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class ShowListFragment extends RightMenuFragment {

    /**
     * Called when the loader delivers its cursor; the indexer is built from the DateStart and
     * TimeStart columns and the time of delivery.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // A failed query gives a null cursor, which updateList shows as the failure state.
        super.updateList(data, data == null ? null : new DateIndexer(data, "DateStart", "TimeStart", new Date()));

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Stays null when the fragment has no activity, since the favorites lookup and the loader
        // both need its application context.
        QueryCursorLoader loader = null;

        if (getActivity() != null) {

            // A missing time_end defaults to 75 minutes after the start: a show starting at 23:00
            // gets TimeEnd 00:15, and DATE(DATETIME(...)) moves DateEnd to the next day. Rows sort
            // by reference date, then by date_start falling back to the reference date when null,
            // then by start time and title; %1$s is filled with the id list.
            String queryFormat = "SELECT ShowsExtended._id AS Id, " +
                                            "ShowsExtended.object_type AS ObjectType, " +
                                            "ShowsExtended.object_id AS ObjectId, " +
                                            "ShowsExtended.ref_date AS ShowDateStart, " +
                                            "ShowsExtended.date_start AS DateStart, " +
                                            "ShowsExtended.time_start AS TimeStart, " +
                                            "CASE WHEN ShowsExtended.time_end IS NULL " +
                                                "THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) " +
                                                "ELSE ShowsExtended.date_end END AS DateEnd, " +
                                            "CASE WHEN ShowsExtended.time_end IS NULL " +
                                                "THEN TIME(ShowsExtended.time_start, '+75 minutes') " +
                                                "ELSE ShowsExtended.time_end END AS TimeEnd, "
                                            + "ShowsExtended.object_title AS Title, "
                                            + "Venues.title AS Subtitle, "
                                            + "ShowsExtended.object_photo_suffix AS PhotoSuffix, "
                                            + "ShowsExtended.tags AS Tags, "
                                            + "1 AS TagType "
                                            + "FROM ShowsExtended, Venues "
                                            + "WHERE ShowsExtended._id IN (%1$s) "
                                                + "AND ShowsExtended.venue_id = Venues._id "
                                                + "ORDER BY ShowDateStart ASC, CASE WHEN DateStart IS NULL THEN ShowDateStart ELSE DateStart END ASC, TimeStart ASC, Title ASC";
            FavoritesManager manager = FavoritesManager.getInstance(getActivity().getApplicationContext());

            Set<String> showsIds = manager.getShowIds();

            // The ids are joined with ", " into the IN list, e.g. ids 12 and 40 give IN (12, 40);
            // the Set's order does not matter because ORDER BY sorts the rows.
            String query = String.format(Locale.US, queryFormat, TextUtils.join(", ", showsIds));

            // The loader gets the application context, so it holds no reference to the activity.
            loader = new QueryCursorLoader(getActivity().getApplicationContext(), query);
        }

        return(loader);
    }

    @Override
    protected final TitledCursorAdapter createAdapter(Cursor cursor) {

        // ObjectId here matches the id column the adapter reports.
        return(new ShowCursorAdapter(this, getActivity(), cursor, "ObjectId"));
    }

    @Override
    public Undoable onDismiss(EnhancedListView listView, int position) {

        // getItem returns the adapter's cursor moved to that position; the check below skips the
        // row when the cursor sits before the first row (-1) or past the last (count).
        Cursor cursor = (Cursor) adapter.getItem(position);

        if (cursor.getPosition() != -1 && cursor.getPosition() != cursor.getCount()) {

            // Id and Title are read through the a_2 helpers before the row is hidden.
            int showId = android.support.v4.content.a_2.getInt(cursor, "Id");
            String objTitle = android.support.v4.content.a_2.getString(cursor, "Title");

            // Hide the selected item from adapter, keeping it in database
            adapter.hidePosition(position);
            // Redraws the list at once so the hidden row disappears before any reload.
            adapter.notifyDataSetChanged();

            // Removes from favorites
            FavoritesEditor favoritesEditor = FavoritesManager.getInstance(getActivity().getApplicationContext()).edit();
            favoritesEditor.removeShow(objTitle, showId);
            favoritesEditor.commit();

            // Check empty state if necessary
            refreshEmptyState();
        }

        // Returning null gives the swipe no undo step; the removal takes effect at once.
        return(null);
    }

    @Override
    protected final void loadData() {

        // Does nothing while detached; otherwise restartLoader discards the old query and calls
        // onCreateLoader again, so the current favorite ids are used.
        if (getActivity() != null) {

            getActivity().getLoaderManager().restartLoader(loaderId, null, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Moves the adapter's cursor to the clicked position, so the values come from the tapped row.
        Cursor cursor = (Cursor) adapter.getItem(position);

        // A null item means there is no row to open.
        if (cursor != null) {

            int objectType = android.support.v4.content.a_2.getInt(cursor, "ObjectType");
            int objectId = android.support.v4.content.a_2.getInt(cursor, "ObjectId");

            Bundle args = new Bundle();
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", objectId);
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", objectType);

            // ScheduleRoutes picks the detail fragment class from the object type, and the id and
            // type travel in the args bundle.
            startActivity(DeepLinkRouter.createIntentWithArgs(getActivity(), ScheduleRoutes.getFragmentClass(objectType), args));
        }
    }
}
