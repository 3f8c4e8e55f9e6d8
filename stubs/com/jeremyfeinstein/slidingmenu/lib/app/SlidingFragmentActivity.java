// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served as a jar), over android.app.Activity (the
// app uses android.app.Fragment): the content view goes above, the behind view is the left menu, both inside the
// SlidingMenu that is the activity's content view; the back key goes to the helper's BackButtonHandler first.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends Activity {

    private SlidingActivityHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SlidingActivityHelper(this);
        super.setContentView(helper.getSlidingMenu());
    }

    public SlidingActivityHelper getSlidingHelper() {
        return helper;
    }

    public SlidingMenu getSlidingMenu() {
        return helper.getSlidingMenu();
    }

    @Override
    public void setContentView(int layoutResID) {
        helper.getSlidingMenu().setContent(layoutResID);
    }

    public void setBehindContentView(int layoutResID) {
        // Optional here; the library throws IllegalStateException after onCreate when no behind
        // view was set.
        helper.getSlidingMenu().setMenu(layoutResID);
    }

    @Override
    public void onBackPressed() {
        if (!helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return onRetainCustomNonConfigurationInstance();
    }

    /**
     * The object handed to the next instance of this activity across a configuration change.
     */
    public Object onRetainCustomNonConfigurationInstance() {
        return null;
    }

    public Object getLastCustomNonConfigurationInstance() {
        return getLastNonConfigurationInstance();
    }
}
