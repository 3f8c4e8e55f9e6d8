/*
 * Hosts the timeline and finishes itself when the device is turned back upright after being held
 * sideways, as detected by TimelineOrientationListener.
 */
package com.allevan.android.goevent.modules.timeline;

import android.os.Bundle;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;

public class TimelineActivity extends GOOneFragmentActivity {

    private TimelineOrientationListener orientationListener;
    /**
     * Shared with the listener and reset on each resume, so a new sideways turn is needed before
     * an upright turn closes the activity.
     */
    boolean orientationReached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orientationListener = new TimelineOrientationListener(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        orientationReached = false;

        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();

        orientationListener.disable();
    }
}
