/*
 * Restarts play from the refresh dialog. It stops leftover fades, shuffles the board, returns to
 * state 2 and makes the right panel the live one again. It also hides the left panel and start
 * title, drops the share icon that onSolved added, and closes the old play timing before opening a
 * new one.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

final class RefreshConfirmListener implements DialogInterface.OnClickListener {

    private TaquinPlayFragment fragment;

    RefreshConfirmListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog,final int id) {
        dialog.cancel();
        // The fades use fill-after, so without clearing them, views faded out on a win would stay
        // transparent.
        fragment.clearAnimations();

        fragment.board.shuffle();
        // This first report goes to whichever panel is still active, which is the left one after a
        // win.
        fragment.board.reportProgress();
        fragment.state = 2;

        fragment.leftScore.setVisibility(View.INVISIBLE);

        // Live time, score and move callbacks write to activeScore, so switching it here redirects
        // them to the right panel.
        fragment.activeScore = fragment.rightScore;
        // Again into the panel now shown, so the new game's moves replace the best ones there.
        fragment.board.reportProgress();
        fragment.activeScore.title.setText(TextManager.getInstance(fragment.getActivity().getApplicationContext()).getText(104006));

        fragment.solvedImage.setVisibility(View.VISIBLE);
        fragment.rightScore.title.setText("");

        final Activity activity = fragment.getActivity();
        if ( activity != null ) {
            activity.invalidateOptionsMenu();
        }

        fragment.title.setVisibility(View.GONE);
        fragment.footer.requestLayout();

        View toolbarShare = fragment.toolbar.findViewById(R.id.action_bar_share);
        fragment.toolbar.removeView(toolbarShare);

        // let's start these events again...
        Analytics.getInstance(fragment.getActivity()).endTiming(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_PLAY, null);
        Analytics.getInstance(fragment.getActivity()).trackEvent(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_START, null);
        Analytics.getInstance(fragment.getActivity()).startTiming(String.format(Locale.US, "game_%s", "slidingpuzzle"), TaquinPlayFragment.TRACKACTION_PLAY, null);
    }
}
