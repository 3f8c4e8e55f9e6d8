/*
 * Shows one RSS feed as a list and opens an item when it is tapped. The feed type comes from the
 * fragment arguments and is cached by getFeedType. It drives the sync intent sent to RssService,
 * the loader's rss_type filter and the metrics paths. LoaderListFragment reaches the list,
 * adapter, stateful view and messages through the overridden getters; the view getters return
 * non-null only after onCreateView. Taps read the adapter's cursor and open either the item's HTML
 * content or its URL.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.LoaderListFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.provider.ProviderContract;
import com.allevan.android.goevent.goframework.provider.RssColumns;
import com.allevan.android.goevent.goframework.web.WebFragment;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;
import java.util.Locale;

public class RssFragment extends LoaderListFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private RssAdapter adapter;
    private StatefulView statefulView;
    private FeedType feedType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, R.layout.go_list_with_refresh, container);

        // Managers
        TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        // Adapter
        adapter = new RssAdapter(this, getActivity().getApplicationContext());

        listView = (ListView) view.findViewById(android.R.id.list);
        ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(listView);
        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        // The stateful view's texts come from TextManager by numeric key; key 50702 is also the
        // one getErrorMessage returns.
        statefulView.setProgressText(textManager.getText(110));
        statefulView.setSecondaryText((CharSequence) textManager.getText(112));
        statefulView.setSecondarySubtext(textManager.getText(50702));
        statefulView.setPrimaryText((CharSequence) textManager.getText(102900));
        statefulView.setActions("design_general_empty");
        statefulView.setState(669);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleanup
        listView = null;
        // From here on getListView and getStatefulView return null until onCreateView runs again;
        // the adapter and the cached feed type are kept.
        statefulView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        // The list position maps directly to the cursor row, so the cursor is moved there before
        // columns 1, 4, 5, 6 and 8 are read.
        cursor.moveToPosition(position);

        // Column 5 holds content. When it is non-empty, or the feed is GO_MANAGER_NEWS even with
        // empty content, the item opens in RssItemHtmlFragment; otherwise the URL in column 6
        // opens in WebFragment.
        if (!TextUtils.isEmpty(cursor.getString(5)) || getFeedType().equals(FeedType.GO_MANAGER_NEWS)) { // Open item
            Bundle bundle = new Bundle();
            // Metrics
            String title = cursor.getString(1);
            // The metric path is "/social/rss/", then the feed's metric name, then "/item/", then
            // the URL-encoded title; Locale.US keeps the formatting the same on every device
            // locale.
            bundle.putString("com.allevan.android.goevent.extra.METRIC_VIEW",
                    String.format(Locale.US, "/social/rss/%s/item/%s", getFeedType().getMetricName(), Analytics.urlEncode(title)));
            bundle.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE", title);
            Date date = SqliteUtils.parseDateTime(cursor.getString(8));
            // A date that doesn't parse is passed as an empty string here, while the list cell
            // gets null.
            bundle.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_DATE",
                    date == null ? "" : DateUtils.formatWith(getActivity().getApplicationContext(), DateFormatStyle.EEEEdMMMMyyyyHHmm, date));
            bundle.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_CONTENT", cursor.getString(5));
            bundle.putString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE", cursor.getString(4));

            openFragment(this, RssItemHtmlFragment.class, bundle);
        } else { // Open item url
            Bundle bundle = new Bundle();
            bundle.putString("com.allevan.android.goevent.extra.METRIC_VIEW",
                    String.format(Locale.US, "/social/rss/%s/item/%s", getFeedType().getMetricName(), Analytics.urlEncode(cursor.getString(1))));
            bundle.putString("com.allevan.android.goevent.extra.URL", cursor.getString(6));
            openFragment(this, WebFragment.class, bundle);
        }
    }

    private FeedType getFeedType() {
        if (feedType == null) { // Cache FeedType
            // A missing or null FEED_TYPE extra falls back to RSS_2; getArguments() must be
            // non-null, and a value of another type fails the cast.
            feedType = (FeedType) (getArguments().getSerializable("com.allevan.android.goevent.extra.FEED_TYPE") == null ? FeedType.RSS_2 : getArguments().getSerializable("com.allevan.android.goevent.extra.FEED_TYPE"));
            if (feedType == null) {
                feedType = FeedType.RSS_2;
            }
        }
        return feedType;
    }

    @Override
    protected final Intent createSyncIntent() {
        Intent intent = new Intent(getActivity().getApplicationContext(), RssService.class);
        // The same feed type goes to RssService, so the sync targets the feed this list shows.
        intent.putExtra("com.allevan.android.goevent.extra.FEED_TYPE", getFeedType());
        return intent;
    }

    @Override
    protected final boolean shouldSyncOnCreate() {
        return true;
    }

    @Override
    protected final StatefulView getStatefulView() {
        return statefulView;
    }

    @Override
    protected final ListView getListView() {
        return listView;
    }

    @Override
    protected final CursorAdapter getCursorAdapter() {
        return adapter;
    }

    @Override
    protected final String getErrorMessage() {
        return TextManager.getInstance(getActivity().getApplicationContext()).getText(50702);
    }

    @Override
    protected final String getNewItemsMessage(int nbNewItems) {
        return TextManager.getInstance(getActivity().getApplicationContext()).getPluralText(20016, nbNewItems, nbNewItems);
    }

    @Override
    public  Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filtered on rss_type equal to the absolute hashCode of the feed key and sorted
        // newest first; a key "ab" hashes to 97*31+98 = 3105, which gives "rss_type=3105".
        // Math.abs leaves Integer.MIN_VALUE negative.
        Loader<Cursor> loader = new CursorLoader(
                getActivity(),
                ProviderContract.CONTENT_URI,
                RssColumns.projection,
                "rss_type=" + Math.abs(getFeedType().getFeedKey(getActivity().getApplicationContext()).hashCode()),
                null,
                "date DESC");

        // args must be non-null here; a missing count reads as 0 and becomes the scroll offset.
        setScrollOffset(args.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS"));

        return loader;
    }


    @Override
    protected final int getLoaderId() {
        return 21;
    }



    // Metrics
    @Override
    public final String getMetricsViewName() {
        return String.format(Locale.US, "/social/rss/%s", getFeedType().getMetricName());
    }
}
