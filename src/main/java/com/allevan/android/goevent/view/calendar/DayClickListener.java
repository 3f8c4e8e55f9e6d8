/*
 * Handles a click on a selectable day: clears every cell's selection, selects the clicked one and
 * passes its date and tagged item list, null when the day has none, to each selection listener in
 * turn.
 */
package com.allevan.android.goevent.view.calendar;

import android.view.View;

import java.util.Date;
import java.util.List;

final class DayClickListener implements View.OnClickListener {
	
	private DatePickerCalendarView calendarView;
	private Date date;
	
	DayClickListener(DatePickerCalendarView calendarView, Date date) {
		this.calendarView = calendarView;
		this.date = date;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void onClick(View v) {
		calendarView.clearSelection();
		v.setSelected(true);
		for(@SuppressWarnings("rawtypes") Object listener : calendarView.selectionListeners) {
			DatePickerCallback cb = (DatePickerCallback) listener;
			cb.onDateSelected(date, (List) v.getTag());
		}
	}

}
