package com.allevan.android.goevent.goframework;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Finishes the modal activity on a downward, mainly vertical fling.
 */
final class FlingDismissListener extends GestureDetector.SimpleOnGestureListener {

    private GOBlurModalOneFragmentActivity activity;

    private FlingDismissListener(final GOBlurModalOneFragmentActivity activity) {
        super();
        this.activity = activity;
    }

    // Package-visible constructor used by the activity
    FlingDismissListener(final GOBlurModalOneFragmentActivity activity, final byte unused) {
        this(activity);
    }

    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // Screen y grows downward, so positive velocityY means a downward fling. For example,
        // velocityX 200 and velocityY 900 finishes the activity, while velocityY -900 (upward) or
        // velocityX 1200 (mostly sideways) does not.
        if ((Math.abs(velocityY) > Math.abs(velocityX)) && (velocityY > 0)) {
            activity.finish();
        }
        return super.onFling(e1, e2, velocityX, velocityY);

    }
}
