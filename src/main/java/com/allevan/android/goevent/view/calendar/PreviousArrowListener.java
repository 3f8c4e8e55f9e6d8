package com.allevan.android.goevent.view.calendar;

import android.view.View;

/**
 * Click handler of the previous-month arrow; a null date tells the calendar it was an arrow.
 */
final class PreviousArrowListener implements View.OnClickListener {

	private MonthCalendarView calendar;

	PreviousArrowListener(MonthCalendarView calendar) {
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View v) {
		// This passes null instead of a date, so the calendar gets no day from an arrow click.
		calendar.onPreviousMonth(null);
	}

}
