/*
 * Shows one album's photos in a grid and lets the user add photos with the camera. Sync callbacks
 * from the base class drive the screen: onRefreshStateChanged restarts the cursor loader for the
 * album, and onLoadFinished feeds the adapter and switches between the grid and the stateful view.
 * The data and reload callbacks put the stateful view into states 669 and 668, and the loading
 * flag links them. A toolbar icon starts the camera with request code 65278, and its result
 * forwards the stored file path to PhotoSendActivity. Tapping a cell opens the pager at that
 * position.
 */
package com.allevan.android.goevent.modules.photos;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.allevan.android.goevent.gcframework.util.ResultCallback2;
import com.allevan.android.goevent.gcframework.widget.GCToolbar;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.gcframework.widget.ToolbarListener;
import com.allevan.android.goevent.goframework.SyncingFragment;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.provider.Photos;
import com.allevan.android.goevent.modules.photobooth.PhotoFileNames;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.linkopingstadsfest.R;

import java.io.File;
import java.util.Locale;

public class PhotosFragment extends SyncingFragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, ResultCallback2, ToolbarListener {

    private PhotosAdapter adapter;

    private StatefulView statefulView;
    private GridView gridView;

    /**
     * Local album key used for the content URI and the sync intent; -1 when the argument is
     * missing, which stops onRefreshStateChanged from loading.
     */
    private int albumId;
    /**
     * Album key passed to the sync service, analytics, the send screen and the pager.
     */
    private String albumGoeventId;
    private String albumTitle;

    /**
     * Path the camera is asked to write to; saved in onSaveInstanceState so onActivityResult can
     * still send it after the fragment is recreated.
     */
    private String pendingPhotoPath;

