/*
 * Wraps the right menu fragment's refreshEmptyState call in a Runnable so it can be run later.
 */
package com.allevan.android.goevent.root.mobile;

final class RefreshRunnable implements Runnable {

    private RightMenuFragment fragment;

    RefreshRunnable(RightMenuFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void run() {

        fragment.refreshEmptyState();
    }
}
