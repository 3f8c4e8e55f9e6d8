/*
 * Shows a grid of discoverable schedule items and lets each cell start audio playback. Loading
 * runs through the LoaderManager: onCreateLoader picks a SQL query from timeMode and the
 * configured sort order, and onLoadFinished either shows an empty or error state or builds section
 * headers and binds the cursor to the grid. PlayClickListener records selectedItem and calls the
 * audio service or reloadData, and the state callbacks here and PlaybackReceiver then update that
 * cell's button. RefreshRunnable restarts the loader, once a minute while timeMode is During. The
 * receiver is registered between onStart and onStop, and the refresh runnable is posted from
 * onResume and removed in onPause.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.allevan.android.goevent.deeplink.EventTiming;
import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.deeplink.SortOrderType;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.FastScrollHelper;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.AudioPlaybackActivity;
import com.allevan.android.goevent.goframework.audio.ArtworkLoadCallback;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.resolve.FirstTagResolver;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;
import com.allevan.android.linkopingstadsfest.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiscoverFragment extends AudioPlaybackActivity implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final String TAG = DiscoverFragment.class.getSimpleName();
    /**
     * Loader id that RefreshRunnable passes when it restarts this fragment's loader.
     */
    static final int LOADER_DISCOVER = 268;
    /**
     * Passed to Handler.postDelayed, so it is in milliseconds: one refresh per minute while
     * timeMode is During.
     */
    static final int INTERVAL = 60000;

    /**
     * Lists discoverable shows that have a start date and time and a venue. Format arguments are
     * %1$d the Before value, %2$d During, %3$d After and %4$s the current time. OnAir gets the
     * After value before the start and the Before value once past the end or, with no end time,
     * past start plus 75 minutes; otherwise it gets During. Example: a show starting 20:00 with no
     * end time is During at 21:00 and takes the Before value from 21:16. Rows sort by OnAir, then
     * start, then title.
     */
    private static final String QUERY_GET_DURING_OBJECTS = "SELECT ShowsExtended._id           AS Id, ShowsExtended.object_type   AS ObjectType, ShowsExtended.object_id     AS ObjectId, ShowsExtended.object_title        AS Title, ShowsExtended.object_subtitle     AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, ShowsExtended.object_link1        AS Link1, ShowsExtended.object_link2        AS Link2, ShowsExtended.object_link3        AS Link3, ShowsExtended.object_link4        AS Link4, ShowsExtended.object_link5        AS Link5, ShowsExtended.object_link6        AS Link6, ShowsExtended.ref_date     AS DateStart, ShowsExtended.time_start   AS TimeStart, Venues.title        AS VenueTitle, ShowsExtended.tags         AS Tags, 1                          AS TagType, ( CASE WHEN '%4$s' < DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) THEN %3$d WHEN ShowsExtended.date_end IS NOT NULL AND ShowsExtended.time_end IS NOT NULL AND '%4$s' > DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) THEN %1$d WHEN ShowsExtended.time_end IS NULL AND '%4$s' > DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') THEN %1$d ELSE %2$d END )                   AS OnAir FROM ShowsExtended, Venues WHERE ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL AND Venues._id = ShowsExtended.venue_id AND ShowsExtended.object_discoverable = 1 ORDER BY OnAir, ShowsExtended.date_start, ShowsExtended.time_start, ShowsExtended.object_title COLLATE LOCALIZED ASC";
    /**
     * Unites discoverable Events (ObjectType and TagType 0) and Artists (ObjectType and TagType 2)
     * under one column set. %1$s sits right after the subquery and is filled with an empty string
     * in every branch of onCreateLoader; the ##SORT_ORDER## token is left as is here, and the
     * matching ORDER BY text goes to QueryCursorLoader as a separate argument.
     */
    private static final String QUERY_GET_ALL_OBJECTS_TEMPLATE = "SELECT ObjectType, ObjectId, Id, Title, Subtitle, PhotoSuffix, Link1, Link2, Link3, Link4, Link5, Link6, SortOrder, Tags, TagType FROM ( SELECT 0                   AS ObjectType, Events._id          AS ObjectId, Events._id          AS Id, Events.title        AS Title, Events.subtitle     AS Subtitle, Events.photo_suffix AS PhotoSuffix, Events.link1        AS Link1, Events.link2        AS Link2, Events.link3        AS Link3, Events.link4        AS Link4, Events.link5        AS Link5, Events.link6        AS Link6, Events.sort_order   AS SortOrder, Events.tags         AS Tags, 0                   AS TagType FROM Events WHERE Events.discoverable = 1 UNION ALL SELECT 2                    AS ObjectType, Artists._id          AS ObjectId, Artists._id          AS Id, Artists.title        AS Title, Artists.subtitle     AS Subtitle, Artists.photo_suffix AS PhotoSuffix, Artists.link1        AS Link1, Artists.link2        AS Link2, Artists.link3        AS Link3, Artists.link4        AS Link4, Artists.link5        AS Link5, Artists.link6        AS Link6, Artists.sort_order   AS SortOrder, Artists.tags         AS Tags, 2                    AS TagType FROM Artists WHERE Artists.discoverable = 1 ) %1$s ORDER BY ##SORT_ORDER##";
    /**
     * Formatted with the current language name to give the header icon name for the Before phase;
     * getHeaderTitle builds it.
     */
    private static final String HEADER_FORMAT = "discover_header_beforeduring_%s";
    /**
     * Same pattern for the After phase, built inline in onLoadFinished.
     */
    private static final String HEADER_AFTER = "discover_header_after_%s";

    /**
     * Read once per process by getColumnCount and shared by all instances; -1 means not yet read.
     */
    private static int columnCount = -1;

    StickyGridHeadersGridView gridView;
    private DiscoverAdapter adapter;
    private StickyGridHeadersBaseAdapterWrapper adapterWrapper;
    int columnWidth;
    private StatefulView statefulView;
    /**
     * Cell whose audio was last requested; the state callbacks and PlaybackReceiver act only while
     * it is non-null.
     */
    DiscoverCellHolder selectedItem;
    /**
     * Section headers for the grid; outside During it holds a single section covering every row.
     */
    List<SectionInfo> headers;

    FirstTagResolver audioPlayer;

    private final BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);
    Handler handler = new Handler();
    int scrollPosition, lastScrollPosition;
    /**
     * Chosen once from ConfigManager in onCreateView and kept across view recreation because the
     * instance is retained; it selects the query, the sort and whether periodic refresh runs.
     */
    EventTiming timeMode = null;
    /**
     * scrolling is true for any non-idle scroll state, and RefreshRunnable skips the reload while
     * it is set.
     */
    boolean scrolling = false, scrollChanged = false;

    View.OnClickListener clickListener = new PlayClickListener(this);

    Runnable refreshRunnable = new RefreshRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with adapter, timeMode and selectedItem, across configuration
        // changes, which is why onCreateView can reattach an existing adapter.
        setRetainInstance(true);
        audioPlayer = new FirstTagResolver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.discover, container, false);

        final Point screenSize = new Point();

        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Each column gets an equal, rounded share of the screen width: 1080 px over 2 columns
        // gives 540, and over 7 columns 154.3 rounds to 154.
        columnWidth = (int) Math.round(screenSize.x / (double) getColumnCount(getActivity()));

        if(timeMode == null) timeMode = ConfigManager.getInstance(getActivity()).getEventPhase();
        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.grid);
        gridView.setAreHeadersSticky(false);
        gridView.setNumColumns(getColumnCount(getActivity()));
        gridView.setColumnWidth(columnWidth);
        gridView.setOnItemClickListener(this);

        FastScrollHelper.applyFastScroll(gridView, true);

        statefulView = (StatefulView) rootView.findViewById(R.id.stateful_view);
        statefulView.setPrimaryText(TextManager.getInstance(getActivity().getApplicationContext()).getText(50700));
        statefulView.setSecondaryText(TextManager.getInstance(getActivity().getApplicationContext()).getText(112));
        statefulView.setActions("design_general_empty");
        // Stays hidden until onLoadFinished gets a null or empty cursor.
        statefulView.setVisibility(View.GONE);

        // On a recreated view the retained adapter is reattached at once outside During; in During
        // mode onResume posts a refresh instead, so the grid waits for a load with current OnAir
        // values.
        if(timeMode != EventTiming.During && adapter != null) {
            adapterWrapper = new StickyGridHeadersBaseAdapterWrapper(getActivity(), gridView, adapter);
            adapterWrapper.setNumColumns(getColumnCount(getActivity()));
            gridView.setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so playback broadcasts reach the cell buttons only
        // while the fragment is started.
        registerPlaybackReceiver(playbackReceiver, false);

        // Redraws bound cells so their buttons pick up playback changes missed while stopped.
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterPlaybackReceiver(playbackReceiver);
    }

    @Override
    public final void refreshContent() {
        super.refreshContent();

        // Posted rather than run directly; RefreshRunnable first removes any pending copy of
        // itself, so this does not start a second periodic cycle.
        handler.post(refreshRunnable);
    }

    @Override
    protected final void onRefreshStateChanged(boolean isSuccess, Bundle resultData) {
        super.onRefreshStateChanged(isSuccess, resultData);

        if(isSuccess && selectedItem != null) {
            final ArrayList<GOAudioTrackItem> items = resultData.getParcelableArrayList("com.allevan.android.goevent.service.RESULT");

            // An empty or absent track list returns the selected cell to its play button.
            if(items == null || items.size() == 0) {
                selectedItem.playerButton.showPlayButton();
            } else if (items.get(0).getNumericId() == ArtworkLoadCallback.hashSourceId(selectedItem.audioUrl)) {
                final Bundle extras = new Bundle();
                extras.putString("com.allevan.android.goevent.args.AUDIO_URL", selectedItem.audioUrl);
                extras.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", selectedItem.audioType);
                AudioPlayerManager.playList(items, 0, extras);
                selectedItem.playerButton.showProgress();

                // The menu is rebuilt so its playback items match the new state.
                if(getActivity() != null) getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    protected final Intent createSyncIntent() {
        // Request built for the selected cell's audio type and URL; null when nothing is selected.
        return (selectedItem != null) ? AudioScheduleManager.createIntent(getActivity().getApplicationContext(), selectedItem.audioType, selectedItem.audioUrl) : null;
    }

    @Override
    protected final void onDataStateChanged(boolean isSuccess, Bundle resultData) {
        super.onDataStateChanged(isSuccess, resultData);

        // Shows the spinner on the selected cell while its tracks are fetched.
        if(isSuccess && selectedItem != null) selectedItem.playerButton.showProgress();
    }

    @Override
    protected final void onReloadStateChanged(boolean isSuccess, Bundle resultData) {
        super.onReloadStateChanged(isSuccess, resultData);
        if(isSuccess && getActivity() != null && selectedItem != null) {
            // On success the selected cell goes through action 3 of handlePlaybackAction, and
            // selectedItem is cleared so later callbacks and broadcasts leave that cell alone.
            handlePlaybackAction(selectedItem, 3);
            selectedItem = null;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null when the fragment is detached, so no loader is created.
        QueryCursorLoader loader = null;

        if (getActivity() != null) {
            final String query, sortOrder;
            final Context context = getActivity().getApplicationContext();

            switch (timeMode) {
                case During:
                    // The current time is built into the query text, so OnAir values only advance
                    // when the loader is restarted.
                    query = String.format(Locale.US, QUERY_GET_DURING_OBJECTS, EventTiming.Before.getValue(), EventTiming.During.getValue(), EventTiming.After.getValue(), SqliteUtils.formatDateTime(new Date()));
                    break;
                case Before:
                case After:
                    // Every sort order fills the template the same way; only the sortOrder string
                    // chosen below differs.
                    switch (getSortOrder(context)) {
                        case TITLE:
                            query = String.format(Locale.US, QUERY_GET_ALL_OBJECTS_TEMPLATE, "");
                            break;
                        case RANDOM:
                            query = String.format(Locale.US, QUERY_GET_ALL_OBJECTS_TEMPLATE, "");
                            break;
                        case ORGANIZER:
                            query = String.format(Locale.US, QUERY_GET_ALL_OBJECTS_TEMPLATE, "");
                            break;
                        default:
                            query = null;
                            break;
                    }
                    break;
                default:
                    query = null;
                    break;
            }

            switch (timeMode) {
                case During:
                    // The During query carries its own ORDER BY, so no extra sort is passed.
                    sortOrder = null;
                    break;
                case Before:
                case After:
                    switch (getSortOrder(context.getApplicationContext())) {
                        case TITLE:
                            sortOrder = "Title COLLATE LOCALIZED ASC";
                            break;
                        case RANDOM:
                            sortOrder = "RANDOM()";
                            break;
                        case ORGANIZER:
                            // Rows with a SortOrder come first in ascending order, rows without
                            // one after them, and ties go by localized title.
                            sortOrder = "SortOrder IS NULL ASC, SortOrder ASC, Title COLLATE LOCALIZED ASC";
                            break;
                        default:
                            sortOrder = null;
                            break;
                    }
                    break;
                default:
                    sortOrder = null;
                    break;
            }

            loader = new QueryCursorLoader(context, query, sortOrder);
            // Loading starts as soon as the loader is created.
            loader.load();
        }

        return loader;
    }

    // Falls back to the first sort order when the configured index is out of range
    private static SortOrderType getSortOrder(Context context) {
        final int index = ConfigManager.getInstance(context).getInt("discover_sortorder");
        // An index equal to or greater than values().length yields RANDOM.
        return SortOrderType.values().length > index ? SortOrderType.values()[index] : SortOrderType.RANDOM;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A closed cursor is ignored, while a null one still goes on to show the error state.
        if(getActivity() != null && (cursor == null || !cursor.isClosed())) {
            if (cursor == null) {
                statefulView.setVisibility(View.VISIBLE);
                // A null cursor shows state 668 and an empty one state 667; both hide the grid.
                statefulView.setState(668);
                gridView.setVisibility(View.GONE);
            } else if (!cursor.moveToFirst()) {
                statefulView.setVisibility(View.VISIBLE);
                statefulView.setState(667);
                gridView.setVisibility(View.GONE);
            } else {
                statefulView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                // During rows are split into sections by SectionLoader; the other phases bind at
                // once under a single header.
                if(timeMode == EventTiming.During)
                    new SectionLoader(this, getActivity()).execute(cursor);
                else {
                    headers = new ArrayList<>(1);
                    SectionInfo info = new SectionInfo();
                    // The single header spans every row, for example all 42 rows of a 42-row
                    // cursor.
                    info.count = cursor.getCount();
                    info.iconName = (timeMode == EventTiming.Before) ? getHeaderTitle(getActivity()) : String.format(Locale.US, HEADER_AFTER, LanguageManager.getInstance(getActivity()).getCurrentLanguageName());
                    headers.add(info);

                    bindCursor(cursor);
                }
            }
        }
    }

    int getOnAirTagDrawableId(Context context) {
        // Resolves the drawable by name at runtime; getIdentifier returns 0 when no drawable has
        // that name.
        return getResources().getIdentifier("discover_featureditem_onairtag", "drawable", context.getPackageName());
    }

    /**
     * action takes the status codes that PlaybackReceiver reads: 1 shows the player state from
     * AudioPlayerManager.isPrepared, 2 a spinner, and 3 resets the play button and closes the
     * player for live audio. Any other value, including -1 for a missing status, shows the play
     * button.
     */
    void handlePlaybackAction(DiscoverCellHolder viewHolder, int action) {
        switch(action) {
            case 1:
                viewHolder.playerButton.showPlaybackState(AudioPlayerManager.isPrepared());
                break;
            case 2:
                viewHolder.playerButton.showProgress();
                break;
            case 3:
                if(getActivity() != null) {
                    android.support.v4.content.a_2.showShortToast(getActivity(), TextManager.getInstance(getActivity()).getText(101105), "ERROR_DEFAULT");
                }

                viewHolder.playerButton.showPlayButton();

                if(viewHolder.audioType.isLive()) AudioPlayerManager.onActivityClosed(getActivity());

                break;
            default:
                viewHolder.playerButton.showPlayButton();
                break;
        }
    }

    void bindCursor(Cursor cursor) {
        if (getActivity() != null){
            // Both queries alias their key column as Id; getColumnIndexOrThrow throws
            // IllegalArgumentException if it is absent.
            final int idColumn = cursor.getColumnIndexOrThrow("Id");

            // Replaces any earlier adapter, so each finished load rebuilds the grid contents.
            adapter = new DiscoverAdapter(this, getActivity(), cursor, idColumn);
            adapterWrapper = new StickyGridHeadersBaseAdapterWrapper(getActivity(), gridView, adapter);
            adapterWrapper.setNumColumns(getColumnCount(getActivity()));

            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    @Override
    protected final String getMetricsViewName() {
        return "/schedule/discover";
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only cells tagged with a DiscoverCellHolder open a detail screen; the object type both
        // picks the target fragment class and travels in the arguments with the object id.
        if(view.getTag() instanceof DiscoverCellHolder) {
            final Bundle args = new Bundle();
            final int type = ((DiscoverCellHolder) view.getTag()).objectType;
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", type);
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", ((DiscoverCellHolder) view.getTag()).objectId);
            openFragment(this, ScheduleRoutes.getFragmentClass(type), args);
        }
    }

    public static int getColumnCount(Context context) {
        // Read from resources on the first call only, with a non-positive value falling back to 2
        // columns; later configuration changes keep that first value.
        if(columnCount == -1) {
            columnCount = context.getResources().getInteger(R.integer.discover_columns_count);
            if(columnCount <= 0) columnCount = 2;
        }

        return columnCount;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle state, so both touch scrolling and flinging count as scrolling.
        scrolling = scrollState != 0;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions are recorded only while the user scrolls; scrollChanged compares against
        // lastScrollPosition.
        if(scrolling) {
            scrollChanged = lastScrollPosition != firstVisibleItem;
            scrollPosition = firstVisibleItem;
        }
    }

    public static String getHeaderTitle(Context context) {
        return String.format(Locale.US, HEADER_FORMAT, LanguageManager.getInstance(context).getCurrentLanguageName());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the refresh cycle while paused; onResume starts it again.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts a refresh in During mode to restart the one-minute cycle, or when no adapter
        // exists yet, to run the first load.
        if(timeMode == EventTiming.During || adapter == null) handler.post(refreshRunnable);
    }
}
