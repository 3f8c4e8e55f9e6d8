/*
 * Moves the quiz on when the next-question control is tapped. Unless the fragment is in state 7,
 * it increments the question index. It then either loads the next question or, after the last one,
 * shows the end screen.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.util.Log;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.ColorManager;

final class NextQuestionClickListener implements View.OnClickListener {
    private MusicQuizFragment fragment;

    NextQuestionClickListener(MusicQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if(this.fragment.state != 7) {
            ++this.fragment.questionIndex;
            // Only indices 0 to 5 are played. Going from 5 to 6 takes the else branch, which
            // resets the background colour and shows state 8.
            if(this.fragment.questionIndex < 6) {
                MusicQuizFragment.showQuestion(this.fragment, 7);

                try {
                    this.fragment.game.start();
                    this.fragment.getActivity().invalidateOptionsMenu();
                } catch (Exception e) {
                    Log.e(MusicQuizFragment.TAG, "Unable to load question", e);
                    this.fragment.showContent();
                }
            } else {
                this.fragment.views.questionContainer.setBackgroundColor(ColorManager.getInstance(this.fragment.getActivity().getApplicationContext()).getColor("view_background"));
                MusicQuizFragment.showQuestion(this.fragment, 8);
            }
        }

    }
}
