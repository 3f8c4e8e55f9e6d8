/*
 * Timer task that runs each second off the UI thread. It picks the next dots string from the
 * label's current length, cycling empty, one, two and three dots and back to empty, and posts that
 * change to the label.
 */
package com.allevan.android.goevent.modules.recommender;

import java.util.TimerTask;

final class TrailingDotsTask extends TimerTask {
    final MusicRecommenderFragment fragment;

    TrailingDotsTask(final MusicRecommenderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final String text;

        switch (fragment.trailingDots.getText().length()) {
            case 0:
                text = ".";
                break;
            case 1:
                text = "..";
                break;
            case 2:
                text = "...";
                break;
            default:
                text = "";
        }

        fragment.trailingDots.post(new SetDotsTextRunnable(this, text));
    }
}
