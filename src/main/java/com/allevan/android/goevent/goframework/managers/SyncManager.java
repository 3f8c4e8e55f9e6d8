/*
 * Starts GOUpdateService with a sync intent, throttled to one run per 30 minutes unless forced.
 * The state is an in-flight flag plus the time of the last sync. markSyncStarted or markSyncFailed
 * clears the flag and sets that time. Until one of them is called, further sync calls do nothing.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import java.util.Date;

public final class SyncManager implements ContextAware {
    private static SyncManager instance;

    /**
     * Stays -1 until a sync has been marked, which lets the first unforced sync run without
     * waiting.
     */
    private long lastSyncTime;
    private Context context;

    private int syncState;

	public static final int SYNC_IDLE 	= -1,
							SYNC_ACTIVE = 0;

    private SyncManager(Context context) {
        lastSyncTime = -1;
        syncState = SYNC_IDLE;

        this.context = context.getApplicationContext();


    }

    public static SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }

        return instance;
    }

    public final void sync() {
        this.sync(false);
    }

    public final void sync(boolean forcefully) {
        switch (syncState) {
            case SYNC_ACTIVE:
                break;
            // An unforced sync also needs the a_2.a check on the context to pass. A forced sync
            // skips that check and the time limit, but not the in-flight check above.
            default:
                // unless forced, sync only when allowed and at most once every 30 minutes
                if (forcefully == true || (android.support.v4.a.a_2.a(this.context) && (lastSyncTime == -1 || (lastSyncTime + 1800000L) < System.currentTimeMillis()))) {
                    syncState = SYNC_ACTIVE;
                    Intent intent = new Intent(Intent.ACTION_SYNC, null, this.context, GOUpdateService.class);
                    this.context.startService(intent);
                }
                break;
        }
    }

    public final void markSyncStarted() {
        if (syncState == SYNC_ACTIVE) {
			syncState = SYNC_IDLE;
            lastSyncTime = System.currentTimeMillis();
        }
    }

    public final void markSyncFailed() {
        if (syncState == SYNC_ACTIVE) {
            syncState = SYNC_IDLE;
            // Back-dating by 20 minutes lets the next unforced sync run 10 minutes after a failure
            // instead of 30.
            lastSyncTime = System.currentTimeMillis() - 1200000L;
        }
    }

    /**
     * Time of the last successful sync start, -1 when none has happened yet.
     */
    public final long getLastSyncTime() {
        return lastSyncTime;
    }

    public static String formatSyncTime(Context context, long time) {
        return DateUtils.formatRelative(context, new Date(time));
    }

    public final int getPendingUpdates() {
        return GOUpdateService.getDatabaseVersion(this.context);
    }

    public final int getUpdateStatus() {
        return GOUpdateService.getImageVersion(this.context);
    }

    @Override
    public final void onAttach(Context context) {
        // no implementation necessary
    }
}
