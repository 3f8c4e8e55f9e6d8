/*
 * Reacts to tag-filter changes in the shows fragment. It rebinds the list with the new filter
 * state, then either refills the date picker from cached data or, when no adapter exists yet,
 * starts an EventListLoader whose results come back to the fragment.
 */
package com.allevan.android.goevent.modules.base.schedule.shows;

import android.view.View;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.filter.EventFilter;
import com.allevan.android.goevent.goframework.filter.TagChangeListener;
import com.allevan.android.goevent.goframework.managers.EventListLoader;

final class ShowsLoadListener implements TagChangeListener {

	private ScheduleShowsFragment fragment;
	private View view;

	ShowsLoadListener(ScheduleShowsFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}


	@Override
	public final void onTagChanged(BaseTagFilter state) {
		ScheduleShowsFragment.applyFilterState(fragment, view, state, fragment.adapter);

		// An existing adapter means dates were already loaded, so the picker is refilled with the
		// cached dates and the current date. Otherwise the list of available dates is fetched.
		if (fragment.adapter != null) {
			fragment.datePicker.setData(fragment.dates, fragment, fragment.selectedDate);
		} else {
			new EventListLoader(view.getContext(), (EventFilter) fragment.getAdapterState(), fragment).execute();
		}
	}
}
