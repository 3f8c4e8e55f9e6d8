/*
 * Steps a fling one frame at a time: each run advances the shared scroller, applies its position
 * to the scroll view and requeues itself on ScrollView.handler until the scroller reports the
 * fling is over.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.widget.Scroller;

final class FlingRunnable implements Runnable {

    private ScrollViewGestureListener gestureListener;

    FlingRunnable(final ScrollViewGestureListener sVGL) {
        this.gestureListener = sVGL;
    }

    @Override
    public final void run() {
        final Scroller scroller = this.gestureListener.scrollView.scroller;

        if (scroller.computeScrollOffset()) {
            this.gestureListener.scrollView.setScroll(scroller.getCurrX(), scroller.getCurrY());

            // Removing first keeps at most one copy queued, even if onFling posts again in the
            // meantime.
            ScrollView.handler.removeCallbacks(this);

            ScrollView.handler.post(this);

            this.gestureListener.scrollView.requestLayout();
            this.gestureListener.scrollView.invalidate();
        }
    }

}
