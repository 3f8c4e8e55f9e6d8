package com.allevan.android.goevent.goframework;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds every touch on its view to the activity's gestureDetector, so gestures such as flings are
 * detected. It returns false, so the view still handles the touch itself.
 */
final class ForwardTouchListener implements View.OnTouchListener {

    private GOBlurModalOneFragmentActivity activity;

    ForwardTouchListener(final GOBlurModalOneFragmentActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(final View v, final MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return false;
    }
}
