/*
 * Opens the left sliding menu and makes sure the left menu fragment is initialized; leftMenu must
 * be set before this runs.
 */
package com.allevan.android.goevent.root.mobile;

final class ShowMenuRunnable implements Runnable {

    private GOMainMobileActivity activity;

    ShowMenuRunnable(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {

        activity.getSlidingMenu().showMenu();
        activity.leftMenu.ensureInitialized();
    }
}
