/*
 * Forwards a click on a day cell before the displayed month to the calendar's onPreviousMonth,
 * passing that cell's date.
 */
package com.allevan.android.goevent.view.calendar;

import android.view.View;

import java.util.Date;

final class PreviousMonthListener implements View.OnClickListener {

	private DatePickerCalendarView calendar;
	private Date date;
	
	PreviousMonthListener(DatePickerCalendarView calendar, Date date) {
		this.calendar = calendar;
		this.date = date;
	}
	
	@Override
	public final void onClick(View v) {
		calendar.onPreviousMonth(date);
	}

}
