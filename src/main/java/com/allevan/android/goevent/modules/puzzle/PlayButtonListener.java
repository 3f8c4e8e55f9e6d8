/*
 * Reacts to the play button on the start screen, and only while the fragment is in state 1. When
 * the preferences still hold a saved BOARD, it shows a non-cancelable dialog. The positive button
 * leads to a restore through RestartConfirmListener, and the negative button leads to a shuffle
 * through ContinueGameListener. Otherwise it starts a fresh game itself with the same fade-out
 * sequence those listeners use.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.Locale;

final class PlayButtonListener implements View.OnClickListener {

    private TaquinPlayFragment fragment;

    PlayButtonListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // States 2 and 3 ignore clicks; only the waiting screen starts a game.
        if ( this.fragment.state == 1 ) {
            final SharedPreferences preferences = this.fragment.getActivity().getSharedPreferences("goevent", Context.MODE_PRIVATE);
            // Only the key's presence is checked here; BoardRevealListener parses its contents
            // later, and an unparsable value yields null there.
            if ( preferences.contains(PreferenceKeys.getTaquinKey("BOARD")) ) {
                final TextManager txtManager = TextManager.getInstance(this.fragment.getActivity().getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
                builder.setMessage(txtManager.getText(104010)).setCancelable(false)
                        .setPositiveButton(txtManager.getText(125), new RestartConfirmListener(this.fragment))
                        .setNegativeButton(txtManager.getText(126), new ContinueGameListener(this.fragment));
                AlertDialog refreshDialog = builder.create();
                refreshDialog.show();
            }
            else {
                // No dialog is needed, so resumeSaved is cleared directly and BoardRevealListener
                // will shuffle.
                fragment.resumeSaved = false;
                AlphaAnimation fadeAnimation = TaquinPlayFragment.createFadeAnimation(false);
                fadeAnimation.setAnimationListener(fragment.fadeInListener);
                fragment.playButton.startAnimation(fadeAnimation);

                AlphaAnimation fadeAnimation2 = TaquinPlayFragment.createFadeAnimation(false);
                fragment.leftScore.startAnimation(fadeAnimation2);

                AlphaAnimation fadeAnimation3 = TaquinPlayFragment.createFadeAnimation(false);
                fragment.title.startAnimation(fadeAnimation3);

                AlphaAnimation fadeAnimation4 = TaquinPlayFragment.createFadeAnimation(false);
                fragment.board.startAnimation(fadeAnimation4);

                // Records the start and opens the play timing, which is ended in onSolved, on
                // refresh or when the fragment is destroyed.
                Analytics.getInstance(fragment.getActivity()).trackEvent(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_START, null);
                Analytics.getInstance(fragment.getActivity()).startTiming(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_PLAY, null);
            }
        }
    }
}
