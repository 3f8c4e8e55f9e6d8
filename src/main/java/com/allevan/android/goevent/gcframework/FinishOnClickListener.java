/*
 * Closes the wrapped activity on any click; GCFragmentActivity attaches it to the back arrow of
 * its styled action bar.
 */
package com.allevan.android.goevent.gcframework;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

    private GCFragmentActivity activity;

    FinishOnClickListener(GCFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
