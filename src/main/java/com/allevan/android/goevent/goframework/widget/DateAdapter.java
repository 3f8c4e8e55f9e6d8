/*
 * Turns ScheduleTimes entries into DateCell views for the picker's TwoWayView, reading the
 * picker's column width and selected index on each getView call so size and highlight follow the
 * picker's current state.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.allevan.android.goevent.goframework.managers.ScheduleTimes;
import com.allevan.android.goevent.gcframework.view.TwoWayView;

import java.util.List;

final class DateAdapter extends ArrayAdapter<ScheduleTimes> {

    private GODatePickerView picker;

    public DateAdapter(GODatePickerView picker, Context context, List<ScheduleTimes> dates) {

        // Resource id 0 is never inflated because getView builds its own cells.
        super(context, 0, dates);
        this.picker = picker;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        DateCell cell;
        if (convertView == null) {
            cell = new DateCell(this.getContext());
            cell.setLayoutParams(new TwoWayView.LayoutParams(this.picker.columnWidth > 0 ? this.picker.columnWidth
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Recycled views are assumed to be DateCells created by this adapter.
            cell = (DateCell) convertView;
            cell.getLayoutParams().width = this.picker.columnWidth > 0 ? this.picker.columnWidth
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cell.setDate(this.getItem(position));

        // Only the position equal to the picker's selected index is marked selected.
        cell.setSelected(this.picker.selectedIndex == position);

        return cell;
    }
}
