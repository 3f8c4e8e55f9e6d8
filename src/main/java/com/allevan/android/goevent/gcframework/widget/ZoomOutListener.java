package com.allevan.android.goevent.gcframework.widget;

import android.view.View;

/**
 *
 * Listener for the zoom out button in the ScrollView layout
 *
 */
final class ZoomOutListener implements View.OnClickListener {
    /**
     * the scroll view that triggers the listener
     */
    private ScrollView scrollView;

    /**
     * the object passed in as parameter is the instance of the scrollview that contains the
     * clicked.
     * 
     * @param scrollView
     *            instance of the scrollview that contains it
     */
    ZoomOutListener(final ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Each click lowers the scale by a fixed 0.2 step, for example 1.2 becomes 1.0; any lower
     * bound is left to setScale.
     */
    @Override
    public final void onClick(final View view) {
        this.scrollView.setScale(this.scrollView.scale - 0.2F);
    }
}
