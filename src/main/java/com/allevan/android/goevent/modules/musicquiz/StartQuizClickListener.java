/*
 * Starts a quiz round on tap. It logs a game_audioquiz start event and begins play timing, then
 * starts the game and refreshes the options menu. Finally it turns the question background white
 * and shows state 2.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.util.Log;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.Analytics;

import java.util.Locale;

final class StartQuizClickListener implements View.OnClickListener {
    private MusicQuizFragment fragment;

    StartQuizClickListener(MusicQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        try {
            Analytics.getInstance(this.fragment.getActivity()).trackEvent(String.format(Locale.US, "game_%s", new Object[]{"audioquiz"}), "start", (String)null);
            Analytics.getInstance(this.fragment.getActivity()).startTiming(String.format(Locale.US, "game_%s", new Object[]{"audioquiz"}), "play", (String)null);
            this.fragment.game.start();
            this.fragment.getActivity().invalidateOptionsMenu();
            // -1 as an ARGB int is opaque white.
            this.fragment.views.questionContainer.setBackgroundColor(-1);
            MusicQuizFragment.showQuestion(this.fragment, 2);
        } catch (Exception e) {
            Log.e(MusicQuizFragment.TAG, "Unable to load question", e);
            this.fragment.showContent();
        }
    }
}
