// Stand-in for a vendor analytics session tracker (no SDK served): logs the session events.
package com.vendor.tracking;

import android.content.Context;
import android.util.Log;

public final class SessionTracker {

    private static SessionTracker instance;

    private SessionTracker() {
    }

    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void stopSession() {
        Log.d("SessionTracker", "session stopped");
    }
}
