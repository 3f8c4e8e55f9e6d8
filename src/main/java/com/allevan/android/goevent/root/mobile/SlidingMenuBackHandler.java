/*
 * Back handler for a sliding menu: it closes a showing right menu, opens the left menu when only
 * the content shows, and returns false, leaving the press unhandled, only when the left menu is
 * already open.
 */
package com.allevan.android.goevent.root.mobile;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper.BackButtonHandler;

final class SlidingMenuBackHandler implements BackButtonHandler {

    @Override
    public final boolean onBackButtonPressed(SlidingMenu slidingMenu) {

        // True means this handler consumed the press.
        boolean order = true;

        if (slidingMenu.isSecondaryMenuShowing()) {

            slidingMenu.showContent();

        } else if (slidingMenu.isMenuShowing()) {

            order = false;

        } else {

            slidingMenu.showMenu();
        }

        return(order);
    }
}
