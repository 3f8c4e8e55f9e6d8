/*
 * Turns touch gestures into scroll positions for a ScrollView. onDown records the current scroll
 * as the gesture's origin, onScroll adds the finger's total travel since the down event to that
 * origin, and onFling starts the view's scroller from the same point and posts a FlingRunnable
 * that animates the rest.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the ScrollView
 * 
 */
public final class ScrollViewGestureListener implements GestureDetector.OnGestureListener {

    /**
     * reference to the scrollview
     */
    ScrollView scrollView;

    private final Runnable flingRunnable = new FlingRunnable(this);

    /**
     * contructor, default
     * 
     * @param scrollView
     *            the instance of the scroll view
     */
    public ScrollViewGestureListener(final ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        // Stopping the scroller makes a pending FlingRunnable find no further offset, so it stops
        // requeuing itself.
        this.scrollView.scroller.forceFinished(true);
        this.scrollView.viewportWidth = this.scrollView.scrollX;
        this.scrollView.viewportHeight = this.scrollView.scrollY;

        return true;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // The offset is measured from the down event, not from the last move, so it relies on the
        // origin saved in onDown; dragging from x 100 to x 60 with origin 200 gives 240.
        final int viewportWidth = this.scrollView.viewportWidth
                + (int) (e1.getX() - e2.getX());
        final int viewportHeight = this.scrollView.viewportHeight
                + (int) (e1.getY() - e2.getY());

        // Velocities are negated because content moves against the finger, and the result is kept
        // between 0 and the view's maximum scroll.
        this.scrollView.scroller.fling(viewportWidth, viewportHeight, (int) -velocityX,
                (int) -velocityY, 0, this.scrollView.getMaxScrollX(), 0,
                this.scrollView.getMaxScrollY());
        ScrollView.handler.post(this.flingRunnable);

        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        final int viewportWidth = this.scrollView.viewportWidth
                + (int) (e1.getX() - e2.getX());
        final int viewportHeight = this.scrollView.viewportHeight
                + (int) (e1.getY() - e2.getY());

        this.scrollView.setScroll(viewportWidth, viewportHeight);

        this.scrollView.requestLayout();
        this.scrollView.invalidate();

        return true;
    }

    @Override
    public final void onShowPress(final MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent e) {
        return true;
    }

}
