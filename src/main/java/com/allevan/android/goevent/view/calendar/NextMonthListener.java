/*
 * Forwards a click on a day cell after the displayed month to the calendar's onNextMonth, passing
 * that cell's date.
 */
package com.allevan.android.goevent.view.calendar;

import android.view.View;

import java.util.Date;

final class NextMonthListener implements View.OnClickListener {

	private DatePickerCalendarView calendar;
	private Date date;
	
	NextMonthListener(DatePickerCalendarView calendar, Date date) {
		this.calendar = calendar;
		this.date = date;
	}
	
	@Override
	public final void onClick(View v) {
		calendar.onNextMonth(date);
	}

}
