/*
 * Callback with no arguments; TagPickerToggleListener calls it when a favourite is added.
 */
package com.allevan.android.goevent.goframework.widget;

public interface SelectionListener {
	public abstract void onSelectionChanged();
}
