package com.allevan.android.goevent.view.calendar;

/**
 * Listener of the day selections of a DatePickerCalendarView.
 */
public interface CalendarListener<T> extends DatePickerCallback<T> {
}
