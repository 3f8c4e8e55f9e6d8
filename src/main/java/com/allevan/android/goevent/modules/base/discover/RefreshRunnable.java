/*
 * Restarts the discover loader and, only in During mode, reschedules itself every INTERVAL
 * milliseconds through the fragment's handler.
 */
package com.allevan.android.goevent.modules.base.discover;

import com.allevan.android.goevent.deeplink.EventTiming;

final class RefreshRunnable implements Runnable {

    private DiscoverFragment fragment;

    RefreshRunnable(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Clears pending copies, so a manual post from refreshContent or onResume does not run
        // alongside one already scheduled.
        fragment.handler.removeCallbacks(this);
        // A run during scrolling skips the reload but still reschedules, so the reload waits for
        // the next run.
        if (fragment.getActivity() != null && !fragment.scrolling) fragment.getActivity().getLoaderManager().restartLoader(DiscoverFragment.LOADER_DISCOVER, null, fragment);
        if(fragment.timeMode == EventTiming.During) fragment.handler.postDelayed(this, DiscoverFragment.INTERVAL);
    }
}
