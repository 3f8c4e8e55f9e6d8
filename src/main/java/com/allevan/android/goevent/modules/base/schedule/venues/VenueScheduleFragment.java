/*
 * Lists every show held at one venue in date sections, loaded through loader 8, with a tag filter
 * bar and a toolbar locate button. onCreate registers for favorite changes and onDestroy
 * unregisters. onCreateView reads the venue id and hide flag from the arguments, attaches the
 * toolbar and builds the tag filter with a VenueTagChangeListener, which reapplies the list setup
 * and may restart the loader. onLoadFinished creates the adapter on the first result and swaps
 * cursors afterward, then uses the first row's coordinates to build the map Intent behind the
 * locate button.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.ListFragmentBase;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.indexer.DateRangeIndexer;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.fixed.FixedTagFilter;
import com.allevan.android.goevent.goframework.managers.FavoritesListener;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.FilterItem;
import com.allevan.android.goevent.modules.googlemap.GoogleMapFragment;
import com.allevan.android.goevent.modules.googlemap.VenueInfo;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;
import java.util.Locale;

public class VenueScheduleFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks<Cursor>,
AdapterView.OnItemClickListener, ToolbarListener, FavoritesListener {
    /**
     * Set in onLoadFinished when the first row has coordinates and locating is not hidden; while
     * null, the locate button stays hidden and its toolbar action does nothing.
     */
    private Intent locateIntent;

    /**
     * Read from VENUE_ID: -1 when the key is missing, and 0 when there are no arguments at all.
     */
    private int venueId;

    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();

    /**
     * Package-visible so DataRefreshRunnable and VenueTagChangeListener can read it; null until
     * the first load finishes, and reset to null by filter changes so the next load rebuilds it.
     */
    VenueScheduleAdapter adapter;

    /**
     * Package-visible so VenueTagChangeListener can detach it.
     */
    GCToolbar toolbar;

    /**
     * When true, no locate Intent is built, so the button stays hidden.
     */
    private Boolean hideLocateOnMap = false;

    // Give the package's listener classes access to the inherited list setup methods.
    static void showEmptyContent(VenueScheduleFragment fragment, View view) {
        fragment.showContentWithSelection(view, null, null, true);
    }

    static void applyTagFilter(VenueScheduleFragment fragment, View view, BaseTagFilter tagFilter, ListAdapter listAdapter) {
        fragment.setupList(view, tagFilter, false, listAdapter, false);
    }

    /*
     * Initialization.		
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the removeListener call in onDestroy.
        FavoritesManager.getInstance(getActivity().getApplicationContext()).addListener(this);
    }

    @Override
    protected final BaseTagFilter createAdapterState(Context context, TagChangeListener tagChangeListener) {
        // RESTRICTED_TAG_IDS takes precedence over EXCLUDE_TAG_IDS. With exclusions,
        // FILTER_TAG_IDS is also read and is null if absent. Without either key, a plain
        // selectable filter uses FILTER_TAG_IDS, or null when there are no arguments.
        final Bundle args = getArguments();
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new FixedTagFilter(context, tagChangeListener,
                    args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 1);
        }
        else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            return new SelectableTagFilter(context,
                    tagChangeListener,
                    args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                    args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
                    1,
                    51300);
        }
        else {
            final int[] tags = args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null;
            return new SelectableTagFilter(context, tagChangeListener, tags, 1);
        }
    }

    @Override
    protected final FilterItem [] createFilters(Context context) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.go_list_with_filter, container, false);

        final Bundle args = getArguments();
        if (args != null) {
            venueId = args.getInt("com.allevan.android.goevent.extra.VENUE_ID", -1);

            hideLocateOnMap = getArguments().getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false);
        }

        // init gc toolbar
        toolbar = new GCToolbar(getActivity(), this);
        // Must be attached before initAdapterState, because the VenueTagChangeListener passed
        // there reads fragment.toolbar.
        toolbar.attachTo(v);

        // load the filters
        initAdapterState(getActivity().getApplicationContext(), new VenueTagChangeListener(this, v));

        return v;
    }

    /*
     * Cleanup.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the listener registered in onCreate so the manager stops calling this fragment.
        FavoritesManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    @Override
    public final void onFavoritesChanged(boolean selection) {
        // Posting defers the refresh to the handler's thread. The runnable rechecks activity and
        // adapter when it runs, so a change that arrives before the first load or after detach
        // does nothing.
        handler.post(new DataRefreshRunnable(this));
    }

    /*
     * Toolbar actions.
     */

    @Override
    public final void onToolbarChanged(GCToolbar toolbar) {
        // add locate on map button. Visibility is managed inside onLoadFinished
        final TextManager tm = TextManager.getInstance(getActivity().getApplicationContext());
        toolbar.addToolbarIcon("gd_action_bar_locate", R.id.action_bar_locate,
                tm.getText(100600));
    }

    @Override
    public final void onIndexChanged(int index) {
        // Only the locate action is handled, and only once an Intent exists.
        switch (index) {
            case R.id.action_bar_locate:
                if (locateIntent != null)
                    startActivity(locateIntent);
                break;
            default:
                break;
        }
    }

    /*
     * User events.
     */

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Ignores clicks before the adapter exists and on rows the adapter reports as disabled,
        // such as section headers.
        if (adapter == null || !adapter.isEnabled(position)) {
            return;
        }

        final Cursor cursor = adapter.getCursor();

        final Bundle args = new Bundle();

        // Moves the cursor to the clicked row before reading it.
        cursor.moveToPosition(position);
        // The clicked row's type and id select the target fragment class and fill its arguments.
        final int objectType = a_2.getInt(cursor, "ObjectType");
        final int objectId = a_2.getInt(cursor, "ObjectId");

        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", objectId);
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", objectType);

        openFragment(this, ScheduleRoutes.getFragmentClass(objectType), args);
    }

    @Override
    public final void onFilterSelected(FilterItem filter) {
        // Dropping the adapter makes the next onLoadFinished build a fresh adapter and call
        // updateContent instead of swapping the cursor.
        adapter = null;
    }

    @Override
    public final void onFilterCleared() {
        adapter = null;

        // Restarting loader 8 reruns onCreateLoader with the current adapter state;
        // VenueTagChangeListener uses the same loader id.
        getActivity().getLoaderManager().restartLoader(
                8, null, VenueScheduleFragment.this);
    }

    /*
     * Data loading.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Returns no loader while detached, because both the query loader and its context need the
        // activity.
        if (getActivity() == null) {
            return null;
        }

        // venueId fills %1$d, formatted with Locale.US so the id stays in ASCII digits. The
        // ##TAG_FILTER## marker is left in the string, and the loader also receives the current
        // tag filter.
        final String query = String.format(Locale.US, "SELECT ShowsExtended.object_type                       AS ObjectType, ShowsExtended.object_id                         AS ObjectId, ShowsExtended.object_title                             AS Title, ShowsExtended.object_subtitle                          AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.title                            AS VenueTitle, Venues.subtitle                         AS VenueSubtitle, Venues.gps_latitude                     AS Latitude, Venues.gps_longitude                    AS Longitude, ShowsExtended._id                               AS Id, ShowsExtended.ref_date                          AS ShowDateStart, ShowsExtended.time_start                        AS ShowTimeStart, ShowsExtended.date_end                          AS ShowDateEnd, ShowsExtended.time_end                          AS ShowTimeEnd, ShowsExtended.tags                              AS Tags, 1                                               AS TagType, (SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects FROM Venues, ShowsExtended WHERE Venues._id = %1$d AND ShowsExtended.venue_id = Venues._id ##TAG_FILTER## ORDER BY ShowsExtended.ref_date, ShowsExtended.date_start, ShowsExtended.time_start, ShowsExtended.time_end, ShowsExtended.object_title COLLATE LOCALIZED ASC", venueId);

        return new QueryCursorLoader(getActivity().getApplicationContext(), query, getAdapterState());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor still passes through; a closed cursor or a missing view ends the call.
        if (getView() == null || (data != null && data.isClosed()))
            return;

        final Cursor cursor = data;

        // On the first result, this builds the adapter and lets updateContent install it with a
        // DateRangeIndexer anchored at the current time; later results only swap the cursor.
        if (adapter == null) {
            adapter = new VenueScheduleAdapter(this, getActivity(), cursor,
                    "Id",
                    getAdapterState());
            updateContent(getView(), cursor, adapter,
                    new DateRangeIndexer(cursor, "ShowDateStart", "ShowTimeStart", new Date()), true);
        } else {
            adapter.setCursor(cursor);
            showContentWithSelection(getView(), cursor, null, false);
        }

        // Hide the filter bar when the list is empty or the filter bar has nothing to show
        if (cursor != null && cursor.getCount() != 0) {
            if (getFilterBar().shouldHide(getAdapterState(), null)) {
                getFilterBar().setVisibility(View.GONE);
            }
        } else {
            getFilterBar().setVisibility(View.GONE);
        }

        // Get venue info to build the locate on map intent.
        if (cursor != null && cursor.moveToFirst()) {
            if (!a_2.isNull(cursor, "Latitude") && !a_2.isNull(cursor, "Longitude")) {
                // Venue location known, show menu button.
                final Bundle fragArgs = new Bundle();
                // Coordinates and names come from the first row; every row carries the same values
                // because the query is limited to one venue.
                final VenueInfo venueInfo = new VenueInfo(
                        a_2.getDouble(cursor, "Latitude"),
                        a_2.getDouble(cursor, "Longitude"),
                        venueId,
                        a_2.getString(cursor, "VenueTitle"),
                        a_2.getString(cursor, "VenueSubtitle"));

                fragArgs.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", venueInfo);
                // The arguments are built either way, but no Intent is made when locating is
                // hidden.
                if (!hideLocateOnMap) {
                    locateIntent = DeepLinkRouter.createIntentWithArgs(
                            getActivity().getApplicationContext(),
                            GoogleMapFragment.class,
                            fragArgs);
                }
            }
            // Rewinds to before the first row so readers that iterate with moveToNext start at row
            // 0 again.
            cursor.moveToPosition(-1);
        }


        // Update toolbar with locate button.
        final View locateButton = toolbar.findViewById(R.id.action_bar_locate);
        // The button is visible only when an Intent exists; e.g. a venue with a null Latitude
        // keeps it GONE on its first load.
        locateButton.setVisibility(locateIntent == null ? View.GONE : View.VISIBLE);
        toolbar.updateVisibility();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public final String getMetricsViewName() {
        // Without arguments the name is NO_ANALYTICS; otherwise venue 12 gives /schedule/venue/12,
        // and a missing id gives /schedule/venue/-1.
        if( getArguments() == null )
            return "NO_ANALYTICS";

        final int venueId = getArguments().getInt("com.allevan.android.goevent.extra.VENUE_ID", -1);
        return String.format(Locale.US,
                "/schedule/venue/%s", venueId);
    }
}
