/*
 * Callbacks for a changed index and for a new TabBarView target.
 */
package com.allevan.android.goevent.gcframework.widget;

public interface ScrollListener {
    public void onIndexChanged(int index);

    public void onTargetChanged(TabBarView tabBar);
}
