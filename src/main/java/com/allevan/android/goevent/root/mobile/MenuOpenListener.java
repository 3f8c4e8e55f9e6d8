/*
 * When the left menu opens, marks the left menu fragment initialized if its view is shown, sets
 * the activity's skip-next-back-stack-change flag and clears the current content fragment's
 * initialized state.
 */
package com.allevan.android.goevent.root.mobile;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;

import com.allevan.android.goevent.gcframework.GCBaseFragment;

final class MenuOpenListener implements OnOpenListener {

    private GOMainMobileActivity activity;

    MenuOpenListener(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onOpen() {

        // leftMenu may not exist yet, so it is checked before use.
        if (activity.leftMenu != null && activity.getSlidingMenu().getMenu().isShown()) {
            activity.leftMenu.setInitialized();
        }

        GOMainMobileActivity.setSkipNextBackStackChange(activity);

        GCBaseFragment currentFragment = activity.getCurrentFragment();

        if (currentFragment != null) {

            currentFragment.clearInitialized();
        }
    }
}
