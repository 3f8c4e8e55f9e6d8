/*
 * Reacts to tag filter changes by rebuilding the artist list in the stored view with the new
 * filter and the fragment's current adapter. It then restarts loader 1 so the artist query runs
 * again.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

import android.view.View;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;

final class RefreshCallback implements TagChangeListener {
    private ArtistListFragment fragment;

    private View view;

    RefreshCallback(ArtistListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onTagChanged(BaseTagFilter filter) {
        ArtistListFragment.setupListWithFilter(fragment, view, filter, fragment.adapter);
        // The loader restart is skipped when the fragment is detached.
        if (fragment.getActivity() != null) {
            fragment.getActivity().getLoaderManager().restartLoader(1, null, fragment);
        }
    }

}
