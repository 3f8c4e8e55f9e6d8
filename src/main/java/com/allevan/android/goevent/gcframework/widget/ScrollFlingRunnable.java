/*
 * Steps a fling of the host's tiled view one frame at a time. Each run copies the Scroller's
 * current position into the view's scrollX and scrollY, then requests a redraw and a layout, and
 * notifies scroll listeners. It then reposts itself on TiledScrollView.handler until the Scroller
 * reports the fling finished.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.widget.Scroller;

/**
 * A Runnable that animates a fling of the TiledScrollView.
 */
final class ScrollFlingRunnable implements Runnable {

    private TiledGestureListener host;

    ScrollFlingRunnable(TiledGestureListener host) {
        this.host = host;
    }

    @Override
    public final void run() {

        Scroller mScroller = this.host.tiledView.scroller;
        // computeScrollOffset advances the Scroller and returns false once the fling is over,
        // which ends the chain of reposts.
        if (mScroller.computeScrollOffset()) {

            this.host.tiledView.scrollX = mScroller.getCurrX();
            this.host.tiledView.scrollY = mScroller.getCurrY();

            this.host.tiledView.postInvalidate();
            this.host.tiledView.requestLayout();
            this.host.tiledView.notifyScrollChanged();

            // Removing before posting keeps a single pending copy of this runnable on the shared
            // handler.
            TiledScrollView.handler.removeCallbacks(this);
            TiledScrollView.handler.post(this);
        }
    }
}
