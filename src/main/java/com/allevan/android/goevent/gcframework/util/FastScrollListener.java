/*
 * Scroll listener that works with FastScrollHider through the package-visible listView field. On
 * idle it stores the list and posts the hider on a Handler, and the hider clears the field after
 * running. Any non-idle state, or an adapter with 20 items or fewer, cancels a pending hide.
 */
package com.allevan.android.goevent.gcframework.util;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Shows the fast scroll thumb while a long list scrolls and hides it one second after scrolling stops.
 */

final class FastScrollListener implements AbsListView.OnScrollListener {
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the hider runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable hideFastScrollTask = new FastScrollHider(this);
    AbsListView listView = null;
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean needHiding = false;
        ListAdapter adapter = view.getAdapter();
        if (adapter != null) {
            // More than 20 items are required; a 20-item list never toggles the thumb.
            boolean enabled = adapter.getCount() > 20 ? true : false;
            if (enabled) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    needHiding = true;
                    listView = view;
                    handler.postDelayed(hideFastScrollTask, 1000);
                } else {
                    view.setFastScrollAlwaysVisible(true);
                }
            }
        }
        
        if (!needHiding) {
            handler.removeCallbacks(hideFastScrollTask);
        }
    }
}
