/*
 * Map activity base that delegates to ActivityHelper like GCFragmentActivity, but without the
 * theme extra or action bar styling: onCreate only applies the helper's background after super.
 * The later callbacks run the framework step first and then the matching helper call. Options
 * items go to the helper before the framework, and launches pass their intent to the helper
 * afterwards.
 */
package com.allevan.android.goevent.gcframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;
import com.allevan.android.goevent.goframework.ActivityHelper;

public abstract class GCMapActivity extends MapActivity {

    /**
     * One helper per activity, created with the field, so it exists before onCreate runs.
     */
    private ActivityHelper delegate = new ActivityHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.applyBackground();
    }

    /**
     * Interception of the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the helper handles return true without reaching MapActivity.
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
     * Always true here; map subclasses can override it.
     */
    public boolean onFastBackgroundDrawingRequested() {
        return true;
    }

    public Object getGoeventService(String name) {
        return delegate.getService(name);
    }

}
