// Stand-in for the SlidingMenu library's SlidingActivityHelper (not served as a jar): owns the activity's SlidingMenu
// and hands the back key to the BackButtonHandler the activity sets.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

    public interface BackButtonHandler {
        /**
         * @return true when the back key was consumed
         */
        boolean onBackButtonPressed(SlidingMenu menu);
    }

    private final SlidingMenu slidingMenu;
    private BackButtonHandler backButtonHandler;

    public SlidingActivityHelper(Activity activity) {
        slidingMenu = new SlidingMenu(activity);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBackButtonHandler(BackButtonHandler handler) {
        backButtonHandler = handler;
    }

    /**
     * @return true when the handler consumed the back key
     */
    public boolean onBackPressed() {
        // With no handler the key is never consumed, even with a menu open; the library's helper
        // closes an open menu on back.
        return backButtonHandler != null && backButtonHandler.onBackButtonPressed(slidingMenu);
    }
}
