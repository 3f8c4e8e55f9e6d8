/*
 * Shows the synced video list: VideosService fills the Videos provider, a CursorLoader reads it in
 * sort_order, and VideosAdapter renders the rows. A StatefulView next to the list is set to state
 * 669 at creation and when data changes outside a refresh, 666 when a load returns rows, 667 when
 * it returns none, and 668 on reload. Tapping a row stops audio, records a screen view and opens
 * the video URL with ACTION_VIEW. The instance is retained, so view fields are cleared in
 * onDestroyView and every UI callback checks them for null.
 */
package com.allevan.android.goevent.modules.videos;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.SyncingFragment;
import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.provider.Videos;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

public class VideosFragment extends SyncingFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	/**
	 * Set when a refresh restarts the loader and cleared on reload; while it is set,
	 * onDataStateChanged leaves the list and state alone.
	 */
	private boolean refreshing = false;

    private VideosAdapter adapter;

    private ListView listView;

    private StatefulView statefulView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        final View view = inflateView(inflater, R.layout.go_list_with_refresh, container);

        adapter = new VideosAdapter(this,getActivity());
        listView = (ListView)view.findViewById(android.R.id.list);
        ColorManager.getInstance(getActivity().getApplicationContext()).applyDivider(listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        statefulView = (StatefulView)view.findViewById(R.id.stateful_view);
        statefulView.setProgressText(textManager.getText(110));
        statefulView.setSecondaryText(textManager.getText(112));
        statefulView.setSecondarySubtext(textManager.getText(50702));
        statefulView.setPrimaryText(textManager.getText(105800));
        statefulView.setActions("design_general_empty");
        // Initial state, kept until a load finishes or a sync callback changes it.
        statefulView.setState(669);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared because the retained fragment outlives its views; the null checks in the state
        // and load callbacks depend on this.
        listView = null;
        statefulView = null;
    }

    @Override
    protected final void onDataStateChanged(boolean tracingClick, Bundle options) {

        super.onDataStateChanged(tracingClick, options);

        // Acts only when the flag argument is true, no refresh is in progress and the views exist;
        // during a refresh the list stays visible until onLoadFinished updates it.
        if (!refreshing && tracingClick && statefulView != null && listView != null) {

            statefulView.setState(669);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onRefreshStateChanged(boolean tracingClick, Bundle options) {

        super.onRefreshStateChanged(tracingClick, options);

        if (tracingClick && getActivity() != null) {

            refreshing = true;
            // Uses the activity's LoaderManager with the fixed id 260, so restarting replaces any
            // earlier loader with that id and runs onCreateLoader again to read the freshly synced
            // rows.
            getActivity().getLoaderManager().restartLoader(260, Bundle.EMPTY, this);
        }

    }

    @Override
    protected final void onReloadStateChanged(boolean tracingClick, Bundle options) {

        super.onReloadStateChanged(tracingClick, options);

        if (tracingClick && statefulView != null && listView != null) {

            // Resets the flag so that later data changes may hide the list again.
            refreshing = false;
            statefulView.setState(668);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle extras) {

        // There is no selection, so every stored video is listed, ordered by sort_order and thus
        // in the feed's document order.
        return new CursorLoader(getActivity(), Videos.contentUri ,VideoColumns.COLUMNS,null,null,"sort_order ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {

        final Cursor data = (Cursor)o;

        if (statefulView != null && listView != null) {

            // A null or empty cursor sets state 667 and hides the list, while any row sets 666 and
            // shows it; the adapter receives the cursor in both cases.
            if (data != null && data.getCount() != 0) {

                statefulView.setState(666);
                listView.setVisibility(View.VISIBLE);

            } else {

                statefulView.setState(667);
                listView.setVisibility(View.GONE);
            }
        }

        if (adapter != null) {

            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

        if (adapter != null) {

            // Drops the adapter's reference so the old cursor is no longer read.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Indexes 1 and 4 are goevent_id and video_url in VideoColumns.COLUMNS; the cursor is
        // moved to the click position before reading them.
        final Cursor data = adapter.getCursor();
        data.moveToPosition(position);

        final Context context = getActivity().getApplicationContext();
        // Stops any audio playback before the video is opened.
        AudioPlayerManager.getInstance();
        AudioPlayerManager.stopPlayback();
        // Example: a goevent_id of 42 gives the screen name "/media/video/42".
        Analytics.getInstance(context).trackScreen(
                String.format(Locale.US, "/media/video/%d", data.getInt(1)));

        // The video URL goes to whichever activity handles ACTION_VIEW for that URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data.getString(4)));
        startActivity(intent);
    }

    @Override
    protected final Intent createSyncIntent() {

        // Names VideosService as the sync target that SyncingFragment starts.
        return new Intent(getActivity().getApplicationContext(), VideosService.class);
    }

    @Override
    protected final boolean shouldSyncOnCreate() {

        return true;
    }

    @Override
    protected final boolean shouldRetainInstance() {

        return true;
    }

    @Override
    protected final String getMetricsViewName() {

        return "/media/videos";
    }

}
