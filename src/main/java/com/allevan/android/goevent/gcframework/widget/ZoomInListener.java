package com.allevan.android.goevent.gcframework.widget;

import android.view.View;

/**
 *
 * Listener for the zoom in button in the ScrollView layout
 *
 */
final class ZoomInListener implements View.OnClickListener {
    /**
     * the scroll view that triggers the listener
     */
    private ScrollView scrollView;

    /**
     * default constructor
     * 
     * @param scrollView
     *            the instance of the scrollview that contains this listener
     */
    ZoomInListener(final ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Each click raises the scale by a fixed 0.2 step, for example 1.0 becomes 1.2; any limit is
     * left to setScale.
     */
    @Override
    public final void onClick(final View view) {
        this.scrollView.setScale(this.scrollView.scale + 0.2F);
    }
}
