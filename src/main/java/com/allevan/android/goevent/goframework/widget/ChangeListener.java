/*
 * Single no-argument callback, onChanged, that implementers supply.
 */
package com.allevan.android.goevent.goframework.widget;

public interface ChangeListener {

    public void onChanged();
}
