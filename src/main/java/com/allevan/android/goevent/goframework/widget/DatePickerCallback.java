package com.allevan.android.goevent.goframework.widget;

import java.util.Date;

/**
 * Callback interface for date picker events
 * 
 *
 */
public interface DatePickerCallback {
    
    /**
     * Reports a date that got focus.
     */
    public void onDateFocused(Date date);
    
    /**
     * Reports a date that was selected.
     */
    public void onDateSelected(Date date);
    
    /** 
     * Called when the current date is tapped in timetable mode.
     */
    public void onDateChanged(Date date);
}
