/*
 * Dismisses the refresh confirmation and resumes the timer that onIndexChanged paused, except in
 * state 3, where the solved puzzle keeps its time stopped.
 */
package com.allevan.android.goevent.modules.puzzle;

import android.content.DialogInterface;

final class RefreshCancelListener implements DialogInterface.OnClickListener {

    private TaquinPlayFragment fragment;

    RefreshCancelListener(TaquinPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        if ( fragment.state != 3 ) {
            fragment.board.startTimer();
        }
    }
}
