/*
 * Notifies the fragment's adapter that its data changed, doing nothing when the fragment has no
 * activity or no adapter yet.
 */
package com.allevan.android.goevent.modules.base.schedule.venues;

final class DataRefreshRunnable implements Runnable {
    private VenueScheduleFragment fragment;

    DataRefreshRunnable(VenueScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
