package com.allevan.android.goevent.goframework;

import android.support.v4.widget.as;

/**
 * Pull-to-refresh callback. Shows the spinner, then restarts the sync.
 */
final class RefreshListener implements as {
    
    private SyncingFragment      fragment;
    
    
    RefreshListener(SyncingFragment f)
    {
        fragment = f;
    }
    
    
    @Override
    public final void a()
    {
        // refreshLayout is non-null here because this listener is only attached when the layout
        // exists.
        fragment.refreshLayout.a(true);
        
        fragment.reloadData();
    }

}
