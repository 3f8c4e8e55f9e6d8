/*
 * Single fragment activity base whose metrics name is NO_ANALYTICS, the value
 * ActivityHelper.trackScreen treats as no tracking.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;

/**
 * Base one fragment activity, analytics are disabled by default
 */
public class GOOneFragmentActivity extends GCOneFragmentActivity implements GoeventServiceProvider {

    @Override
    protected void onCreate(final android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };

    @Override
    public String getMetricsViewName() {
        return "NO_ANALYTICS";
    }
}
