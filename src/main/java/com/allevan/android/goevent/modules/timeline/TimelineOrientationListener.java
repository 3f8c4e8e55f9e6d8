/*
 * Watches the device orientation in degrees. A reading between 250 and 290 sets the activity's
 * orientationReached flag; once it is set, a reading above 340 or below 20 finishes the activity.
 * Unknown readings are ignored.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class TimelineOrientationListener extends OrientationEventListener {
    private TimelineActivity activity;

    public TimelineOrientationListener(TimelineActivity activity, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        if (activity.orientationReached && (orientation > 340 || orientation < 20)) {
            activity.finish();
        } else if (orientation > 250 && orientation < 290) {
            activity.orientationReached = true;
        }
    }
}
