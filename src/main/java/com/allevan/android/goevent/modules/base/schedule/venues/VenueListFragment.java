/*
 * Shows the schedule's venues as a list sorted by title or, when the
 * schedule_venue_with_coordinates config flag is set, by distance from the device. A tag filter
 * chosen from the fragment arguments feeds QueryCursorLoader. onLoadFinished hands each cursor to
 * VenueListTask or VenueDistanceTask, and that task calls back onResultsLoaded, which builds or
 * refills the VenueAdapter. In distance mode the fragment also listens to LocationTracker: without
 * a last location it shows a state screen instead of loading, and a location event with state 1027
 * restarts the loader. Sort changes drop the adapter and any running task before reloading.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.ListFragmentBase;
import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.fixed.FixedTagFilter;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.LocationEventListener;
import com.allevan.android.goevent.goframework.managers.LocationTracker;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.CursorListTask;
import com.allevan.android.goevent.goframework.util.ListResultCallback;
import com.allevan.android.goevent.goframework.widget.FilterBarListener;
import com.allevan.android.goevent.goframework.widget.FilterItem;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;
import java.util.Locale;

public class VenueListFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, LocationEventListener, ListResultCallback, FilterBarListener {

    /**
     * The string VenueDistance matches the query's constant 0 column of that name, so the actual
     * nearest-first order comes from VenueDistanceTask.
     */
    final static FilterItem SORT_BY_DISTANCE = new FilterItem(50902, "VenueDistance");

    final static FilterItem SORT_BY_TITLE = new FilterItem(50903, "Title COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC");

    /**
     * Raw type, so VenueAdapter can be cleared and refilled with plain objects. It is set to null
     * whenever the sort changes or the filter is cleared, so onResultsLoaded builds a new one.
     * VenueLoadCallback reads it directly.
     */
    @SuppressWarnings("rawtypes")
    ArrayAdapter adapter;

    private LocationTracker locationTracker;

    /**
     * The task converting the latest cursor; it is cancelled or detached before a new one starts,
     * so at most one task is tracked.
     */
    private CursorListTask loadTask;

    /**
     * Last state passed to onLocationEvent while a view existed; starts at 1026.
     */
    private int state = 1026;

    void setupTagFilterList(View view, BaseTagFilter filter, ListAdapter listAdapter) {
        setupList(view, filter, true, listAdapter, false);
    }

    @Override
    protected final FilterItem[] createFilters(final Context context) {
        // Distance sorting is offered only when the config flag is true; title is always the first
        // choice.
        return !ConfigManager.getInstance(context).getBoolean("schedule_venue_with_coordinates") ? new FilterItem[] { SORT_BY_TITLE } : new FilterItem[] { SORT_BY_TITLE, SORT_BY_DISTANCE };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = data;

        // Ignores results once the view or activity is gone, and skips closed cursors; a null
        // cursor still goes to a task, which then yields null.
        if (getView() != null && getActivity() != null && (cursor == null || !cursor.isClosed())) {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }

            if (getSelectedFilter() == SORT_BY_DISTANCE) {
                Location location = locationTracker.getLastLocation();

                // With no fix yet, the state screen for 1025 is shown through the default branch
                // of onLocationEvent, and no task is started.
                if (location == null) {
                    onLocationEvent(1025, null);
                    return;
                }

                loadTask = new VenueDistanceTask(this, getActivity(), this, location);
            }
            else {
                loadTask = new VenueListTask(this, getActivity(), this);
            }

            loadTask.execute(cursor);
        }
    }

    @Override
    protected final BaseTagFilter createAdapterState(final Context context, final TagChangeListener listener) {
        Bundle extra = getArguments();

        // Checks run in order: restricted ids win over exclude ids, which win over filter ids;
        // with none of them, ScheduleVenueQuery is used.
        if (extra != null && extra.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new FixedTagFilter(context, listener, extra.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 4);
        }

        if (extra != null && extra.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            // FILTER_TAG_IDS may be absent here, and Bundle.getIntArray then returns null.
            return new SelectableTagFilter(context, listener, extra.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"), extra.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 4,
                    51300);
        }

        if (extra != null && extra.containsKey("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS")) {
            return new SelectableTagFilter(context, listener, extra != null ? extra.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 4);
        }

        return new ScheduleVenueQuery(context, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.go_list_with_filter, container, false);

        locationTracker = LocationTracker.getInstance(getActivity());

        // A listener is added here only if distance mode is already selected; onFilterSelected
        // adds or removes it on later switches.
        if (getSelectedFilter() == SORT_BY_DISTANCE) {
            locationTracker.addListener(this);
        }

        // VenueLoadCallback keeps this view and restarts the loader whenever the tag filter
        // changes.
        initAdapterState(getActivity().getApplicationContext(), new VenueLoadCallback(this, view));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removed only when present, since the listener is added only in distance mode.
        if (locationTracker.hasListener(this)) {
            locationTracker.removeListener(this);
        }

        if (loadTask != null) {
            // The running task is detached and forgotten rather than cancelled.
            loadTask.detachListener();
            loadTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null && adapter.isEnabled(position)) {
            VenueItem item = (VenueItem) adapter.getItem(position);
            Bundle args = new Bundle();

            // Venues open either a detail screen or their own schedule, depending on
            // detailViewType. The query sets it to 0 when any link, the description or a photo is
            // present, and to 1 otherwise. Values matching neither branch open nothing.
            if (item.detailViewType == DetailViewType.DETAIL.getValue()) {
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.id);
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
                openFragment(this, ScheduleRoutes.getFragmentClass(4), args);
            }
            else if (item.detailViewType == DetailViewType.SCHEDULE.getValue()) {
                args.putInt("com.allevan.android.goevent.extra.VENUE_ID", item.id);
                // HAS_DATA tells the schedule screen whether the query counted any shows for this
                // venue.
                args.putBoolean("com.allevan.android.goevent.extra.HAS_DATA", item.hasShows);
                openFragment(this, VenueScheduleFragment.class, args);
            }
        }
    }

    @Override
    public final void onFilterSelected(FilterItem filter) {
        super.onFilterSelected(filter);

        // Dropped so the next result builds a fresh VenueAdapter instead of refilling the old one.
        adapter = null;

        if (loadTask != null) {
            loadTask.detachListener();
            loadTask = null;
        }

        View view = getView();

        // Distance mode does not restart the loader here; it restarts when onLocationEvent gets
        // state 1027.
        if (getSelectedFilter() == SORT_BY_DISTANCE) {
            if (view != null) {
                StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

                statefulView.setSecondaryText(TextManager.getInstance(view.getContext()).getText(50703));
                statefulView.setProgressText(TextManager.getInstance(view.getContext()).getText(101300));
            }

            locationTracker.addListener(this);
        }
        else {
            if (view != null) {
                StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

                statefulView.setSecondaryText(TextManager.getInstance(view.getContext()).getText(112));
                statefulView.setProgressText(TextManager.getInstance(view.getContext()).getText(110));
            }

            locationTracker.removeListener(this);
            // Title mode needs no location, so it reloads at once.
            getLoaderManager().restartLoader(4, null, this);
        }
    }

    @Override
    public final void onFilterCleared() {
        adapter = null;

        // Without a known location the distance sort shows the location state instead of reloading.
        if (getSelectedFilter() == SORT_BY_DISTANCE && locationTracker.getLastLocation() == null) {
            // State 1027 would restart the loader, which cannot run without a location, so it is
            // swapped for 1025. A remembered 1027 then takes the default branch and shows the
            // state screen.
            if (state == 1027) {
                state = 1025;
            }

            onLocationEvent(state, null);
        }
        else {
            getLoaderManager().restartLoader(4, null, this);
        }
    }

    @Override
    public final void onLocationEvent(int state, Location location) {
        View view = getView();

        if (view != null) {
            // State 1027 reloads the list. State 1026 hides the list and shows stateful view state
            // 669. Any other value hides the list and shows state 668 with its secondary text.
            switch (state) {
                case 1027:
                    getLoaderManager().restartLoader(4, null, this);
                    break;
                case 1026:
                    ListView listView = (ListView) view.findViewById(android.R.id.list);
                    StatefulView statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

                    listView.setVisibility(View.GONE);
                    statefulView.setVisibility(View.VISIBLE);
                    statefulView.setState(669);
                    break;
                default:
                    listView = (ListView) view.findViewById(android.R.id.list);
                    statefulView = (StatefulView) view.findViewById(R.id.stateful_view);

                    listView.setVisibility(View.GONE);
                    statefulView.setVisibility(View.VISIBLE);
                    statefulView.setSecondaryText(TextManager.getInstance(view.getContext()).getText(50703));
                    statefulView.setState(668);
                    break;
            }

            // Remembered only while a view exists, so onFilterCleared replays the last shown
            // state.
            this.state = state;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All three queries share one SELECT, and only the %3$s slot differs. Distance mode
        // restricts it to venues with both GPS columns set; title mode passes an empty string, so
        // every venue is listed. ##TAG_FILTER## and ##SORT_ORDER## are left in the text for
        // QueryCursorLoader, which also gets the adapter state and the selected filter's title.
        if (getActivity() != null) {
            if (getSelectedFilter() == SORT_BY_DISTANCE) {
                if (locationTracker.getLastLocation() != null) {
                    return new QueryCursorLoader(getActivity().getApplicationContext(), String.format(Locale.US,
                            "SELECT " +
                                    "Venues._id                 AS Id, " +
                                    "Venues.title             AS Title, " +
                                    "Venues.subtitle         AS Subtitle, " +
                                    "Venues.photo_suffix AS PhotoSuffix, " +
                                    "Venues.gps_latitude     AS Latitude, " +
                                    "Venues.gps_longitude    AS Longitude, " +
                                    "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, " +
                                    "0    AS VenueDistance, " +
                                    "Venues.tags AS Tags, " +
                                    "CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 " +
                                    "ELSE 1 END AS DetailViewType " +
                                    "FROM Venues %3$s ##TAG_FILTER## " +
                                    "ORDER BY ##SORT_ORDER##",
                            locationTracker.getLastLocation().getLatitude(),
                            locationTracker.getLastLocation().getLongitude(),
                            "WHERE " +
                                    "Venues.gps_latitude IS NOT NULL AND Venues.gps_longitude IS NOT NULL"),
                            getAdapterState(), true, getSelectedFilter().title);
                }
                else {
                    return new QueryCursorLoader(getActivity().getApplicationContext(), String.format(Locale.US,
                            "SELECT " +
                                    "Venues._id                 AS Id, " +
                                    "Venues.title             AS Title, " +
                                    "Venues.subtitle         AS Subtitle, " +
                                    "Venues.photo_suffix AS PhotoSuffix, " +
                                    "Venues.gps_latitude     AS Latitude, " +
                                    "Venues.gps_longitude    AS Longitude, " +
                                    "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, " +
                                    "0    AS VenueDistance, " +
                                    "Venues.tags AS Tags, " +
                                    "CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 " +
                                    "ELSE 1 END AS DetailViewType " +
                                    "FROM Venues %3$s ##TAG_FILTER## " +
                                    "ORDER BY ##SORT_ORDER##",
                            0f,
                            0f,
                            "WHERE " +
                                    "Venues.gps_latitude IS NOT NULL AND Venues.gps_longitude IS NOT NULL"),
                            getAdapterState(), true, getSelectedFilter().title);
                }
            }
            else {
                return new QueryCursorLoader(getActivity().getApplicationContext(), String.format(Locale.US,
                        "SELECT " +
                                "Venues._id                 AS Id, " +
                                "Venues.title             AS Title, " +
                                "Venues.subtitle         AS Subtitle, " +
                                "Venues.photo_suffix AS PhotoSuffix, " +
                                "Venues.gps_latitude     AS Latitude, " +
                                "Venues.gps_longitude    AS Longitude, " +
                                "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, " +
                                "0    AS VenueDistance, " +
                                "Venues.tags AS Tags, " +
                                "CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 " +
                                "ELSE 1 END AS DetailViewType " +
                                "FROM Venues %3$s ##TAG_FILTER## " +
                                "ORDER BY ##SORT_ORDER##",
                        0f,
                        0f,
                        ""),
                        getAdapterState(), false, getSelectedFilter().title);
            }
        }

        // Returns null when the fragment is not attached to an activity.
        return null;
    }

    /**
     * Nothing to release here, because the tasks close their cursors after reading them.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public final void onResultsLoaded(List list) {
        // A null list, from a null or empty cursor, shows the content area with no items.
        if (list == null) {
            showContentWithSelection(getView(), null, null, hasValidData());
        }
        else {
            // The first result after a reset builds the adapter; later results refill the existing
            // one in place and notify it.
            if (adapter == null) {
                adapter = new VenueAdapter(this, getActivity(), list);
                updateContent(getView(), list, adapter, null, hasValidData());
            }
            else {
                adapter.clear();

                for (Object item : list) {
                    adapter.add(item);
                }

                adapter.notifyDataSetChanged();

                showContentWithSelection(getView(), list, null, hasValidData());
            }
        }

        // The task has finished, so it is forgotten and will not be cancelled by the next load.
        loadTask = null;
    }

    private boolean hasValidData() {
        // Passes the current tag filter and the sort choices to the filter bar's shouldHide and
        // returns its answer to the content helpers.
        return getFilterBar().shouldHide(getAdapterState(), createFilters(getActivity().getApplicationContext()));
    }

    @Override
    public final String getMetricsViewName() {
        // Always gives /schedule/venues.
        return String.format(Locale.US, "/schedule/%s", "venues");
    }
}
