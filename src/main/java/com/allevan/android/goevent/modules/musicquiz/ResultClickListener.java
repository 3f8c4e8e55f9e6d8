/*
 * Opens the contest form after a game, passing the score, the best score and the type audioquiz as
 * arguments. ContestFragment uses the type for its metrics name, and ScoreWebViewClient writes
 * both scores into the page.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;

final class ResultClickListener implements View.OnClickListener {
    private MusicQuizFragment fragment;
    private int score;
    private int bestScore;

    /**
     * Both scores are captured when the listener is built, so later score changes are not seen.
     */
    ResultClickListener(MusicQuizFragment fragment, int score, int bestScore) {
        this.fragment = fragment;
        this.score = score;
        this.bestScore = bestScore;
    }

    @Override
    public final void onClick(View view) {
        Bundle args;
        (args = new Bundle()).putInt("com.allevan.android.goevent.fragment.ARGS_SCORE", this.score);
        args.putInt("com.allevan.android.goevent.fragment.ARGS_BEST_SCORE", this.bestScore);
        args.putString("com.allevan.android.goevent.fragment.TYPE", "audioquiz");
        Intent intent = DeepLinkRouter.createIntentWithArgs(this.fragment.getActivity(), ContestFragment.class, args);
        this.fragment.startActivity(intent);
    }
}
