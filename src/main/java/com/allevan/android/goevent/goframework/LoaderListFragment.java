/*
 * Base for cursor-backed lists that restart their loader through the activity's LoaderManager when
 * SyncingFragment reports a data, refresh or reload state change. The result goes into the
 * subclass's adapter, list and StatefulView. loadState records why the last load started, so
 * onLoadFinished can choose the empty-state code and decide whether an error toast is due. Toasts
 * that arrive while paused or before initialization are parked in pendingAction (1 for new items
 * with pendingCount, -1 for an error). onResume or setInitialized shows them later. Each parking
 * overwrites the previous one, so only the latest pending toast is shown.
 */
package com.allevan.android.goevent.goframework;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;

public abstract class LoaderListFragment extends SyncingFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Becomes true on the first finished load and resets in onActivityCreated. It stops
     * onDataStateChanged from restarting the loader once data has arrived.
     */
    private boolean loaded = false;
    private LoadState loadState = LoadState.NONE;
    /**
     * scrollOffset shifts the first visible row after a cursor swap. pendingAction 0 means no
     * parked toast.
     */
    private int scrollOffset = 0, pendingAction = 0, pendingCount = 0;

    @Override
    protected final boolean shouldRetainInstance() {
        return true;
    }

    protected abstract int getLoaderId();

    protected abstract CursorAdapter getCursorAdapter();

    protected abstract ListView getListView();

    protected abstract StatefulView getStatefulView();

    protected abstract String getErrorMessage();

    protected abstract String getNewItemsMessage(final int newItemsCount);

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        final Cursor cursor = (Cursor) data;

        this.loaded = true;

        final StatefulView statefulView = this.getStatefulView();
        final ListView lv = this.getListView();

        if(statefulView != null && lv != null) {
            // An empty or null cursor shows the StatefulView: 667 when no load is in progress,
            // otherwise the LOADING or ERROR code.
            if(cursor == null || cursor.getCount() == 0) {
                statefulView.setState(LoadState.NONE.equals(loadState)
                        ? 667 : loadState.code);
                lv.setVisibility(View.GONE);
            } else {
                // A reload flagged as an error that still returned rows shows the error toast now
                // if the fragment is visible, or parks it for later.
                if(LoadState.ERROR.equals(loadState)) {
                    if(isInitialized() && !paused) {
                        this.showErrorToast();
                    } else {
                        pendingAction = -1;
                    }
                }

                // The state is reset once rows are shown, so a later empty result uses the plain
                // empty code 667.
                this.loadState = LoadState.NONE;
                statefulView.setState(666);
                lv.setVisibility(View.VISIBLE);
            }
        }

        final CursorAdapter adapter = this.getCursorAdapter();
        if (adapter != null) {
            // The count is taken before the swap, so the first fill (count 0) keeps the default
            // top position. Later swaps move the list by scrollOffset; for example, first visible
            // row 10 with offset 3 selects row 13.
            final int cursorCount = adapter.getCount();
            adapter.swapCursor(cursor);
            if (cursorCount != 0 && lv != null) {
                final int selectedPosition = lv.getFirstVisiblePosition();
                lv.setSelection(selectedPosition + scrollOffset);
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Reset before super so that the new activity's first data state change can restart the
        // loader again.
        this.loaded = false;

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A toast parked while paused or uninitialized is shown once, then cleared.
        if(this.isInitialized()) {
            if(pendingAction == 1) {
                this.onIndexChanged(this.pendingCount);
                pendingAction = 0;
            } else if(pendingAction == -1) {
                this.showErrorToast();
                pendingAction = 0;
            }
        }
    }

    private void onIndexChanged(final int newItemsCount) {
        a_2.showShortToast(getActivity().getApplicationContext(),
                this.getNewItemsMessage(newItemsCount), "DEFAULT_BACKGROUND");
    }

    private void showErrorToast() {
        a_2.showShortToast(getActivity().getApplicationContext(),
                this.getErrorMessage(), "ERROR_DEFAULT");
    }

    @Override
    protected final void onDataStateChanged(final boolean loading, final Bundle bundle) {
        super.onDataStateChanged(loading, bundle);

        // Restarts only until the first load finishes. Later data state changes rely on refresh or
        // reload instead.
        if (!loaded && loading && getActivity() != null) {
            this.loadState = LoadState.LOADING;
            getActivity().getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
        }
    }

    @Override
    protected final void onRefreshStateChanged(final boolean loading, final Bundle bundle) {
        super.onRefreshStateChanged(loading, bundle);

        if (loading && getActivity() != null) {
            this.loadState = LoadState.NONE;
            // A new-items count in the bundle triggers the count toast, now or later, and is
            // forwarded to the loader in its args.
            if(bundle.containsKey("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS")) {
                final int newItemsCount = bundle.getInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS");
                if(isInitialized() && !paused) {
                    this.onIndexChanged(newItemsCount);
                } else {
                    this.pendingCount = newItemsCount;
                    this.pendingAction = 1;
                }
                final Bundle loaderBundle = new Bundle();
                loaderBundle.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", newItemsCount);

                getActivity().getLoaderManager().restartLoader(getLoaderId(), loaderBundle, this);
            } else {
                getActivity().getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
            }
        }
    }

    @Override
    protected final void onReloadStateChanged(final boolean loading, final Bundle bundle) {
        super.onReloadStateChanged(loading, bundle);

        if(loading && getActivity() != null) {
            // Reloads not triggered by activity creation are marked ERROR, so the next finished
            // load with rows shows the error toast.
            if(!bundle.getBoolean("com.allevan.android.goevent.activity.fragment.ON_ACTIVITY_CREATED")) {
                this.loadState = LoadState.ERROR;
            }
            getActivity().getLoaderManager().restartLoader(getLoaderId(), Bundle.EMPTY, this);
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Drops the cursor so the adapter stops using it. getCursorAdapter must return non-null
        // here.
        getCursorAdapter().swapCursor(null);
    }

    public final void setScrollOffset(final int offset) {
        this.scrollOffset = offset;
    }

    @Override
    public final void setInitialized() {
        super.setInitialized();

        // Same delivery as onResume, but also skipped while paused, so a parked toast waits for
        // the next resume.
        if(isInitialized() && !paused) {
            if(pendingAction == 1) {
                this.onIndexChanged(this.pendingCount);
                pendingAction = 0;
            } else if(pendingAction == -1) {
                this.showErrorToast();
                pendingAction = 0;
            }
        }
    }
}
