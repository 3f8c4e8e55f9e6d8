/*
 * Opens the activity's left sliding menu when run, without touching the left menu fragment's
 * initialized state.
 */
package com.allevan.android.goevent.root.mobile;

final class ShowMenuTask implements Runnable {

    private GOMainMobileActivity activity;

    ShowMenuTask(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        activity.getSlidingMenu().showMenu();
    }
}
