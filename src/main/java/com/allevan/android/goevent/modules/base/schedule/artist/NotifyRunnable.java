/*
 * Refreshes the artist list adapter when run. It does nothing if the fragment has lost its
 * activity or has no adapter yet.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

final class NotifyRunnable implements Runnable {
    private ArtistListFragment fragment;

    NotifyRunnable(ArtistListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if ((fragment.getActivity() == null) || (fragment.adapter == null))
            return;
        fragment.adapter.notifyDataSetChanged();
    }
}
