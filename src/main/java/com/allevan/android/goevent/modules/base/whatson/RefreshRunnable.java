/*
 * Reloads the fragment's shows, then reposts itself on the fragment's handler for one minute
 * later, repeating until it is removed from that handler.
 */
package com.allevan.android.goevent.modules.base.whatson;

final class RefreshRunnable
        implements Runnable {

    private WhatsOnFragment fragment;

    RefreshRunnable(WhatsOnFragment whatsOnFragment) {
        this.fragment = whatsOnFragment;
    }

    @Override
    public final void run() {
        fragment.reloadNextShow();
        fragment.handler.postDelayed(this, 60000L);
    }
}
