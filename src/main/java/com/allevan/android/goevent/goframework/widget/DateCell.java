/*
 * A date tile for the picker: inflates go_date_picker_cell into itself, takes its background and
 * text colors from ColorManager, and shows the month and day of a ScheduleTimes start time in
 * upper case. Selection shows on the two text views through their selected state and a bold
 * typeface.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ScheduleTimes;
import com.allevan.android.linkopingstadsfest.R;

public final class DateCell extends FrameLayout {

    private TextView monthView;
    private TextView dayView;

    public DateCell(Context context) {

        super(context);

        LayoutInflater.from(context).inflate(R.layout.go_date_picker_cell, this);

        this.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("scheduledatecontainer_background"));

        monthView = (TextView) this.findViewById(R.id.month);
        // Both text views share the same three-key color state list, so they change color
        // together.
        monthView.setTextColor(ColorManager.getInstance(getContext()).getColorStateList("scheduledatecontainer_text",
                "scheduledatecontainer_text_pressed", "scheduledatecontainer_text_selected"));

        dayView = (TextView) this.findViewById(R.id.day);
        dayView.setTextColor(ColorManager.getInstance(getContext()).getColorStateList("scheduledatecontainer_text",
                "scheduledatecontainer_text_pressed", "scheduledatecontainer_text_selected"));
    }

    public final void setDate(ScheduleTimes times) {

        // Only startTime is shown; both strings are upper-cased after formatting.
        monthView.setText(DateUtils.formatWith(this.getContext(), DateFormatStyle.MMM, times.startTime).toUpperCase());
        dayView.setText(DateUtils.formatWith(this.getContext(), DateFormatStyle.d, times.startTime).toUpperCase());
    }

    /**
     * super.setSelected is not called, so only the two text views change their selected state.
     */
    @Override
    public final void setSelected(boolean selected) {

        Typeface typeface = selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;

        monthView.setSelected(selected);
        monthView.setTypeface(typeface);

        dayView.setSelected(selected);
        dayView.setTypeface(typeface);
    }
}
