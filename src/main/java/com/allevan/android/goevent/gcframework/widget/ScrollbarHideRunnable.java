package com.allevan.android.goevent.gcframework.widget;

/**
 *
 * Runnable posted to hide the zoom controls
 */
final class ScrollbarHideRunnable implements Runnable {

    /**
     * the reference to the parent scroll view, updated at the object creation
     */
    private ScrollView scrollView;

    /**
     * defined constructor for the runnable
     * 
     * @param mDS
     *            the instance of the scroll view
     */
    ScrollbarHideRunnable(final ScrollView mDS) {
        this.scrollView = mDS;
    }

    /**
     * Posted with a delay so the zoom controls disappear after a period without interaction.
     */
    @Override
    public final void run() {
        this.scrollView.zoomControls.hide();
    }

}
