/*
 * Base fragment that starts a sync service and follows its progress through result codes sent back
 * to a detachable receiver. onResult folds each code into three bit flags in SyncState (2 data
 * syncing, 4 reloading, 8 refreshing) and calls the three overridable handlers as flags turn on or
 * off. Subclasses supply the sync intent and decide whether to sync on create and whether to
 * retain the instance. When the inflated view has a swipe-to-refresh layout, a swipe triggers
 * reloadData and the handlers stop its spinner.
 */
package com.allevan.android.goevent.goframework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.gcframework.util.ResultCallback2;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

public abstract class SyncingFragment
extends BaseGoeventFragment
implements ResultCallback2
{

    private static final String TAG = SyncingFragment.class.getSimpleName();
    

    /**
     * Package-private so RefreshListener can show the spinner; it is null until inflateView finds
     * a SwipeRefreshLayout and again after onDestroyView, and the handlers check it before use.
     */
    SwipeRefreshLayout       refreshLayout;
    
    
    /**
     * Created lazily with the activity on the first onDataStateChanged call.
     */
    private android.support.v4.content.a_2       contentHelper;
    
    private SyncState        syncState;
    
    /**
     * Kept current by onPause and onResume for subclasses to read.
     */
    protected boolean        paused = false;
    
    
    
    
    @Override
    public void onCreate(Bundle icicle)
    {       
        /* Mandatory call. */
        super.onCreate(icicle);

        // When retained, syncState and its flags outlive activity recreation, so onActivityCreated
        // can replay them to the new view.
        setRetainInstance(shouldRetainInstance());
        
        /* Construct the state object. */
        syncState = new SyncState();
        syncState.statusReceiver.attach(this);

        /* Start syncing if the child wants that. */
        if (shouldSyncOnCreate() == true)
        {
            // The receiver travels in the intent under the STATUS_RECEIVER key; with no intent
            // nothing starts and all flags stay clear.
            Intent intent = createSyncIntent();
            
            /* If the child defined a sync intent. */
            if (intent != null)
            {
                /* Setup the status receiver. */
                intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", syncState.statusReceiver);

                getActivity().startService(intent);
            }
        }
    }
    

    @Override
    protected final View inflateView(LayoutInflater inflater, int layout, ViewGroup container)
    {
        View view = super.inflateView(inflater, layout, container);
        
        // If there is no swipe_to_refresh view, or it has another type, refreshLayout stays null
        // and the handlers skip their UI work.
        View swipeLayout = view.findViewById(R.id.swipe_to_refresh);
        
        if (swipeLayout != null &&
            swipeLayout instanceof SwipeRefreshLayout)
        {
            refreshLayout = (SwipeRefreshLayout)swipeLayout;
            refreshLayout.setBackgroundColor(ColorManager.getInstance(view.getContext()).getColor("view_background"));
            refreshLayout.setColorSchemeColors(ColorManager.getInstance(view.getContext()).getColor("text"), 
                    ColorManager.getInstance(view.getContext()).getColor("list_cell_pressed"));
            refreshLayout.setOnRefreshListener(new RefreshListener(this));
        }


        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        // Dropped with the view so later results do not touch a detached layout.
        refreshLayout = null;
    }
    

    @Override
    public void onPause()
    {
        super.onPause();

        paused = true;
    }

    
    @Override
    public void onResume()
    {
        super.onResume();

        paused = false;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Replays the current flags after each activity creation; the ON_ACTIVITY_CREATED key lets
        // handlers tell this replay apart from a service result.
        Bundle arguments = new Bundle();
        arguments.putBoolean("com.allevan.android.goevent.activity.fragment.ON_ACTIVITY_CREATED", true);
        dispatchState(arguments);
    }
    

    /**
     * Each flag has its own code: that code sets it, and any other code clears it and reports
     * false if it was set. Flags are written back only at the end, so handlers called here still
     * see the old syncState.syncFlags. Example: with flags 0, code 48879 sets flag 2 and reports
     * data true; a later code 0 clears flag 2, reports data false, then reports data true because
     * nothing started.
     */
    @Override
    public final void onResult(int resultCode, Bundle resultData) 
    {
        /* Get the current sync flags. */
        int syncFlags       = syncState.syncFlags;

        /* We still need these three flags later, so we will track them separately. */
        boolean didStartRefreshing  = false;
        boolean didStartReloading   = false;
        boolean didStartDataSyncing = false;
        
        /* Refreshing flag (result code 51966, flag 8). */
        if (resultCode == 51966)
        {
            // A repeated start code keeps the flag set and leaves didStartRefreshing false, so the
            // start is reported only once.
            didStartRefreshing  = ((syncFlags & 8) == 0);
            syncFlags           = syncFlags | 8;
        }
        /* Last sync data is available. */
        else
        {
            /* If we are refreshing. */
            if ((syncFlags & 8) != 0)
            {
                /* We are done refreshing now. */
                onRefreshStateChanged(false, resultData);
                syncFlags = syncFlags & ~8;
            }
        }
        
        /* Syncing flag (result code 48879, flag 2). */
        if (resultCode == 48879)
        {
            didStartDataSyncing = ((syncFlags & 2) == 0);
            syncFlags           = syncFlags | 2;
        }
        /* Data is available. */
        else
        {
            /* If we were syncing. */
            if ((syncFlags & 2) != 0)
            {
                onDataStateChanged(false, resultData);
                syncFlags = syncFlags & ~2;
            }
        }
        
        /* Reloading flag (result code 57005, flag 4). */
        if (resultCode == 57005)
        {
            didStartReloading   = ((syncFlags & 4) == 0);
            syncFlags           = syncFlags | 4;
        }
        /* Loading is done. */
        else
        {
            /* If we are still reloading. */
            if ((syncFlags & 4) != 0)
            {
                onReloadStateChanged(false, resultData);
                syncFlags = syncFlags & ~4;
            }
        }
        
        /* Nothing just started: report the data state as active. */
        if (didStartDataSyncing == false &&
            didStartReloading   == false &&
            didStartRefreshing  == false)
        {
            // Reached by any code that started nothing, including a repeated start code; because
            // the three start codes differ, at most one didStart flag is ever true.
            onDataStateChanged(true, resultData);
        }
        
        /* If data syncing just started. */
        if (didStartDataSyncing == true)
        {
            onDataStateChanged(true, resultData);
        }
        
        /* If reloading just started. */
        if (didStartReloading == true)
        {
            onReloadStateChanged(true, resultData);
        }
        
        /* If refreshing just started. */
        if (didStartRefreshing == true)
        {
            onRefreshStateChanged(true, resultData);
        }
        
        
        /* Commit the flags. */
        syncState.syncFlags = syncFlags;
    }
    

    /**
     * Reports all three flags as they stand, in data, reload, refresh order, without changing
     * them.
     */
    private void dispatchState(Bundle resultData)
    {
        int syncFlags = syncState.syncFlags;
        
        /* Dispatch the states to the handlers. */
        onDataStateChanged((syncFlags & 2) != 0, resultData);
        onReloadStateChanged((syncFlags & 4) != 0, resultData);        
        onRefreshStateChanged((syncFlags & 8) != 0, resultData);
    }
    
    
    /**
     * When the data starts/stops loading.
     */
    protected void onDataStateChanged(boolean syncing, Bundle resultData)
    {
        /* Lazily create the content helper. */
        if(contentHelper == null)
        {
        	contentHelper = new android.support.v4.content.a_2(getActivity());
        }
        
        /* Force a refresh of the activity's actionbar. */
        if (isInitialized() && getActivity() != null)
        {
        	// Rebuilds the activity's options menu on every data state change once the fragment is
        	// initialized and attached.
        	getActivity().invalidateOptionsMenu();
        }
    }
    
    
    /**
     * When the data starts/stops reloading.
     */
    protected void onReloadStateChanged(boolean syncing, Bundle resultData)
    {
        /* Change UI. */
        if (syncing == true && refreshLayout != null && refreshLayout.isRefreshing() == true)
        {
            // Only a start with the spinner showing hides it; a stop leaves the spinner as it is.
            refreshLayout.setRefreshing(false);
        }
    }
    
    
    /**
     * When the data starts/stops refreshing.
     */
    protected void onRefreshStateChanged(boolean syncing, Bundle resultData)
    {
        /* Change UI. */
        if (syncing == true && refreshLayout != null && refreshLayout.isRefreshing() == true)
        {
            refreshLayout.setRefreshing(false);
        }
    }
    
    
    /**
     * Starts a fresh sync. The new SyncState has all flags clear and its own attached receiver,
     * and dispatchState with an empty bundle reports every state as false before the service
     * starts. Without a sync intent the state is left as it was and only a log line is written.
     */
    public final void reloadData()
    {
        Intent intent = createSyncIntent();
        
        if (intent != null)
        {
            /* Reset the states. */
            syncState = new SyncState();
            syncState.statusReceiver.attach(this);
            
            dispatchState(Bundle.EMPTY);
       
            /* Setup the status receiver. */
            intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", syncState.statusReceiver);
       
            getActivity().startService(intent);
        }
        else
        {
            Log.i(TAG, "reloadData in a context with no SyncingService called");
        }
    }
    
    
    public final void resetSyncState()
    {
        // Clears all flags by replacing the state; unlike reloadData, it attaches no receiver and
        // dispatches nothing.
        syncState = new SyncState();
    }

    
    /**
     * Returning null disables both the sync on create and reloadData.
     */
    protected abstract Intent createSyncIntent();
        
    protected abstract boolean shouldSyncOnCreate();
    
    protected abstract boolean shouldRetainInstance();


}
