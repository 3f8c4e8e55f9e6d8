package com.allevan.android.goevent.gcframework.view;

/**
 * Told by a TwoDScrollView when a new touch starts on it, so views scrolling along with it can
 * stop their own scrolling.
 */
public interface ResetScrollListener {

    /**
     * Called on each new touch, possibly twice for one touch, so repeat calls must be harmless.
     */
    void resetScroll();
}
