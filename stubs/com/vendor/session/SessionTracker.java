// Stand-in for a vendor session tracker (no SDK served): logs the session events.
package com.vendor.session;

import android.app.Activity;
import android.util.Log;

public final class SessionTracker {

    private static SessionTracker instance;

    private SessionTracker() {
    }

    public static synchronized SessionTracker getInstance(Activity activity) {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void pause() {
        Log.d("SessionTracker", "session paused");
    }
}
