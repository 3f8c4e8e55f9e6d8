/*
 * Delayed step posted by finishAfterDelay that opens the results screen, passing on the error flag
 * it was created with.
 */
package com.allevan.android.goevent.modules.recommender;

final class ReplaceFragmentRunnable implements Runnable {

    private MusicRecommenderFragment fragment;
    private boolean show;

    ReplaceFragmentRunnable(
            final MusicRecommenderFragment fragment,
            final boolean show
    ) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public final void run() {
        fragment.openResults(show);
    }
}
