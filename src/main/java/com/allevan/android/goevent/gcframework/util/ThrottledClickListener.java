package com.allevan.android.goevent.gcframework.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores clicks arriving within 400 ms of the last accepted one.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final long THRESHOLD = 400; // milliseconds

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // The first click always passes because the last time starts at zero.
        if ((currentTime - lastClickTime) >= THRESHOLD) {
            // Make a record of the latest click time.
            lastClickTime = currentTime;
            onSingleClick(v);
        }
        // Otherwise, ignore the click.
    }

    public abstract void onSingleClick(View v);
}
