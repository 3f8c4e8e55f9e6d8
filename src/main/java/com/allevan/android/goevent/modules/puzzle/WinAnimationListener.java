/*
 * Lays out the results once the solved image has faded out after a win. It fades the left panel
 * and title back in and makes the left panel the live one, so the final figures land there. It
 * then compares the game with the best stored in the "goevent" preferences. A game whose
 * getBestTime() is at least the stored BEST_SCORE replaces all three best values, and the right
 * panel shows whichever best is current.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

final class WinAnimationListener implements Animation.AnimationListener {

    private TaquinPlayFragment fragment;

    WinAnimationListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        final TextManager txtManager = TextManager.getInstance(fragment.getActivity().getApplicationContext());
        // The solved image is hidden outright, since its fade-out only kept it transparent through
        // fill-after.
        fragment.solvedImage.setVisibility(View.GONE);
        AlphaAnimation fadeAnimation2 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.leftScore.setVisibility(View.VISIBLE);
        fragment.leftScore.startAnimation(fadeAnimation2);

        fragment.title.setVisibility(View.VISIBLE);
        fragment.title.setText(txtManager.getText(104011));
        AlphaAnimation fadeAnimation4 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.title.startAnimation(fadeAnimation4);

        fragment.leftScore.title.setText(txtManager.getText(104006));
        AlphaAnimation fadeAnimation3 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.rightScore.startAnimation(fadeAnimation3);

        // Switched before reportProgress so the final time, score and moves go to the left panel.
        fragment.activeScore = fragment.leftScore;

        fragment.board.reportProgress();

        final SharedPreferences prefs = fragment.getActivity().getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE);
        // Missing keys read as the minimum value, so the first finished game always passes the
        // comparison below.
        long best_time = prefs.getLong(PreferenceKeys.getTaquinKey("BEST_TIME"), Long.MIN_VALUE);
        long best_score = prefs.getLong(PreferenceKeys.getTaquinKey("BEST_SCORE"), Long.MIN_VALUE);
        int best_moves = prefs.getInt(PreferenceKeys.getTaquinKey("BEST_MOVES"), Integer.MIN_VALUE);
        // A higher value wins and a tie also replaces. For example, against a stored 120, a result
        // of 150 or 120 stores the new figures, while 90 keeps 120 with its time and moves.
        if (fragment.board.getBestTime() >= best_score) {
            best_score = fragment.board.getBestTime();
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong(PreferenceKeys.getTaquinKey("BEST_SCORE"), best_score);

            best_time = fragment.board.getElapsedSeconds();
            ed.putLong(PreferenceKeys.getTaquinKey("BEST_TIME"), best_time);

            best_moves = fragment.board.getMoveCount();
            ed.putInt(PreferenceKeys.getTaquinKey("BEST_MOVES"), best_moves);

            ed.commit();
        }

        fragment.rightScore.movesValue.setText(String.valueOf(best_moves));
        fragment.rightScore.scoreValue.setText(String.valueOf(best_score));

        // The best time is shown as m:ss; for example, 200 seconds gives 3:20.
        fragment.rightScore.timeValue.setText(String.format(Locale.US, "%d:%02d", best_time / 60, best_time % 60));

        fragment.rightScore.title.setText(txtManager.getText(104003));
        View scoreSection = fragment.rightScore.root.findViewById(R.id.score_section);
        scoreSection.setVisibility(View.VISIBLE);
    }
}
