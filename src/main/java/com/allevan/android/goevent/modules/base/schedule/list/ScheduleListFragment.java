/*
 * Shows the filterable, searchable list of events. The loader query is built from the tag filter
 * state and the selected sort filter. The first finished load creates a ScheduleAdapter, later
 * loads swap its cursor, and choosing or clearing a filter drops the adapter and restarts loader 2
 * so the next load builds a fresh one. Tag changes arrive through ScheduleReloadListener and
 * favorites changes through an AdapterRefresher posted to a handler; both read the package-private
 * adapter field.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.allevan.android.goevent.deeplink.ScheduleRoutes;
import com.allevan.android.goevent.goframework.ListFragmentBase;
import com.allevan.android.goevent.goframework.loader.QueryCursorLoader;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.filter.fixed.FixedTagFilter;
import com.allevan.android.goevent.goframework.filter.show.SelectableTagFilter;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.FavoritesListener;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.widget.FilterItem;
import com.allevan.android.goevent.goframework.widget.cursor.CursorSource;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

/**
 * 
 * Fragment to display the list of schedule events.
 * 
 */
public class ScheduleListFragment extends ListFragmentBase implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener,
        FavoritesListener {
    /**
     * Both columns compare with the localized collation, and the factory supplies letter sections
     * over Title.
     */
    private static final FilterItem titleSortSpec = new FilterItem(50903, "Title COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC", new TitleItemFactory());
    /**
     * Rows with a null SortOrder sort last, because IS NULL gives 0 for set values and 1 for null;
     * for example 3, NULL, 1 orders as 1, 3, NULL.
     */
    private static final FilterItem sortOrderSpec = new FilterItem(50904, "SortOrder IS NULL ASC, SortOrder ASC");

    /**
     * Null until the first load finishes and again after each filter change; onLoadFinished uses
     * null to decide whether to build a new adapter.
     */
    BaseAdapter adapter;
    private FavoritesManager settingsManager;
    /**
     * Bound to the looper of the thread that constructs the fragment; favorites callbacks are
     * posted through it.
     */
    private Handler handler = new Handler();

    // Gives the tag change listener access to the inherited filter binding.
    static void applyTagFilter(ScheduleListFragment fragment, View view, BaseTagFilter tagFilter, ListAdapter listAdapter) {
        // Passes the new tag filter and the current adapter, which may still be null, to
        // setupList.
        fragment.setupList(view, tagFilter, true, listAdapter, true);
    }

    @Override
    protected final FilterItem[] createFilters(Context context) {
        // Without the schedule_event_with_sort_orders flag, the title sort is the only choice.
        return (ConfigManager.getInstance(context).getBoolean("schedule_event_with_sort_orders")) ? new FilterItem[] {
            titleSortSpec,
            sortOrderSpec
        } : new FilterItem[] {
            titleSortSpec
        };
    }

    @Override
    protected final BaseTagFilter createAdapterState(final Context context, final TagChangeListener taglistener) {
        BaseTagFilter state;

        final Bundle arguments = getArguments();
        // Restricted tags take precedence over exclusions, which take precedence over plain filter
        // ids; a missing FILTER_TAG_IDS key gives null from getIntArray.
        if (arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            final int[] preappliedTag = arguments.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS");
            state = new FixedTagFilter(context, taglistener, preappliedTag, 0);
        } else if (arguments != null && arguments.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            final int[] filters = arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS");
            final int[] exclusions = arguments.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS");
            state = new SelectableTagFilter(context, taglistener, filters, exclusions, 0, 51300);
        } else {
            final int[] filters = (arguments != null) ? arguments.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null;
            state = new SelectableTagFilter(context, taglistener, filters, 0);
        }

        return state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so changes are received between those two
        // callbacks.
        getSettingsManager().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.go_list_with_filter, container, false);

        // The listener keeps this inflated view so that tag changes rebind this list.
        initAdapterState(getActivity().getApplicationContext(), new ScheduleReloadListener(this, view));

        return view;
    }

    @Override
    public final void onFavoritesChanged(boolean isFavorite) {
        // Posting defers the refresh to the handler's thread, and AdapterRefresher checks the
        // activity and adapter again when it runs, since either may change before then.
        handler.post(new AdapterRefresher(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSettingsManager().removeListener(this);
    }

    private FavoritesManager getSettingsManager() {
        if (settingsManager == null) {
            // Cached on first use, which needs an attached activity at that moment.
            settingsManager = FavoritesManager.getInstance(getActivity().getApplicationContext());
        }
        return settingsManager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // Position 0 is the search entry; other positions take Id from the adapter's cursor
            // and open the type 0 detail route.
            if (position == 0) {
                isSearchHandled();
            } else {
                Cursor cursor = ((CursorSource) adapter).getCursor();

                Bundle args = new Bundle();
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", android.support.v4.content.a_2.getInt(cursor, "Id"));
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 0);

                openFragment(this, ScheduleRoutes.getFragmentClass(0), args);
            }
        }
    }

    @Override
    public final boolean isSearchHandled() {
        final Bundle appData = new Bundle();
        appData.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1281);

        // Search type 1281 travels in appData, and the method always reports the search as
        // handled.
        getActivity().startSearch(null, false, appData, false);
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;

        // Returns null when detached. The ##TAG_FILTER## and ##SORT_ORDER## markers are left in
        // the SQL for QueryCursorLoader, which is given the tag filter state and the selected
        // filter's title.
        if (getActivity() != null) {
            loader = new QueryCursorLoader(
                    getActivity().getApplicationContext(), "SELECT Events._id AS Id, Events.title AS Title, Events.subtitle AS Subtitle, 0 AS ObjectType, Events.photo_suffix AS PhotoSuffix, Events.sort_order AS SortOrder, Events.tags AS Tags FROM Events ##TAG_FILTER## ORDER BY ##SORT_ORDER##", getAdapterState(), false, getSelectedFilter().title);
        }

        return loader;
    }

    @Override
    public final void onFilterSelected(final FilterItem filter) {
        super.onFilterSelected(filter);

        // Dropping the adapter makes the next onLoadFinished build a new one, whose
        // createImageField picks up the newly selected filter.
        adapter = null;
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public final void onFilterCleared() {
        // The same reset as a selection, without the super call.
        adapter = null;
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        if (getView() != null && getActivity() != null) {
            // A closed cursor is ignored; a null cursor is still handed to the adapter.
            if (cursor == null || !cursor.isClosed()) {
                if (adapter == null) {
                    // No previous adapter, we create one.
                    adapter = new ScheduleAdapter(this, getActivity(), cursor, "Id", getAdapterState());
                    showContentWithAdapter(getView(), cursor, adapter);
                } else {
                    // Renew the cursor in the adapter, and update the list.
                    ((CursorSource) adapter).setCursor(cursor);
                    showContent(getView(), cursor);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public final String getMetricsViewName() {
        // Always yields /schedule/events.
        return String.format(Locale.US, "/schedule/%s", "events");
    }
}
