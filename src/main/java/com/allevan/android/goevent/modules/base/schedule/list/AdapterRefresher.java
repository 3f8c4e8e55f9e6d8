/*
 * Posted on favorites changes; when run it redraws the fragment's list rows, unless the fragment
 * is detached or has no adapter yet.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

final class AdapterRefresher implements Runnable {
    private ScheduleListFragment fragment;

    AdapterRefresher(ScheduleListFragment listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
