/*
 * Handles a tap on one quiz answer. It submits the answer and the seconds left to the game, then
 * judges the answer from the returned question's choices. On a wrong answer it vibrates, then
 * moves the fragment to its next state and plays the matching sound.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.util.Log;
import android.view.View;

import com.allevan.android.goevent.gcframework.util.SoundEffect;
import com.allevan.android.goevent.gcframework.util.SoundPlayer;

final class AnswerClickListener implements View.OnClickListener {
    private int answerIndex;
    private MusicQuizFragment fragment;

    public AnswerClickListener(MusicQuizFragment fragment, int answerIndex) {
        this.fragment = fragment;
        this.answerIndex = answerIndex;
    }

    @Override
    public final void onClick(View view) {
        QuizTrackSource result;
        // A null result means the game had no question to match this answer, so it is only logged
        // and nothing else happens.
        if((result = this.fragment.game.guess(this.answerIndex, this.fragment.secondsLeft)) == null) {
            Log.e(MusicQuizFragment.TAG, "Answered to an unknown question");
        } else {
            int firstChoice = result.getChoices()[0];
            int nextState = 0;
            boolean correct;
            // The answer counts as correct when the first two entries of the choices array are
            // equal.
            if(firstChoice == result.getChoices()[1]) {
                correct = true;
            } else {
                correct = false;
            }

            if(!correct) {
                this.fragment.vibrator.vibrate(1000L);
            }

            MusicQuizFragment quizFragment = this.fragment;
            if(correct) {
                nextState = 5;
            } else {
                nextState = 4;
            }

            MusicQuizFragment.setState(quizFragment, nextState, result);
            SoundPlayer.playSound(this.fragment.getActivity().getApplicationContext(), correct?SoundEffect.QuizOK: SoundEffect.QuizKO);
        }

    }
}
