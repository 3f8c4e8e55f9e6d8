/*
 * Reloads the right menu's data and reschedules itself every 60 seconds on the fragment's handler
 * while the fragment is active or is not used as the right menu.
 */
package com.allevan.android.goevent.root.mobile;

final class PeriodicRefreshTask implements Runnable {

    private RightMenuFragment fragment;

    PeriodicRefreshTask(RightMenuFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void run() {

        // Removing pending copies first keeps at most one scheduled run of this task, even if run
        // is also called directly.
        fragment.handler.removeCallbacks(this);

        fragment.loadData();

        if (fragment.active || !fragment.isRightMenu) {

            fragment.handler.postDelayed(this, 60000L);
        }
    }
}
