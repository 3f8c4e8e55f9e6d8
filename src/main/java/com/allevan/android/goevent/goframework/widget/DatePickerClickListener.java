/*
 * Handles a tap on the date picker: in Timetable mode it reports the selected date to the picker's
 * listener, and in Month mode it toggles the calendar popup below the left button, syncing the
 * calendar to the selected date when opening.
 */
package com.allevan.android.goevent.goframework.widget;

import android.view.View;

import com.allevan.android.goevent.goframework.managers.Analytics;

import java.util.Date;

final class DatePickerClickListener implements View.OnClickListener {

    private GODatePickerView picker;

    DatePickerClickListener(GODatePickerView picker) {

        this.picker = picker;
    }

    @Override
    public void onClick(View v) {

        // The picker's selectedIndex must be a valid adapter position, or getItem fails.
        Date timesDate = this.picker.adapter.getItem(this.picker.selectedIndex).startTime;

        switch (this.picker.mode) {
            case Timetable:
                this.picker.listener.onDateChanged(timesDate);
                break;
            case Month:
                boolean isShowing = this.picker.popup.isShowing();
                if (isShowing) {
                    this.picker.popup.dismiss();
                } else {

                    this.picker.popup.showAsDropDown(this.picker.leftButton);

                    Date date = this.picker.adapter.getItem(this.picker.selectedIndex).startTime;

                    this.picker.calendarView.setDisplayDate(date);
                    this.picker.calendarView.selectDate(date);

                    // Tracked only when the popup opens, not when it closes.
                    Analytics.getInstance(this.picker.getContext()).trackEvent("feature_month", "month_clic",
                            null);
                }
                break;
            default:
        }
    }
}
