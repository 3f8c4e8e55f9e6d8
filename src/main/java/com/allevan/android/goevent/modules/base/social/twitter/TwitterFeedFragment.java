/*
 * Lists stored tweets newest first and offers a compose button in the toolbar. A TwitterService
 * sync is requested on creation. onCreateLoader reads the new-item count under the key
 * TwitterService writes into its result bundle and uses it to set the scroll offset. The list,
 * adapter and stateful view reach LoaderListFragment through the getter overrides, and the view
 * references are dropped in onDestroyView.
 */
package com.allevan.android.goevent.modules.base.social.twitter;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.LoaderListFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.provider.TweetColumns;
import com.allevan.android.goevent.goframework.provider.Tweets;
import com.allevan.android.goevent.goframework.util.TweetShare;
import com.allevan.android.linkopingstadsfest.R;

/**
 * List view displaying the twitter feed of a chosen account or search by hashtag
 */
public class TwitterFeedFragment extends LoaderListFragment implements ToolbarListener {
    private ListView listView = null;
    private TwitterFeedAdapter adapter = null;
    private StatefulView statefulView = null;
    /**
     * Null-checked in both toolbar callbacks, so the compose icon and action exist only once
     * onCreate has built it.
     */
    private TweetShare composer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar's themed context keeps the composer's UI in the action bar theme. The
        // configured hashtag setting is handed to the composer.
        this.composer = new TweetShare(getActivity().getActionBar().getThemedContext(), ConfigManager.getInstance(getActivity().getApplicationContext()).getString("twitter_hashtag_added"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout must contain android.R.id.list and stateful_view, because both lookups below
        // are cast without checks.
        View v = this.inflateView(inflater, R.layout.go_list_with_refresh, container);
        GCToolbar toolbar = new GCToolbar(getActivity(), this);
        toolbar.attachTo(v);

        TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        // A new adapter is made for every created view, so a recreated view starts without a
        // cursor.
        adapter = new TwitterFeedAdapter(this, getActivity());

        listView = (ListView) v.findViewById(android.R.id.list);
        ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(listView);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setFastScrollEnabled(true);

        statefulView = (StatefulView) v.findViewById(R.id.stateful_view);

        statefulView.setProgressText(textManager.getText(110));
        statefulView.setSecondaryText(textManager.getText(112));
        statefulView.setSecondarySubtext(textManager.getText(50702));
        statefulView.setPrimaryText(textManager.getText(105600));
        statefulView.setPrimaryAction("design_general_empty");
        // Starts in the progress state.
        statefulView.setState(669);

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing these lets the old view hierarchy be freed. Until onCreateView runs again,
        // getListView and getStatefulView return null.
        listView = null;
        statefulView = null;
    }

    @Override
    protected final Intent createSyncIntent() {
        return new Intent(getActivity().getApplicationContext(), TwitterService.class);
    }

    @Override
    protected final boolean shouldSyncOnCreate() {
        // Always true, so a sync intent for TwitterService is requested whenever the fragment is
        // created.
        return true;
    }

    @Override
    public final void onToolbarChanged(final GCToolbar toolbar) {
        if (composer != null)
            toolbar.addToolbarIcon("gd_action_bar_compose", R.id.action_bar_compose, TextManager.getInstance(getActivity().getApplicationContext()).getText(105601));
    }

    @Override
    public final void onIndexChanged(final int index) {
        // Only the compose icon is handled, and any other toolbar index does nothing.
        switch (index) {
            case R.id.action_bar_compose:
                if (composer != null)
                    composer.tweet(getActivity());
                break;
        }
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
    protected final String getNewItemsMessage(int nb) {
        // nb is both the plural quantity and the format argument. For example, 3 selects the
        // plural form and fills in 3.
        return TextManager.getInstance(getActivity().getApplicationContext()).getPluralText(20015, nb, nb);
    }

    /* (non-Javadoc)
     * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // With no selection every stored tweet is loaded, sorted newest first by created_at.
        CursorLoader loader =  new CursorLoader(getActivity(), Tweets.CONTENT_URI, TweetColumns.projection, null, null, "created_at DESC");

        // args must not be null. A missing count reads as 0, which is then passed to
        // setScrollOffset.
        int newItems = args.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS");
        setScrollOffset(newItems);

        return loader;
    }

    @Override
    protected final int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    public final String getMetricsViewName() {
        return "/social/twitter/list";
    }

    /**
     * Identifies this fragment's loader to the LoaderManager.
     */
    private final static int LOADER_ID = 20;
}
