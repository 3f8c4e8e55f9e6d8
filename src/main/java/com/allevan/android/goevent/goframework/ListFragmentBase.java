/*
 * Base for list screens with a filter bar, an optional search header and a StatefulView for empty
 * and error states. setupList wires these once per view. The layout must contain filter_view,
 * android list, stateful_view and top_bar_view. The showContent variants all route to
 * updateContent. It switches between the list and the StatefulView depending on whether the data
 * (a List or a Cursor) is null, empty or filled, and restores the list selection when a new
 * adapter is supplied. The instance is retained, so the tag filter state and the chosen filter
 * survive view recreation and are reapplied by the next setupList.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.gcframework.util.FastScrollHelper;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.indexer.BinarySearchIndexer;
import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.FilterBarListener;
import com.allevan.android.goevent.goframework.widget.FilterItem;
import com.allevan.android.goevent.goframework.widget.GOFilterBarView;
import com.allevan.android.linkopingstadsfest.R;

import java.util.List;

public abstract class ListFragmentBase extends BaseGoeventFragment implements
        AdapterView.OnItemClickListener, GoeventLifecycle, FilterBarListener {

    /**
     * Tag filter state, set once by whichever runs first, initAdapterState or setupList. It is
     * kept across view recreation.
     */
    private BaseTagFilter adapterState;
    /**
     * Filter shown as selected. It starts as the first entry from createFilters, changes through
     * onFilterSelected, and is reapplied by setupList.
     */
    private FilterItem selectedFilter = null;
    private GOFilterBarView filterBar;
    private boolean sortAscending;
    private boolean showHeader;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps adapterState and selectedFilter through configuration
        // changes.
        setRetainInstance(true);
    }

    protected abstract BaseTagFilter createAdapterState(final Context context, final TagChangeListener listener);

    protected abstract FilterItem[] createFilters(final Context context);

    /**
     * On a later call, for example after view recreation, the kept state is handed back to the
     * listener. On the first call the listener is notified here only when creation yields null.
     */
    protected final void initAdapterState(final Context context, final TagChangeListener adapter) {
        if(adapterState == null) {
            adapterState = createAdapterState(context, adapter);
            if(adapterState == null) {
                adapter.onTagChanged(null);
            }
        } else {
            adapter.onTagChanged(adapterState);
        }
    }

    public final void setupList(final View view,
            final BaseTagFilter tagsFilter, final boolean sortAscending,
            final ListAdapter adapter, final boolean showHeader) {
        // An existing state wins over the tagsFilter argument, so a recreated view keeps the
        // user's tags instead of a fresh filter.
        if(adapterState == null) {
            adapterState = tagsFilter;
        }

        // Create Filters
        final FilterItem[] filters = createFilters(view.getContext());
        // The default is chosen only on the first setup. For example, with filters [A, B], after
        // the user picks B and the view is recreated, B is reselected rather than A.
        if(selectedFilter == null && filters != null && filters.length > 0) {
            this.selectedFilter = filters[0];
        }

        this.sortAscending = sortAscending;
        this.showHeader = showHeader;

        filterBar = (GOFilterBarView) view.findViewById(R.id.filter_view);
        filterBar.setFilters(adapterState, filters);
        filterBar.setCallback(this);
        if (selectedFilter != null) {
            filterBar.selectSorter(selectedFilter);
        }

        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        ColorManager.getInstance(view.getContext()).applyDivider(listView);
        // The header is inflated against the list, so it gets list layout params, but it is not
        // attached. addHeaderView then adds it as a selectable row, which shifts every adapter
        // position by one, and the selection code below accounts for that.
        if(this.showHeader) {
            final LayoutInflater inflater =
                    (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View headerView = inflater.inflate(R.layout.go_search_list_header, listView, false);
            final TextView headerTextView = (TextView) headerView.findViewById(R.id.search_container_text);
            a_2.setBackground(headerTextView,
            ColorManager.getInstance(view.getContext()).
                    createStateDrawable("searchcontainer_background",
                            "searchcontainer_background_pressed",
                            "searchcontainer_background_pressed",
                            "searchcontainer_background_pressed", 0, true));
            headerTextView.setTextColor(ColorManager.getInstance(view.getContext()).getColor("searchcontainer_text"));
            final TextManager textManager = TextManager.getInstance(view.getContext());
            headerTextView.setText(textManager.getText(51100));
            headerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
            new ThemedBitmapDrawable(view.getContext(),
                    "gd_action_bar_search", "searchcontainer_text",
                    "searchcontainer_text"),
            null);

            listView.addHeaderView(headerView, null, true);
        }
        // The adapter may be null here and supplied later through showContentWithAdapter, which
        // also applies fast scroll.
        if(adapter != null) {
            listView.setAdapter(adapter);
            FastScrollHelper.applyFastScroll(listView, sortAscending);
        }
        // Initial empty-state texts. updateContent replaces the primary text to match
        // defaultMessage.
        final StatefulView statefulView = (StatefulView)view.findViewById(R.id.stateful_view);
        final TextManager textManager = TextManager.getInstance(view.getContext());
        statefulView.setPrimaryText(textManager.getText(50700));
        statefulView.setSecondaryText(textManager.getText(112));
        statefulView.setActions("design_general_empty");
    }

    protected final void showContent(final View view, final Object data) {
        updateContent(view, data, null, null, true);
    }

    public final void showContentWithSelection(final View view, final Object data, final BinarySearchIndexer<?> select, final boolean defaultMessage) {
        updateContent(view, data, null, select, defaultMessage);
    }

    protected final void showContentWithAdapter(final View view, final Object data, final ListAdapter adapter) {
        updateContent(view, data, adapter, null, true);
    }

    protected final void updateContent(final View view, final Object data, final ListAdapter adapter, final BinarySearchIndexer<?> select, final boolean defaultMessage) {
        // A null view, such as after the view was destroyed, turns the call into a no-op.
        if(view != null) {
            ListView listView = (ListView)view.findViewById(android.R.id.list);
            if(adapter != null) {
                listView.setAdapter(adapter);
                FastScrollHelper.applyFastScroll(listView, sortAscending);
            }
            StatefulView statefulView = (StatefulView)view.findViewById(R.id.stateful_view);

            if (data != null) {
                // Non-null data that is neither a List nor a Cursor leaves both null. The empty
                // check then fails and the list is shown.
                @SuppressWarnings("rawtypes")
                final List list = data instanceof List ? (List)data : null;
                final Cursor cursor = data instanceof Cursor ? (Cursor)data : null;

                // moveToFirst returns false for an empty cursor, and on a non-empty one it also
                // moves to the first row. With defaultMessage true the default text is shown and
                // the top bar is hidden. With false the alternative text is shown and the bar
                // stays visible.
                if((cursor != null && !cursor.moveToFirst()) || (list != null && list.size() == 0)) {
                    statefulView.setState(667);

                    statefulView.setVisibility(View.VISIBLE);
                    TextManager textManager = TextManager.getInstance(view.getContext());
                    statefulView.setPrimaryText(defaultMessage ? textManager.getText(50700) : textManager.getText(50704));
                    view.findViewById(R.id.top_bar_view).setVisibility(defaultMessage ? View.GONE : View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    statefulView.setVisibility(View.GONE);
                    view.findViewById(R.id.top_bar_view).setVisibility(View.VISIBLE);
                    // The click listener is set only once content is shown, so the empty state
                    // never dispatches item clicks.
                    listView.setOnItemClickListener(this);
                    listView.setVisibility(View.VISIBLE);
                }
                //handle selected id
                if(adapter != null) {
                    if(select != null) {
                        int index = select.findPosition();
                        // Negative results -1 and -2 fall back to the first row after the header.
                        // Otherwise the header offset is added. For example, with showHeader true,
                        // a position of 4 becomes 5 and -1 becomes 1. Without a header, 4 stays 4
                        // and -1 becomes 0.
                        if(index == -2 || index == -1) {
                            index = showHeader ? 1 : 0;
                        } else {
                            index += listView.getHeaderViewsCount();
                        }
                        listView.setSelection(index);
                    } else {
                        listView.setSelection(showHeader ? 1 : 0);
                    }
                }
            } else {
                // Null data is treated as a failed request. It is logged to analytics when
                // attached and shown with the same empty-state layout.
                if(this.getActivity() != null) {
                    Analytics.getInstance(getActivity()).trackException("Request failed in " + this.toString());
                }
                statefulView.setState(667);
                statefulView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                TextManager textManager = TextManager.getInstance(view.getContext());
                statefulView.setPrimaryText(defaultMessage ? textManager.getText(50700) : textManager.getText(50704));
                view.findViewById(R.id.top_bar_view).setVisibility(defaultMessage ? View.GONE : View.VISIBLE);
            }
        }
    }

    public final BaseTagFilter getAdapterState() {
        return adapterState;
    }

    public final FilterItem getSelectedFilter() {
        return selectedFilter;
    }

    protected final GOFilterBarView getFilterBar() {
        return filterBar;
    }

    @Override
    public void onFilterSelected(final FilterItem item) {
        // Only records the choice so setupList can reapply it. It does not reload content itself.
        this.selectedFilter = item;
    }

}
