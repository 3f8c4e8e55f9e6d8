/*
 * Sliding-menu activity base that delegates its lifecycle to ActivityHelper like
 * GCFragmentActivity, without the theme handling or action bar styling. onCreate applies the
 * helper background after super. The later callbacks run the framework step and then the helper
 * step. Options items reach the helper before SlidingFragmentActivity, and launched intents are
 * passed to the helper afterwards.
 */
package com.allevan.android.goevent.gcframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.allevan.android.goevent.goframework.ActivityHelper;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Customized fragmented Activity with a sliding menu.
 */
public abstract class GCSliddingFragmentActivity extends SlidingFragmentActivity {

    /**
     * Field-initialised helper shared by every callback below, so it already exists when onCreate
     * runs.
     */
    private ActivityHelper delegate = new ActivityHelper(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.applyBackground();
    }

    /**
     * Interception of the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the helper handles return true and never reach SlidingFragmentActivity.
        if (!delegate.handleOptionsItem(item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActivityHelper.noop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.trackScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.resumeSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.pauseTransition();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.stopAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.releaseActivity();
    }

    @Override
    public boolean onSearchRequested() {
        // Search is enabled or disabled by the helper's static setting, regardless of menus or
        // fragments.
        return ActivityHelper.isSearchEnabled();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        delegate.applyIntentTransition(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        delegate.applyIntentTransitionCopy(intent);
    }

    /**
     * Service lookups are answered by the helper; this class adds nothing of its own.
     */
    public Object getGoeventService(String name) {
        return delegate.getService(name);
    }

}
