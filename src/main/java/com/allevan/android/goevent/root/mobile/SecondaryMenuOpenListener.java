/*
 * When the secondary menu opens, starts the right menu fragment's refreshing if that fragment
 * exists, and clears the current content fragment's initialized state.
 */
package com.allevan.android.goevent.root.mobile;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;

import com.allevan.android.goevent.gcframework.GCBaseFragment;

final class SecondaryMenuOpenListener implements OnOpenListener {

    private GOMainMobileActivity activity;

    SecondaryMenuOpenListener(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onOpen() {

        if (activity.rightMenu != null) {

            activity.rightMenu.startRefreshing();
        }

        GCBaseFragment currentFragment = activity.getCurrentFragment();

        if (currentFragment != null) {

            // Clearing it mirrors what MenuOpenListener does when the left menu opens.
            currentFragment.clearInitialized();
        }
    }
}
