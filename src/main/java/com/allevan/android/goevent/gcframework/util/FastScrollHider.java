/*
 * Runnable posted by FastScrollListener that turns off always-visible fast scrolling on the
 * remembered list and then drops the reference.
 */
package com.allevan.android.goevent.gcframework.util;

final class FastScrollHider implements Runnable {
    private FastScrollListener owner;
    
    FastScrollHider(FastScrollListener listener) {
        owner = listener;
    }
    
    @Override
    public final void run() {
        if (owner.listView != null) {
            owner.listView.setFastScrollAlwaysVisible(false);
            // Clearing the field makes a repeated run do nothing.
            owner.listView = null;
        }
    }
}
