/*
 * Tap handler that resets the whole quiz through MusicQuizFragment's static reset, with no state
 * check first.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.view.View;

final class RestartClickListener implements View.OnClickListener {
    private MusicQuizFragment fragment;

    RestartClickListener(MusicQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MusicQuizFragment.reset(this.fragment);
    }
}
