/*
 * Single callback reporting a toggle's new selected state.
 */
package com.allevan.android.goevent.goframework.widget;

public interface ToggleListener {

    public void onToggled(boolean selected);
}
