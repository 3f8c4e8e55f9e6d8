/*
 * Holds the state of one sync for SyncingFragment: bit flags 2, 4 and 8 mark data syncing,
 * reloading and refreshing, and the receiver carries service results back.
 */
package com.allevan.android.goevent.goframework;

import android.os.Handler;

import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;

public final class SyncState
{
    public int                          syncFlags;

    public GCDetachableResultReceiver   statusReceiver;
    
    
    protected SyncState()
    {        
        statusReceiver = new GCDetachableResultReceiver(new Handler());
        
        /* Clear the data, reload and refresh flags. */
        syncFlags = syncFlags & ~2;
        syncFlags = syncFlags & ~4;
        syncFlags = syncFlags & ~8;
    }


}
