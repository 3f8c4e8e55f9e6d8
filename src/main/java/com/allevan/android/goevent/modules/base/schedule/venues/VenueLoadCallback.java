/*
 * Reacts to tag filter changes for VenueListFragment by rebuilding the list setup with the
 * fragment's current adapter. It then restarts loader 4, so the query runs again with the new tag
 * filter.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.view.View;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;

final class VenueLoadCallback implements TagChangeListener {

    private VenueListFragment fragment;

    private View view;

    VenueLoadCallback(VenueListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onTagChanged(final BaseTagFilter filter) {
        fragment.setupTagFilterList(view, filter, fragment.adapter);

        // Skipped once the fragment has no activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().getLoaderManager().restartLoader(4, null, fragment);
        }
    }
}
