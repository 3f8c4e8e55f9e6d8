/*
 * Handles tag filter changes for one list view: it rebinds the view with the new filter and the
 * fragment's current adapter, then restarts loader 2 if the fragment is still attached.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

import android.view.View;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;

final class ScheduleReloadListener implements TagChangeListener {
    private ScheduleListFragment fragment;
    private View view;

    ScheduleReloadListener(ScheduleListFragment scheduleFragment, View listView) {
        this.fragment = scheduleFragment;
        this.view = listView;
    }

    @Override
    public final void onTagChanged(BaseTagFilter tagFilter) {
        ScheduleListFragment.applyTagFilter(fragment, view, tagFilter, fragment.adapter);

        // The rebind above runs even when the fragment is detached.
        if (fragment.getActivity() != null) {
            fragment.getLoaderManager().restartLoader(2, null, fragment);
        }
    }
}
