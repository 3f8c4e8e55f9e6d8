/*
 * Reacts to tag filter changes on the venue schedule. It reruns the fragment's list setup with the
 * new filter and the current adapter, then restarts loader 8 when the HAS_DATA argument is true.
 * Otherwise it detaches the toolbar and shows the list's empty content.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;

final class VenueTagChangeListener implements TagChangeListener {
    private VenueScheduleFragment fragment;

    private View view;

    VenueTagChangeListener(VenueScheduleFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onTagChanged(BaseTagFilter adapterObject) {
        VenueScheduleFragment.applyTagFilter(fragment, view, adapterObject, fragment.adapter);

        // Requires the fragment to have arguments; getBoolean gives false when HAS_DATA is
        // missing, which takes the empty-content branch.
        if (fragment.getArguments().getBoolean("com.allevan.android.goevent.extra.HAS_DATA")) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().getLoaderManager().restartLoader(
                        8, null, fragment);
            }
        } else {
            fragment.toolbar.detachFrom((ViewGroup) view);
            VenueScheduleFragment.showEmptyContent(fragment, view);
        }
    }
}
