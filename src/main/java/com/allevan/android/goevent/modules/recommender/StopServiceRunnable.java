/*
 * Timeout action posted by the fragment: while still attached, it stops MusicRecommenderService
 * and opens the results screen with the error flag set.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Intent;

final class StopServiceRunnable implements Runnable {

    private MusicRecommenderFragment fragment;

    StopServiceRunnable(
            final MusicRecommenderFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().stopService(new Intent(fragment.getActivity().getApplicationContext(),
                    MusicRecommenderService.class));
            fragment.openResults(true);
        }
    }
}
