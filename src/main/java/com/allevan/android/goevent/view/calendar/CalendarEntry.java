/*
 * Holds one item with the whole-day span it covers, both ends cut to midnight so day lists can be
 * keyed by date; DatePickerCalendarView.addDateItems reads these fields directly.
 */
package com.allevan.android.goevent.view.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class CalendarEntry<T> {

	T item;
	Calendar startCalendar;
	Calendar endCalendar;
	
	public CalendarEntry(T item, Date start, Date end) {
		if(start == null) {
			throw new IllegalArgumentException();
		}
		this.item = item;
		this.startCalendar = new GregorianCalendar();
		this.endCalendar = new GregorianCalendar();
		startCalendar.setTime(start);
		startCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);
		// A null end makes a one-day entry. Both ends are cut to midnight, so an end earlier on
		// the same day is accepted: 18:00 to 09:00 on one date gives equal calendars.
		endCalendar.setTime(end != null ? end : start);
		endCalendar.set(Calendar.HOUR_OF_DAY, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		if(startCalendar.after(endCalendar)) {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public final String toString() {
		return item.toString();
	}
}
