/*
 * Callbacks for a selected FilterItem and for clearing the filter.
 */
package com.allevan.android.goevent.goframework.widget;

public interface FilterBarListener {

    public void onFilterSelected(FilterItem item);

    public void onFilterCleared();
}
