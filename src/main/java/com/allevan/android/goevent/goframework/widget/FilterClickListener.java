/*
 * Reads the FilterItem stored as the clicked view's tag, reports it to the bar's callback, then
 * selects it in the bar.
 */
package com.allevan.android.goevent.goframework.widget;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {

    private GOFilterBarView bar;

    FilterClickListener(GOFilterBarView bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View v) {
        FilterItem item = (FilterItem) v.getTag();
        bar.callback.onFilterSelected(item);
        bar.selectSorter(item);
    }
};
