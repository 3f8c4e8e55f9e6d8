/*
 * Shows every artist in a list that can be tag-filtered and sorted, backed by a cursor loader.
 * onCreateView sets up the tag filter state with a RefreshCallback, whose tag changes rebuild the
 * list and restart loader 1. onCreateLoader passes a query containing ##TAG_FILTER## and
 * ##SORT_ORDER## markers, with the filter state and the selected FilterItem's title, to
 * QueryCursorLoader. onLoadFinished then creates or refreshes the ArtistListAdapter. Favorites
 * changes are posted through a Handler as a NotifyRunnable. Choosing or clearing a filter drops
 * the adapter so the next load builds a new one.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.goframework.ListFragmentBase;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.FavoritesListener;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.fixed.FixedTagFilter;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.widget.FilterItem;
import com.allevan.android.goevent.goframework.widget.cursor.CursorSource;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

/**
 * The Class ArtistListFragment displays the list of all artists.
 */
public class ArtistListFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, FavoritesListener {

    /**
     * Sort by title
     */
    private static final FilterItem TITLE_SORT;
    
    /**
     * Sort by the artists' sort order
     */
    private static final FilterItem ORDER_SORT;    

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Filled lazily by getPreferences, which needs an attached activity the first time it runs.
     */
    private FavoritesManager preferences;

    /**
     * The list adapter.
     */
    BaseAdapter adapter;

    static {
        // The sort strings are ORDER BY clauses over the loader query's column aliases. Only
        // TITLE_SORT carries a TitleMapper for letter sections. In ORDER_SORT, SortOrder IS NULL
        // ASC puts artists without a sort order last, since false (0) sorts before true (1).
        TITLE_SORT = new FilterItem(50903, "Title COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC", new TitleMapper());
        ORDER_SORT = new FilterItem(50904, "SortOrder IS NULL ASC, SortOrder ASC");
    }

    /**
     * Lets the tag change callback rebuild the list with the given filter.
     */
    static void setupListWithFilter(ArtistListFragment fragment, View view, BaseTagFilter filter, ListAdapter listAdapter) {
        // Lets RefreshCallback, a separate class, call setupList on the fragment.
        fragment.setupList(view, filter, true, listAdapter, true);
    }

    @Override
    protected FilterItem[] createFilters(Context context) {
    	// With the config flag off, only the title sort is offered.
    	boolean hasSortOrders = ConfigManager.getInstance(context).getBoolean("schedule_artist_with_sort_orders");
    	if (hasSortOrders) {
    		return new FilterItem[]{TITLE_SORT,ORDER_SORT};
    	} else {
    		return new FilterItem[]{TITLE_SORT};
    	}
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Results are ignored when the view is gone or the cursor is already closed. A null cursor
        // still gets through.
        if (getView() != null && (cursor == null || !cursor.isClosed())) {
            // The first load, and the first load after a filter change nulls the adapter, builds
            // and attaches a new adapter. Later loads only swap the cursor.
            if (adapter == null) {
                adapter = new ArtistListAdapter(this, getActivity(), cursor, "Id", getAdapterState());
                showContentWithAdapter(getView(), cursor, adapter);
            } else {
                ((CursorSource) adapter).setCursor(cursor);
                showContent(getView(), cursor);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        // Returns no loader when the fragment has no activity.
        if (getActivity() == null) {
            return null;
        }
        return new QueryCursorLoader(getActivity().getApplicationContext(), "SELECT Artists._id AS Id, Artists.title AS Title, Artists.subtitle AS Subtitle, 2 AS ObjectType, Artists.photo_suffix AS PhotoSuffix, Artists.sort_order AS SortOrder, Artists.tags AS Tags FROM Artists ##TAG_FILTER## ORDER BY ##SORT_ORDER##", getAdapterState(), false, getSelectedFilter().title);
    }

    @Override
    protected BaseTagFilter createAdapterState(Context context, TagChangeListener changeListener) {
        BaseTagFilter filter;
        Bundle args = getArguments();
        // Precedence follows the arguments: restricted tag ids give a FixedTagFilter. Otherwise
        // exclude ids give a SelectableTagFilter with both the filter and exclude arrays and
        // 51300. Otherwise a plain SelectableTagFilter is used, with null filter ids when there
        // are no arguments.
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            filter = new FixedTagFilter(context, changeListener, args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 2);
        } else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            filter = new SelectableTagFilter(context, changeListener, args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"), args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 2, 51300);
        } else {
            filter = new SelectableTagFilter(context, changeListener, args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 2);
        }
        return filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener registered here is removed in onDestroy.
        getPreferences().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.go_list_with_filter, container, false);
        // The RefreshCallback keeps this view, so later tag changes rebuild the list inside the
        // view created here.
        initAdapterState(getActivity().getApplicationContext(), new RefreshCallback(this, view));
        return view;
    }

    @Override
    public final void onFavoritesChanged(boolean empty) {
        // Posts rather than notifying directly, so the refresh runs on the handler's thread. The
        // runnable rechecks the activity and adapter when it runs.
        handler.post(new NotifyRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferences().removeListener(this);
    }

    private FavoritesManager getPreferences() {
        // Looked up once through the application context and then reused.
        if (preferences == null) {
            preferences = FavoritesManager.getInstance(getActivity().getApplicationContext());
        }
        return preferences;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        // Position 0 is the search row, so artist rows are offset by one. A click at position 3
        // reads cursor row 2.
        if (position == 0) {
            // Search item
            isSearchHandled();
        } else {
            // select an artist
            Cursor cursor = ((CursorSource) adapter).getCursor();
            cursor.moveToPosition(position - 1);

            Bundle extras = new Bundle();
            extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", a_2.getInt(cursor, "Id"));
            extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 2);
            // The id and type 2 are passed in the extras, and ScheduleRoutes picks the fragment
            // class for type 2.
            openFragment(this, ScheduleRoutes.getFragmentClass(2), extras);
        }
    }

    @Override
    public boolean isSearchHandled() {
        Bundle localBundle = new Bundle();
        // Search type 1283 is passed with the search request through the bundle.
        localBundle.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1283);
        getActivity().startSearch(null, false, localBundle, false);
        return true;
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        super.onFilterSelected(item);
        // Nulling the adapter makes onLoadFinished build a new one for the restarted loader.
        adapter = null;
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public final void onFilterCleared() {
        // Same reset as onFilterSelected, but without calling the superclass.
        adapter = null;
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public String getMetricsViewName() {
        // Produces "/schedule/artists".
        return String.format(Locale.US, "/schedule/%s", "artists");
    }
}
