/*
 * Marks the activity's current fragment initialized, reaching it through a weak reference and
 * skipping it if it is gone.
 */
package com.allevan.android.goevent.root.mobile;

import com.allevan.android.goevent.goframework.BaseGoeventFragment;

final class WeakRefRefreshRunnable implements Runnable {

    private GOMainMobileActivity activity;

    WeakRefRefreshRunnable(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        // Both the reference and its target are checked, so a collected fragment is skipped.
        if (activity.currentFragmentRef != null) {
            BaseGoeventFragment com = (BaseGoeventFragment) activity.currentFragmentRef.get();

            if (com != null) {
                com.setInitialized();
            }
        }
    }
}
