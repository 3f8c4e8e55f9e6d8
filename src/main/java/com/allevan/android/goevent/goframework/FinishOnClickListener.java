package com.allevan.android.goevent.goframework;

import android.view.View;

/**
 * Finishes the given modal activity on any click of the view it is set on.
 */
final class FinishOnClickListener implements View.OnClickListener {

    private GOBlurModalOneFragmentActivity activity;

    FinishOnClickListener(final GOBlurModalOneFragmentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        this.activity.finish();
    }
}
