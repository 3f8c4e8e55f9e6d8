/*
 * On a swipe gesture, turns the fragment's spinner on and then calls reloadData to start a new
 * sync.
 */
package com.allevan.android.goevent.goframework;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    
    private SyncingFragment      fragment;
    
    
    RefreshListener(SyncingFragment f)
    {
        fragment = f;
    }
    
    
    @Override
    public final void onRefresh()
    {
        fragment.refreshLayout.setRefreshing(true);
        
        fragment.reloadData();
    }

}
