/*
 * Brackets the board's fade-in. The board carries the ANIMATING state while it fades, and only
 * when the fade ends does the timer start, the fragment enter state 2 (playing) and the toolbar
 * show.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.view.View;
import android.view.animation.Animation;

final class PlayStartListener implements Animation.AnimationListener {

    private TaquinPlayFragment fragment;

    PlayStartListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.board.addState(BoardState.ANIMATING);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.board.startTimer();
        fragment.state = 2;
        fragment.board.removeState(BoardState.ANIMATING);
        fragment.toolbar.setVisibility(View.VISIBLE);
    }
}
