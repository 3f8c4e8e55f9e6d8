/*
 * Applies a dots string to the fragment's label; it is posted to that view so the change runs on
 * the UI thread.
 */
package com.allevan.android.goevent.modules.recommender;

final class SetDotsTextRunnable implements Runnable {
    private TrailingDotsTask task;
    private String text;

    SetDotsTextRunnable(
            final TrailingDotsTask task,
            final String text
    ) {
        this.task = task;
        this.text = text;
    }

    @Override
    public final void run() {
        task.fragment.trailingDots.setText(this.text);
    }
}
