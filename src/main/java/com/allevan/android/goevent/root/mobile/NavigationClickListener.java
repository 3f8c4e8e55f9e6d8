/*
 * Handles the navigation button: with an empty fragment back stack it opens the left menu and
 * marks it initialized; otherwise it pops one fragment and hides any visible popups.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    private GOMainMobileActivity activity;

    NavigationClickListener(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        if (activity.getFragmentManager().getBackStackEntryCount() == 0) {

            activity.getSlidingMenu().showMenu();
            activity.leftMenu.setInitialized();

        } else {

            // Cleared before popBackStack, in the same order MainBackButtonHandler uses.
            GOMainMobileActivity.clearFragmentSwapPending(activity);
            activity.getFragmentManager().popBackStack();
            activity.popupManager.hideVisiblePopups();
        }
    }
}