    /**
     * Set when a refresh starts a load and cleared on reload; while it is set, onDataStateChanged
     * leaves the view alone.
     */
    private boolean loading = false;

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        Cursor data = (Cursor) object;
        // The view fields are null between onDestroyView and the next onCreateView, so only the
        // adapter is updated then.
        if (statefulView != null && gridView != null) {
            // A null cursor and an empty one both get state 667 and a hidden grid; one row or more
            // shows the grid with state 666.
            if (data == null || data.getCount() == 0) {
                statefulView.setState(667);
                gridView.setVisibility(View.GONE);
            } else {
                statefulView.setState(666);
                gridView.setVisibility(View.VISIBLE);
            }
        }
        // swapCursor does not close the old cursor; the loader owns and closes the cursors it
        // delivers.
        adapter.swapCursor(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments give the defaults; a path stored by onSaveInstanceState replaces the argument
        // path, so a capture started before recreation keeps its file.
        albumId = getArguments().getInt("com.allevan.android.goevent.extra.ALBUM_ID", -1);
        albumGoeventId = getArguments().getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID");
        albumTitle = getArguments().getString("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE");
        pendingPhotoPath = getArguments().getString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH");
        if (savedInstanceState != null) {
            pendingPhotoPath = savedInstanceState.getString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH", pendingPhotoPath);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.allevan.android.goevent.extra.EXTRA_PENDING_PHOTO_PATH", pendingPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, R.layout.photos_list, container);

        // Each new view gets a fresh adapter, which stays empty until the next load finishes.
        adapter = new PhotosAdapter(getActivity());
        gridView = (GridView) view.findViewById(R.id.photos_gridview);
        gridView.setEmptyView(view.findViewById(android.R.id.empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

        statefulView = (StatefulView) view.findViewById(R.id.stateful_view);
        statefulView.setProgressText(textManager.getText(110));
        statefulView.setSecondaryText(textManager.getText(112));
        statefulView.setSecondarySubtext(textManager.getText(50702));
        statefulView.setPrimaryText(textManager.getText(50705));
        statefulView.setActions("design_general_empty");
        // Starts in state 669 until a sync or load callback picks another state.
        statefulView.setState(669);

        // Albums open to uploads get the toolbar with the add-photo icon.
        if (getArguments().getBoolean("com.allevan.android.goevent.extra.EXTRA_ALBUM_CAN_UPLOAD")) {
            new GCToolbar(getActivity(), this).attachTo(view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the fragment can outlive its views; every callback null-checks these
        // fields before using them.
        gridView = null;
        statefulView = null;
    }

    @Override
    protected final void onDataStateChanged(boolean connected, Bundle extras) {
        super.onDataStateChanged(connected, extras);
        // Skipped while a load started by a refresh is pending, so a data-state change does not
        // hide a grid that is about to be filled.
        if (!loading && connected && statefulView != null && gridView != null) {
            statefulView.setState(669);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onRefreshStateChanged(boolean connected, Bundle extras) {
        super.onRefreshStateChanged(connected, extras);
        // Loads only with a connection and a known album id. restartLoader with id 258 drops any
        // earlier query for that id and calls onCreateLoader again.
        if (connected && albumId != -1) {
            if (getActivity() != null) {
                loading = true;
                if (connected && gridView != null) {
                    gridView.setVisibility(View.VISIBLE);
                    getActivity().getLoaderManager().restartLoader(258, Bundle.EMPTY, this);
                }
            }
        }
    }

    @Override
    protected final void onReloadStateChanged(boolean connected, Bundle extras) {
        super.onReloadStateChanged(connected, extras);
        if (connected && statefulView != null && gridView != null) {
            // Clearing the flag lets later data-state changes reset the view again.
            loading = false;
            gridView.setVisibility(View.GONE);
            statefulView.setState(668);
        }
    }

    @Override
    public final void onToolbarChanged(GCToolbar toolbar) {
        // Adds the one action icon whose id onIndexChanged handles.
        toolbar.addToolbarIcon("gd_action_bar_export", R.id.action_bar_export, TextManager.getInstance(getActivity().getApplicationContext()).getText(102407));
    }

    @Override
    public final void onIndexChanged(int index) {

        switch (index) {

            case R.id.action_bar_export:
                final long timestamp = System.currentTimeMillis();
                // The file name comes from the current time; the path is stored before the camera
                // starts so the result handler can find it.
                pendingPhotoPath = PhotoFileNames.createFileName(getActivity().getApplicationContext(), timestamp);
                final File file = new File(pendingPhotoPath);
                try {
                    Uri outputFileUri = null;
                    // Creates the parent folders and the empty target file when they are absent,
                    // then gives the camera the file's URI as its output location.
                    if (!file.exists()) {
                        file.getParentFile();
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        outputFileUri = Uri.fromFile(file);
                    }

                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    // Request code 65278 is the one onActivityResult checks for.
                    startActivityForResult(intent, 65278);
                } catch (Exception e) {
                    android.support.v4.content.a_2.showShortToast(getActivity().getApplicationContext(),
                            TextManager.getInstance(getActivity().getApplicationContext()).getText(106105), "ERROR_DEFAULT");
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the camera request is handled; results for any other request code are ignored.
        if (requestCode == 65278) {
            switch (resultCode) {

                // Camera Taken
                case Activity.RESULT_OK:

                    // Each capture is recorded twice: a user_photo event keyed by album, and a
                    // photo_taken event with parameters.
                    Analytics.getInstance(getActivity().getApplicationContext())
                            .trackEvent("user_photo",
                                    "take",
                                    albumGoeventId);

                    Bundle params = new Bundle();
                    params.putString("event_type", "photo");
                    Analytics.getInstance(getActivity().getApplicationContext())
                            .trackEventWithParams("photo_taken", params);

                    final TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());

                    // Hands the captured file path and the album title and id to
                    // PhotoSendActivity.
                    final Intent intent = new Intent(getActivity().getApplicationContext(), PhotoSendActivity.class);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", albumTitle);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumGoeventId);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", pendingPhotoPath);
                    intent.putExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", false);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        android.support.v4.content.a_2.showShortToast(getActivity().getApplicationContext(),
                                textManager.getText(51602), "ERROR_DEFAULT");
                    }
                    break;

                // Cancel and any other result code leave the created file and the stored path
                // untouched.
                case Activity.RESULT_CANCELED:
                case Activity.RESULT_FIRST_USER:
                default:
                    // Do nothing
                    break;
            }
        }
    }

    @Override
    protected final Intent createSyncIntent() {
        // The sync service receives both album ids.
        final Intent syncIntent = new Intent(getActivity().getApplicationContext(), PhotosService.class);
        syncIntent.putExtra("com.allevan.android.goevent.extra.ALBUM_ID", albumId);
        syncIntent.putExtra("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", albumGoeventId);
        return syncIntent;
    }

    @Override
    protected final boolean shouldSyncOnCreate() {
        return true;
    }

    @Override
    protected final boolean shouldRetainInstance() {
        // Asks the base class to keep this instance, and its fields, across recreation; the view
        // references are cleared in onDestroyView.
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        // Queries the album's photo URI with the shared column list and no selection, ordered by
        // sort_order ascending.
        final CursorLoader loader = new CursorLoader(
                getActivity(),
                Photos.buildAlbumPhotosUri(albumId),
                PhotoColumns2.COLUMNS,
                null,
                null,
                "sort_order ASC");
        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the cursor before the loader closes it, so the grid never reads a closed
        // cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Cursor cursor = adapter.getCursor();
        // Taps are ignored when there is no data; the tapped grid position becomes the pager's
        // starting photo.
        if (cursor != null && cursor.getCount() != 0) {
            final Bundle bundle = new Bundle();
            bundle.putString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID", albumGoeventId);
            bundle.putInt("com.allevan.android.goevent.extra.EXTRA_PHOTO_POSITION", position);
            bundle.putInt("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", albumId);

            final Intent intent = DeepLinkRouter.createIntentWithArgs(getActivity(), PhotoPagerFragment.class, bundle);
            startActivity(intent);
        }
    }

    @Override
    public final String getMetricsViewName() {
        // For album id abc this gives /media/album/abc; without arguments the name is
        // NO_ANALYTICS.
        return getArguments() == null ? "NO_ANALYTICS"
                : String.format(Locale.US, "/media/album/%s", getArguments().getString("com.allevan.android.goevent.extra.ALBUM_GOEVENT_ID"));
    }

}
