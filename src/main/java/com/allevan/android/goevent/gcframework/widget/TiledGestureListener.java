/*
 * Routes gestures to a TiledScrollView. Double taps and drags go straight to the view. A fling
 * starts its scroller within 0 and the maximum offsets and posts a ScrollFlingRunnable to
 * TiledScrollView.handler. A new touch removes that runnable from the queue.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TiledGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * reference to the tiled scroll view
     */
    TiledScrollView tiledView;

    private final Runnable flingRunnable = new ScrollFlingRunnable(this);

    /**
     * contructor, default
     * 
     * @param mDS
     *            the instance of the scroll view
     */
    public TiledGestureListener(final TiledScrollView mDS) {
        this.tiledView = mDS;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        this.tiledView.handleDoubleTap();
        return true;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        // Velocity is negated and divided by 1.5, so a fling at 3000 starts the scroller at -2000.
        this.tiledView.scroller.fling(this.tiledView.offsetX, this.tiledView.offsetY, (int) (-velocityX / 1.5F), (int) (-velocityY / 1.5F), 0,
        		this.tiledView.maxOffsetX, 0, this.tiledView.maxOffsetY);
        TiledScrollView.handler.post(this.flingRunnable);

        return true;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {

        // distanceX and distanceY are the movement since the previous scroll event, so they are
        // passed on unchanged.
        this.tiledView.scrollByDistance(distanceX, distanceY);

        this.tiledView.requestLayout();
        return true;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
    	TiledScrollView.handler.removeCallbacks(this.flingRunnable);

        return true;
    }
}
