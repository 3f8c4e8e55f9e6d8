package com.allevan.android.goevent.view.calendar;

import java.util.Date;
import java.util.List;

/**
 * Notified when a day cell is tapped; items is null when no entry covers that day.
 */
public interface DatePickerCallback<T> {
	
	/**
	 * Called when a date was selected
	 * @param date date
	 * @param items list of items
	 */
	void onDateSelected(Date date, List<T> items);

}
