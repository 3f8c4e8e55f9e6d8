package com.allevan.android.goevent.gcframework.widget;

import android.view.View;

/**
 * a OnClickListener to toggle the MultiDirSlidingDrawer status on open or close.
 */
final class DrawerToggleListener implements View.OnClickListener {
    /**
     * listener reference to the current instance of the slidingdrawer
     */
    private MultiDirectionSlidingDrawer drawer;

    /**
     * constructor
     *
     * @param drawer
     *            the instance of the multi direction sliding drawer
     */
    private DrawerToggleListener(final MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * The byte parameter is ignored; it only gives the package a way to reach the private
     * constructor.
     */
    DrawerToggleListener(final MultiDirectionSlidingDrawer drawer, final byte unused) {
        this(drawer);
    }

    /**
     * Flips the drawer state on each click: an expanded drawer is closed, any other state opens
     * it.
     */
    @Override
    public final void onClick(final View v) {
        if (drawer.expanded) {
            drawer.close();
        } else {
            drawer.open();
        }
    }

}
