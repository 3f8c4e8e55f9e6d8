/*
 * Handles the negative button of the resume dialog by starting a fresh game. It clears resumeSaved
 * so BoardRevealListener shuffles instead of restoring, fades out the start screen with the reveal
 * listener attached to the play button's fade, and records the start event and play timing.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.content.DialogInterface;
import android.view.animation.AlphaAnimation;

import com.allevan.android.goevent.goframework.managers.Analytics;

import java.util.Locale;

final class ContinueGameListener implements DialogInterface.OnClickListener {

    private TaquinPlayFragment fragment;

    ContinueGameListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog,final int id) {
        dialog.cancel();
        // This must be set before the fade ends, since BoardRevealListener reads it in
        // onAnimationEnd.
        fragment.resumeSaved = false;

        AlphaAnimation fadeAnimation = TaquinPlayFragment.createFadeAnimation(false);
        fadeAnimation.setAnimationListener(fragment.fadeInListener);
        // Only this fade carries the listener; the other three run the same 750 ms, so they end
        // together.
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
