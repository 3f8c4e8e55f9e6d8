/*
 * Callbacks for a new GCToolbar and for a changed index.
 */
package com.allevan.android.goevent.gcframework.widget;

public interface ToolbarListener {
    public void onToolbarChanged(GCToolbar toolbar);
    public void onIndexChanged(int index);
}
