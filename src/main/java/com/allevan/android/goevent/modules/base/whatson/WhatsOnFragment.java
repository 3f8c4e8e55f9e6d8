/*
 * Fills the what's-on popup with shows overlapping the next three hours, or else with the next
 * show's start time or an event-over message. startUpdates registers for location events, and
 * those events lead to reloadNextShow, which restarts the shows loader. onLoadFinished hands that
 * cursor to a ShowsLoadTask, whose list returns through onResultsLoaded. An empty list restarts
 * the next-show loader, whose single row is formatted in onLoadFinished. RefreshRunnable repeats
 * the reload every minute on the shared handler until stopUpdates or a new location event removes
 * it, and pendingTask keeps a second list task from starting while one is running.
 */
package com.allevan.android.goevent.modules.base.whatson;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.gcframework.widget.PopupStateListener;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.GoeventIntents;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.LocationEventListener;
import com.allevan.android.goevent.goframework.managers.LocationTracker;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.CursorListTask;
import com.allevan.android.goevent.goframework.util.ListResultCallback;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WhatsOnFragment extends BaseGoeventFragment
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, PopupStateListener, LocationEventListener, ListResultCallback {

    private static final String TAG = WhatsOnFragment.class.getSimpleName();
    /**
     * Shared with RefreshRunnable, which reposts itself here; removing refreshRunnable from this
     * handler stops the repeating refresh.
     */
    final Handler handler = new Handler();
    /**
     * True while this fragment is a location listener; it guards startUpdates and stopUpdates
     * against registering or removing twice.
     */
    private boolean registered;
    private LocationTracker locationProvider;
    /**
     * Non-null from task creation in onLoadFinished until results arrive or updates stop; while it
     * is set, reloadNextShow does nothing.
     */
    private CursorListTask pendingTask;
    private WhatsOnAdapter adapter;
    private ProgressBar progressBar;
    private ViewGroup emptyLayout;
    private View contentLayout;
    private ListView listView;
    private TextView eventOverView;
    private TextView nextShowTimeView;
    private WhatsOnPopup popup;
    /**
     * Tag filter passed to every query loader and to ShowsLoadTask, which reads each row's tag
     * value through it.
     */
    private BaseTagFilter photoLoader;
    /**
     * Created once per fragment so that removeCallbacks finds the same instance that was posted.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);

    // metrics

    @Override
    protected final String getMetricsViewName() {
        return "/schedule/whatson";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;
        // A detached fragment or an unusable cursor ends the load here, before any task is
        // created.
        if (getActivity() == null || cursor == null || cursor.isClosed()) {
            return;
        }
        // The shows cursor goes to a background list task, while the next-show cursor is read here
        // directly.
        if (loader.getId() == LoaderId.SHOWS) {
            final Location location = this.locationProvider.getLastLocation();
            // Without a last known location, the task skips distances, so items stay sorted by
            // start time only.
            if (location != null) {
                this.pendingTask = new ShowsLoadTask(getActivity(), this.photoLoader, true, location.getLatitude(), location.getLongitude(), this);
            } else {
                this.pendingTask = new ShowsLoadTask(getActivity(), this.photoLoader, false, 0, 0, this);
            }
            this.pendingTask.execute(cursor);
        } else { // NEXT_SHOW
            // An empty next-show result means no show starts at or after now, so the event-over
            // state is shown.
            if (cursor.moveToFirst()) {
                final Date startTime = a_2.getTime(cursor, "ShowTimeStart");
                String startTimeText = DateUtils.formatWith(getActivity(), DateFormatStyle.HHmm, startTime);
                String whenText;
                final Date startDateTime = a_2.getDate(cursor, "ShowDateTimeStart");
                final Date currentDateTime = new Date();
                // Example: a show at 10:00 on the next calendar day fills the tomorrow text with
                // 10:00; a show two days out gets the date format with day-month text and then the
                // time.
                if (DateUtils.isSameDay(currentDateTime, startDateTime)) {
                    // today
                    String textToday = TextManager.getInstance(getActivity()).getText(50203);
                    whenText = String.format(Locale.US, textToday, startTimeText);
                } else if (DateUtils.isSameDay(DateUtils.addDays(currentDateTime, 1L), startDateTime)) {
                    // tomorrow
                    String textTomorrow = TextManager.getInstance(getActivity()).getText(50204);
                    whenText = String.format(Locale.US, textTomorrow, startTimeText);
                } else {
                    // day and month, then start time
                    String dateFormat = TextManager.getInstance(getActivity()).getText(50205);
                    String dateText = DateUtils.formatWith(getActivity(), DateFormatStyle.dMMM, startDateTime);
                    whenText = String.format(Locale.US, dateFormat, dateText, startTimeText);
                }
                nextShowTimeView.setText(whenText);
                setViewState(ViewState.STATE_NEXT_SHOW);
            } else {
                setViewState(ViewState.STATE_EVENT_IS_OVER);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Must be set before onResume can restart updates, since onResume checks whether this popup is
     * shown.
     */
    public final void setPopup(final WhatsOnPopup popup) {
        this.popup = popup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whatson_popup, container, false);

        emptyLayout = (ViewGroup) view.findViewById(R.id.layout_empty);
        final TextView nextShowIsView = (TextView) emptyLayout.findViewById(R.id.text_next_show_is);
        ColorManager colorManager = ColorManager.getInstance(getActivity().getApplicationContext());
        nextShowIsView.setTextColor(colorManager.getColor("popup_empty_text"));
        final TextManager textManager = TextManager.getInstance(getActivity());
        nextShowIsView.setText(textManager.getText(50202));

        final TextView whoIsPlayingView = (TextView) view.findViewById(R.id.text_who_is_playing);
        whoIsPlayingView.setTextColor(colorManager.getColorStateList("whatsonPopup_cell_subtitle", "whatsonPopup_cell_subtitle_pressed"));
        whoIsPlayingView.setText(textManager.getText(50200));

        nextShowTimeView = (TextView) emptyLayout.findViewById(R.id.text_next_show_time);
        nextShowTimeView.setTextColor(colorManager.getColor("popup_empty_text"));

        contentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        eventOverView = (TextView) view.findViewById(R.id.event_is_over);
        eventOverView.setTextColor(colorManager.getColor("popup_empty_text"));
        eventOverView.setText(textManager.getText(50206));

        // locationProvider and photoLoader are set here, before any startUpdates call can register
        // for events or create loaders that use them.
        locationProvider = LocationTracker.getInstance(getActivity());

        this.photoLoader = new SelectableTagFilter(getActivity());
        // Starts with only the progress bar visible until the first load finishes.
        setViewState(ViewState.STATE_LOADING);
        return view;
    }

    /** Called by {@link ShowsLoadTask} with the loaded shows. */
    @Override
    public final void onResultsLoaded(List shows) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Non-empty results show the list; the first load creates the adapter, and later loads
        // clear and refill it in place.
        if (shows != null && shows.size() != 0) {
            setViewState(ViewState.STATE_SHOWS);
            if (this.adapter == null) {
                this.adapter = new WhatsOnAdapter(activity, shows);
                this.listView.setAdapter(adapter);
            } else {
                this.adapter.clear();
                for (Object show : shows) {
                    this.adapter.add((ShowItem) show);
                }
                this.adapter.notifyDataSetChanged();
            }
            // Clearing pendingTask lets the next reloadNextShow start a new load.
            this.pendingTask = null;
        } else {
            // no shows or results
            this.pendingTask = null;
            // With nothing in the three-hour window, the next-show loader looks for the first
            // later show.
            activity.getLoaderManager().restartLoader(LoaderId.NEXT_SHOW, null, this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and the location listener whenever the fragment pauses, even while the
        // popup stays open.
        stopUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates resume here only while the popup is open; otherwise, onShow starts them.
        if (this.popup != null && this.popup.isPopupShown()) {
            startUpdates();
        }
    }

    @Override
    public final void onShow() {
        setInitialized();
        startUpdates();
    }

    @Override
    public final void onHide() {
        clearInitialized();
        stopUpdates();
    }

    @Override
    public final void onLocationEvent(int event, Location location) {
        // A refresh already scheduled is dropped first, so each event leaves one timer.
        this.handler.removeCallbacks(this.refreshRunnable);
        switch (event) {
            case 1026: // GPS status event: wait for a first fix, 1 to 5 seconds
                // Example: a first-fix time of 300 ms is raised to 1000, and one of 8000 ms is
                // capped at 5000.
                long initialDelay = Math.max(this.locationProvider.getGpsStatus().getTimeToFirstFix(), 1000);
                initialDelay = Math.min(initialDelay, 5000);
                this.handler.postDelayed(this.refreshRunnable, initialDelay);
                break;
            default:
                // Any other event reloads at once and then schedules the repeating one-minute
                // refresh.
                reloadNextShow();
                this.handler.postDelayed(refreshRunnable, 60 * 1000);
                break;
        }
    }

    private void stopUpdates() {
        if (this.registered) {
            // Removes the pending refresh, the listener and the task's callback together, so no
            // result from a running task reaches this fragment after a stop.
            this.handler.removeCallbacks(this.refreshRunnable);
            this.locationProvider.removeListener(this);
            if (this.pendingTask != null) {
                this.pendingTask.detachListener();
                this.pendingTask = null;
            }
            this.registered = false;
        }
    }

    private void startUpdates() {
        // Does nothing if the fragment is already registered or is detached from its activity.
        if (!this.registered && getActivity() != null) {
            this.locationProvider.addListener(this);
            this.registered = true;
        }
    }

    public final void reloadNextShow() {
        // Skips the reload while a list task is still running, so timer ticks and location events
        // do not stack loads.
        if (this.pendingTask == null) {
            // restartLoader replaces any previous shows loader with a new one from onCreateLoader,
            // so the time window moves with the clock.
            getActivity().getLoaderManager().restartLoader(LoaderId.SHOWS, null, this);
        }
    }

    /**
     * Loading keeps the hidden views INVISIBLE so they still take space; the other states use
     * GONE, except the event-over state, which keeps the empty layout INVISIBLE.
     */
    private void setViewState(int state) {
        switch (state) {
            case ViewState.STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.INVISIBLE);
                eventOverView.setVisibility(View.INVISIBLE);
                break;
            case ViewState.STATE_SHOWS:
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                eventOverView.setVisibility(View.GONE);
                break;
            case ViewState.STATE_NEXT_SHOW:
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                eventOverView.setVisibility(View.GONE);
                break;
            case ViewState.STATE_EVENT_IS_OVER:
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.INVISIBLE);
                eventOverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked row's type and id feed both the analytics path and the detail intent.
        final int objectId = this.adapter.getItem(position).objectId;
        final int objectType = this.adapter.getItem(position).objectType;
        // analytics
        Analytics.getInstance(getActivity()).trackEvent("feature_whatson",
                "item_clic",
                String.format(Locale.US, "/schedule/detail/%s/%s", PreferenceKeys.getTypeName(objectType), objectId));

        startActivity(GoeventIntents.createGoeventIntent(getActivity(), objectType, objectId));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        Loader<Cursor> loader = null;
        // Returns null when detached; the time window is computed from the current time when the
        // loader is created.
        if (getActivity() != null) {
            String currentTime = SqliteUtils.formatDateTime(new Date());
            if (loaderId == LoaderId.SHOWS) {
                // Example: at 20:00, a show matches if it starts or ends between 20:00 and 23:00,
                // or if it starts by 20:00 and ends at 23:00 or later.
                String condition = String.format(Locale.US, "(ShowDateTimeStart >= '%1$s' AND ShowDateTimeStart <= DATETIME('%1$s', '+3 hour')) OR (ShowDateTimeEnd >= '%1$s' AND ShowDateTimeEnd <= DATETIME('%1$s', '+3 hour')) OR (ShowDateTimeStart <= '%1$s' AND ShowDateTimeEnd >= DATETIME('%1$s', '+3 hour'))", currentTime);
                // Fills the WHERE condition and leaves the limit empty, so all matching shows are
                // returned, ordered by start.
                String query = String.format(Locale.US, Queries.NEXT_SHOW_LIST, condition, "");
                loader = new QueryCursorLoader(getActivity(), query, this.photoLoader);
            } else {
                // loaderId == LoaderId.NEXT_SHOW
                String condition = String.format(Locale.US, "ShowDateTimeStart >= '%1$s'", currentTime);
                // Same query with LIMIT 1, so only the earliest show starting at or after now is
                // returned.
                String query = String.format(Locale.US, Queries.NEXT_SHOW_LIST, condition, "LIMIT 1");
                loader = new QueryCursorLoader(getActivity(), query, this.photoLoader);
            }
        }
        return loader;
    }

    @Override
    public final boolean shouldSetBackground() {
        return false;
    }

    // inner class ==============================================================================

    private interface LoaderId {
        /**
         * Loader ids used with the activity's loader manager; onLoadFinished treats any id other
         * than SHOWS as the next-show loader.
         */
        int SHOWS = 270;
        int NEXT_SHOW = 269;
    }

    private interface ViewState {
        /**
         * Values for setViewState; an unknown value changes nothing.
         */
        int STATE_LOADING = 1;
        int STATE_SHOWS = 2;
        int STATE_NEXT_SHOW = 3;
        int STATE_EVENT_IS_OVER = 4;
    }

    private interface Queries {

        /**
         * Template with %1$s for the WHERE condition and %2$s appended after ORDER BY. A missing
         * end time becomes start plus 75 minutes in both end columns, with ShowHasTimeEnd set to 0
         * to mark it. Venues are joined through venue_id, so shows without a matching venue are
         * left out, as are shows missing a start date or start time. The ##TAG_FILTER## marker
         * stays in the text that is passed to the loader together with the tag filter.
         */
        String NEXT_SHOW_LIST = "SELECT " + "ShowsExtended.object_type                        AS ObjectType, " + "ShowsExtended.object_id                          AS ObjectId, " + "ShowsExtended.object_title                              AS Title, " + "ShowsExtended.object_photo_suffix AS PhotoSuffix, " + "Venues.gps_latitude                              AS Latitude, " + "Venues.gps_longitude                             AS Longitude, " + "Venues.title                                     AS VenueTitle, " + "Venues._id                                       AS VenueId, " + "DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS ShowDateTimeStart, " + "ShowsExtended.time_start                         AS ShowTimeStart, " + "CASE " + " WHEN ShowsExtended.time_end IS NULL THEN DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') ELSE DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) " + " END AS ShowDateTimeEnd, " + "CASE " + " WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') " + " ELSE ShowsExtended.time_end " + " END AS ShowTimeEnd, " + "CASE WHEN ShowsExtended.time_end IS NULL THEN 0 ELSE 1 END AS ShowHasTimeEnd, " + "ShowsExtended.tags                               AS Tags, " + "1                               AS TagType " + "FROM ShowsExtended, Venues " + "WHERE ( %1$s ) " + "AND ShowsExtended.venue_id = Venues._id " + "AND ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL " + "##TAG_FILTER## " + "ORDER BY ShowsExtended.date_start, ShowsExtended.time_start %2$s";
    }

}
