package com.allevan.android.goevent.goframework;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

public abstract class GOPreferenceActivity
        extends PreferenceActivity implements GoeventServiceProvider {
    /**
     * instance of a helper class for this activity
     */
    private ActivityHelper helper = new ActivityHelper(this);

    @Override
    protected void onCreate(final android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set home as user-interaction if supported
        if (this.getActionBar() != null) {
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // perform the apply of theme background through convenience method
        this.helper.applyBackground();
    };

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // custom root handlers are passed to the helper
        return helper.handleOptionsItem(item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActivityHelper.noop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // activate tracking when the analytics are active
        this.helper.trackScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh data of the activity
        this.helper.resumeSync();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // apply the closing transition of a modal activity
        this.helper.pauseTransition();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // sync the account
        this.helper.stopAccount();
    }

    /**
     * super runs first, and the helper drops its activity reference only when the activity is
     * finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // this activity is now not available anymore
        this.helper.releaseActivity();
    };

    @Override
    public boolean onSearchRequested() {
        return ActivityHelper.isSearchEnabled();
    };

    @Override
    public void startActivity(final Intent intent) {
        super.startActivity(intent);

        this.helper.applyIntentTransition(intent);
    }

    @Override
    public boolean onFastBackgroundDrawingRequested() {
        return false;
    }

    @Override
    public Object getGoeventService(final String service) {
        return this.helper.getService(service);
    }

}
