/*
 * Finishes the change from start screen to play once the play button has faded out. It removes the
 * button, hides the title and left panel, and fades in the board, right panel, solved image, frame
 * and toolbar. The board is then either rebuilt from the game saved in the "goevent" preferences,
 * when resumeSaved is set, or shuffled. The saved keys are removed afterwards, so a saved game is
 * resumed at most once.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.linkopingstadsfest.R;

final class BoardRevealListener implements Animation.AnimationListener {

    private TaquinPlayFragment fragment;

    BoardRevealListener(TaquinPlayFragment fragment) {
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
        fragment.footer.removeView(fragment.playButton);
        fragment.title.setVisibility(View.GONE);
        fragment.leftScore.setVisibility(View.INVISIBLE);

        // The board was initialised in SOLVED state and becomes UNSOLVED before its fade-in
        // starts.
        fragment.board.replaceState(BoardState.SOLVED, BoardState.UNSOLVED);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(750);
        // When this fade ends, PlayStartListener starts the timer and sets state 2.
        fadeIn.setAnimationListener(fragment.playStartListener);
        fragment.board.clearAnimation();
        fragment.board.startAnimation(fadeIn);

        AlphaAnimation fadeAnimation2 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.rightScore.startAnimation(fadeAnimation2);
        View scoreSection = fragment.rightScore.root.findViewById(R.id.score_section);
        scoreSection.setVisibility(View.VISIBLE);
        fragment.rightScore.setVisibility(View.VISIBLE);

        AlphaAnimation fadeAnimation3 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.solvedImage.startAnimation(fadeAnimation3);
        fragment.solvedImage.setVisibility(View.VISIBLE);

        AlphaAnimation fadeAnimation4 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.boardFrame.startAnimation(fadeAnimation4);
        fragment.boardFrame.setVisibility(View.VISIBLE);

        fragment.toolbar.setVisibility(View.VISIBLE);
        AlphaAnimation fadeAnimation5 = TaquinPlayFragment.createFadeAnimation(true);
        fragment.toolbar.startAnimation(fadeAnimation5);

        ViewGroup.LayoutParams params = fragment.boardFrame.getLayoutParams();
        // The frame wraps the board plus its padding; for example, a 600 px board with 12 px on
        // each side gives 624.
        params.width = fragment.board.getWidth() + fragment.boardFrame.getPaddingLeft() + fragment.boardFrame.getPaddingRight();
        params.height = fragment.board.getHeight() + fragment.boardFrame.getPaddingTop() + fragment.boardFrame.getPaddingBottom();

        // This first report runs before the board is shuffled or restored, so activeScore gets the
        // board's figures as they stand at this point.
        fragment.board.reportProgress();

        fragment.root.requestLayout();

        // Set by the dialog listeners or by PlayButtonListener before the button fade began.
        if ( fragment.resumeSaved ) {
            final SharedPreferences prefs = fragment.getActivity().getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE);
            // Missing numbers default to -1, and an empty or non-numeric BOARD string makes
            // parseBoard return null.
            fragment.board.restoreState(prefs.getLong(PreferenceKeys.getTaquinKey("SCORE"), -1),
                    prefs.getLong(PreferenceKeys.getTaquinKey("TIME"), -1),
                    prefs.getInt(PreferenceKeys.getTaquinKey("MOVES"), -1),
                    TaquinPlayFragment.parseBoard(prefs.getString(PreferenceKeys.getTaquinKey("BOARD"), "")));
        }
        else {
            fragment.board.shuffle();
        }
        // Again once the board is set, so a restored game shows its moves.
        fragment.board.reportProgress();

        // Runs after both branches, so even a fresh start discards any older save.
        final SharedPreferences.Editor ed = fragment.getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE).edit();
        ed.remove(PreferenceKeys.getTaquinKey("BOARD"));
        ed.remove(PreferenceKeys.getTaquinKey("MOVES"));
        ed.remove(PreferenceKeys.getTaquinKey("SCORE"));
        ed.remove(PreferenceKeys.getTaquinKey("TIME"));
        ed.commit();
    }
}
