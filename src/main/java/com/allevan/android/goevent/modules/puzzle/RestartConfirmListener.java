/*
 * Handles the positive button of the resume dialog by resuming the saved game. It sets resumeSaved
 * so BoardRevealListener restores the board from preferences, then runs the same start-screen
 * fade-out and analytics as a fresh start.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.content.DialogInterface;
import android.view.animation.AlphaAnimation;

import com.allevan.android.goevent.goframework.managers.Analytics;

import java.util.Locale;

final class RestartConfirmListener implements DialogInterface.OnClickListener {

    private TaquinPlayFragment fragment;

    RestartConfirmListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog,final int id) {
        dialog.cancel();
        // BoardRevealListener reads this when the play button's fade ends, so it is set first to
        // be in place before that callback.
        fragment.resumeSaved = true;

        AlphaAnimation fadeAnimation = TaquinPlayFragment.createFadeAnimation(false);
        fadeAnimation.setAnimationListener(fragment.fadeInListener);
        // The reveal listener hangs on this fade only; the other views fade over the same 750 ms.
        fragment.playButton.startAnimation(fadeAnimation);

        AlphaAnimation fadeAnimation2 = TaquinPlayFragment.createFadeAnimation(false);
        fragment.leftScore.startAnimation(fadeAnimation2);

        AlphaAnimation fadeAnimation3 = TaquinPlayFragment.createFadeAnimation(false);
        fragment.title.startAnimation(fadeAnimation3);

        AlphaAnimation fadeAnimation4 = TaquinPlayFragment.createFadeAnimation(false);
        fragment.board.startAnimation(fadeAnimation4);

        Analytics.getInstance(fragment.getActivity()).trackEvent(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_START, null);
        Analytics.getInstance(fragment.getActivity()).startTiming(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_PLAY, null);
    }
}
