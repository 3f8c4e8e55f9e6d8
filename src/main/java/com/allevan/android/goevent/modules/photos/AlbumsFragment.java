/*
 * Shows the album list from the Albums content provider and opens PhotosFragment for the album the
 * user taps. A CursorLoader feeds an album cursor into PhotoCursorAdapter. The sync callbacks from
 * SyncingFragment switch StatefulView between its states and hide or show the list. The loading
 * flag is shared between these callbacks, so their order matters: a refresh sets it and restarts
 * the loader, and a reload clears it. Every view access checks for null, because onDestroyView
 * drops the view references while loader and sync callbacks can still arrive.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SyncingFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.provider.Albums;
import com.allevan.android.linkopingstadsfest.R;

public class AlbumsFragment extends SyncingFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    // Cursor adapter for albums
    private PhotoCursorAdapter adapter;

    // List view
    private ListView listView;

    // Stateful view to display loading and errors
    private StatefulView statefulView;

    // Are we still loading data?
    private boolean loading = false;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Callbacks can arrive after onDestroyView has cleared the views, so the UI is only
        // touched while both references are set.
        if (statefulView != null && listView != null) {
            // A null cursor and a cursor with zero rows both take the 667 branch and hide the
            // list. A cursor with at least one row sets 666 and shows the list.
            if (cursor == null || cursor.getCount() == 0) {
                statefulView.setState(667);
                listView.setVisibility(View.GONE);
            } else {
                statefulView.setState(666);
                listView.setVisibility(View.VISIBLE);
            }
        }

        // The cursor is handed to the adapter even when the views are gone, so the list has data
        // once the view is rebuilt.
        if (adapter != null)
            adapter.swapCursor(cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        // Inflate view
        final View view = inflateView(inflater, R.layout.go_list_with_refresh, container);

        // Create custom adapter
        adapter = new PhotoCursorAdapter(this, getActivity());

        // Set up list view
        listView = (ListView) view.findViewById(android.R.id.list);

        // The divider is applied before the adapter is attached.
        ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(listView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Set up error view
        statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

        statefulView.setProgressText(textManager.getText(110));
        statefulView.setSecondaryText(textManager.getText(112));
        statefulView.setSecondarySubtext(textManager.getText(50702));
        statefulView.setPrimaryText(textManager.getText(50705));

        statefulView.setActions("design_general_empty");

        // The view starts in state 669, the same state onDataStateChanged sets while data is
        // running and no refresh has begun.
        statefulView.setState(669);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is kept here, but the views are released; the null checks in the callbacks
        // depend on this.
        listView = null;
        statefulView = null;
    }

    // ////////////////////////////////////////////////////////////////////
    // Overrides for allowing loading indicator
    // ////////////////////////////////////////////////////////////////////
    @Override
    protected final void onDataStateChanged(final boolean running, final Bundle data) {
        super.onDataStateChanged(running, data);

        // Once a refresh has set loading, later data-running events no longer switch to 669 or
        // hide the list. Only a reload clears that flag again.
        if (!loading && running && statefulView != null && listView != null) {
            statefulView.setState(669);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onRefreshStateChanged(final boolean running, final Bundle data) {
        super.onRefreshStateChanged(running, data);

        // The flag is set before the loader restart, so onDataStateChanged already sees it by the
        // time the new data arrives. getActivity() is checked because the fragment may be
        // detached.
        if (running && getActivity() != null) {
            loading = true;
            getActivity().getLoaderManager().restartLoader(257, Bundle.EMPTY, this);
        }
    }

    @Override
    protected final void onReloadStateChanged(final boolean running, final Bundle data) {
        super.onReloadStateChanged(running, data);

        if (running && statefulView != null && listView != null) {
            // A reload clears the loading flag and shows state 668 with the list hidden, until
            // onLoadFinished picks a state again.
            loading = false;
            listView.setVisibility(View.GONE);
            statefulView.setState(668);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Cursor cursor = adapter.getCursor();
        // The cursor has to be positioned before reading. Columns 0, 1, 2 and 7 are indexes into
        // AlbumColumns.projection, so they must change together with it.
        cursor.moveToPosition(position);

        final String title = cursor.getString(2);
        final Bundle bundle = new Bundle();
        bundle.putString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", title);
        bundle.putInt("com.allevan.android.goevent.extra.ALBUM_ID", cursor.getInt(0));
        bundle.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", cursor.getString(1));
        // Column 7 holds an int, and any non-zero value becomes true. For example, 0 gives false
        // and 1 gives true.
        bundle.putBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD", cursor.getInt(7) != 0);

        openFragment(this, PhotosFragment.class, bundle);
    }

    // ////////////////////////////////////////////////////////////////////
    // Overrides to trigger Synchronization
    // ////////////////////////////////////////////////////////////////////
    @Override
    protected final boolean shouldRetainInstance() {
        return true;
    }

    @Override
    protected final boolean shouldSyncOnCreate() {
        return true;
    }

    @Override
    protected final Intent createSyncIntent() {
        // The service is started with the application context, not the fragment's activity.
        return new Intent(getActivity().getApplicationContext(), AlbumsService.class);
    }

    // //////////////////////////////////////////////////
    // Loader callbacks
    // //////////////////////////////////////////////////
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so restartLoader(257, Bundle.EMPTY) always rebuilds the
        // same query: every album row, ordered by sort_order ascending.
        return new CursorLoader(getActivity(), Albums.contentUri, AlbumColumns.projection, null, null, "sort_order ASC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null to the adapter releases the old cursor, so the list no longer reads from a
        // closed cursor.
        if (adapter != null)
            adapter.swapCursor(null);
    }

    @Override
    public final String getMetricsViewName() {
        // The view name is fixed and does not depend on any album.
        return "/media/albums";
    }
}
