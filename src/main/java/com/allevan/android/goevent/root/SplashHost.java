package com.allevan.android.goevent.root;

import android.view.View;

/**
 * Implemented by the activity that SplashController casts its activity field to.
 */
public interface SplashHost
{
    /**
     * Inflates the splash screen view.
     */
    public abstract View inflateSplashscreenView();

    /**
     * Return the splash view if it's been inflated.
     */
    public abstract View getSplashscreenView();

    /**
     * Inflates the pub view.
     */
    public abstract View inflatePubView();

    /**
     * Return the pub view if it has been inflated.
     */
    public abstract View getPubView();

    /**
     * Called by the splash controller once all state processing is done.
     */
    public abstract void onAllStateProcessed();
}
