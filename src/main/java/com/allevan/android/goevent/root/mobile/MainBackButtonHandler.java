/*
 * Decides what back does on the main screen and returns true when the press is consumed. Visible
 * popups are hidden first; otherwise it closes an open secondary menu, pops the fragment back
 * stack, opens the left menu when the stack is empty and skipNextBackStackChange is set, or
 * returns to the content when the left menu is open over a non-empty stack.
 */
package com.allevan.android.goevent.root.mobile;

import android.app.FragmentManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper.BackButtonHandler;

final class MainBackButtonHandler implements BackButtonHandler {

    private GOMainMobileActivity activity;

    MainBackButtonHandler(GOMainMobileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onBackButtonPressed(SlidingMenu slidingMenu) {

        boolean interrupt = false;
        FragmentManager fragmentManager = activity.getFragmentManager();

        // hideVisiblePopups reports whether it hid anything; if it did, the press is used up there
        // and no menu or back stack change happens.
        if (!activity.popupManager.hideVisiblePopups()) {

            if (slidingMenu.isSecondaryMenuShowing()) {

                slidingMenu.showContent();
                interrupt = true;

            } else if (!slidingMenu.isMenuShowing() && fragmentManager.getBackStackEntryCount() != 0) {

                // clearFragmentSwapPending must run before the pop so the activity can handle the back
                // stack change that follows.
                GOMainMobileActivity.clearFragmentSwapPending(activity);
                fragmentManager.popBackStack();
                interrupt = true;

            } else if (!slidingMenu.isMenuShowing() && fragmentManager.getBackStackEntryCount() == 0 && activity.skipNextBackStackChange) {

                // With nothing left to pop and the flag set, back opens the left menu with
                // animation instead of being passed on.
                slidingMenu.showMenu(true);
                interrupt = true;

            } else if (slidingMenu.isMenuShowing() && fragmentManager.getBackStackEntryCount() != 0) {

                // The left menu is closed first; the back stack is left as it is for a later
                // press.
                slidingMenu.showContent();
                interrupt = true;
            }
        } else {

            interrupt = true;
        }

        // False only when the left menu shows over an empty stack, or when no menu is open, the
        // stack is empty and the flag is clear; the caller then handles the press.
        return(interrupt);
    }
}
