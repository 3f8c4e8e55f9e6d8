/*
 * A horizontal strip of schedule days shown in a TwoWayView through a DateAdapter, with a month
 * calendar in a popup when there are more than 12 days. setData stores the days, picks the
 * selected index, builds the calendar and popup when needed and attaches the adapter if the strip
 * already has a width; otherwise onLayout computes the column width and posts scrollTask after the
 * first layout. A tap on a day calls DatePickerCallback.onDateSelected, and a pick in the calendar
 * moves the strip and calls onDateFocused, both through the shared selectedIndex. setData must run
 * before getSelectedDate or any tap.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.a_2;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.view.TwoWayView;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.ScheduleTimes;
import com.allevan.android.goevent.view.calendar.CalendarEntry;
import com.allevan.android.goevent.view.calendar.CalendarListener;
import com.allevan.android.goevent.view.calendar.DatePickerCalendarView;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This widget is an horizontal list of days for selecting a day in a schedule.
 */
public class GODatePickerView extends FrameLayout implements AdapterView.OnItemClickListener, CalendarListener<ScheduleTimes> {
    TwoWayView datesList;
    DateAdapter adapter;
    ImageView leftButton;
    private List<ScheduleTimes> dates;
    /**
     * Stays 0 until computeColumnWidth sets it; onLayout treats 0 as not yet computed.
     */
    int columnWidth = 0;
    DatePickerCallback listener;
    /**
     * Position of the current day in the list passed to setData; both tap paths write it and
     * getSelectedDate reads it.
     */
    int selectedIndex;
    private Runnable scrollTask = new SelectDateRunnable(this);
    private OnClickListener leftClickListener = new DatePickerClickListener(this);
    PopupWindow popup;
    DatePickerCalendarView calendarView;
    /**
     * Set by setData to Timetable, or to Month when there are more than 12 days; its key picks the
     * left button's icon.
     */
    DatePickerMode mode;

    public GODatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.go_date_picker, this);
        this.datesList = (TwoWayView) this.findViewById(R.id.dates_listview);
        this.datesList.setHorizontalScrollBarEnabled(false);
        this.datesList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.datesList.initLayout();
        this.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("scheduledatecontainer_background"));
    }

    public final void setData(List<ScheduleTimes> datesByDay, DatePickerCallback listener, Date focusedDate) {
        this.dates = datesByDay;

        // Choose which date to display
        if (focusedDate != null) {
            // When no day's startTime equals focusedDate, the loop sets nothing and selectedIndex
            // keeps its previous value, 0 on a fresh view. Date.equals compares milliseconds, so a
            // focus date must match exactly.
            int i = 0;
            for (ScheduleTimes scheduleTimes: datesByDay) {
                if (scheduleTimes.startTime.equals(focusedDate)) {
                    this.selectedIndex = i;
                    break;
                }
                i++;
            }
        } else {
            this.selectedIndex = 0;
        }

        this.listener = listener;

        this.mode = DatePickerMode.Timetable;
        if (datesByDay.size() > 12) {
            // More than 12 days, let's add a calendar
            this.mode = DatePickerMode.Month;

            // Inflated with a null root, so the calendar has no parent layout params and the
            // popup's WRAP_CONTENT size decides its bounds.
            this.calendarView = (DatePickerCalendarView) LayoutInflater.from(getContext()).inflate(R.layout.go_month_calendar, null);
            this.calendarView.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_background"));
            this.calendarView.setHeaderTextColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_text"));
            this.calendarView.setHeaderTextColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_text"));
            this.calendarView.setWeekHeaderColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_text"));
            this.calendarView.setTextColorOff(ColorManager.getInstance(getContext()).getColor("monthcontainer_text_disabled"));
            this.calendarView.setTextColorOn(ColorManager.getInstance(getContext()).getColor("monthcontainer_text"));
            this.calendarView.setPressedTextColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_text_pressed"));
            this.calendarView.setSelectedTextColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_text_selected"));
            this.calendarView.setCellBackgroundColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_background"));
            this.calendarView.setPressedBackgroundColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_background_pressed"));
            this.calendarView.setSelectedBackgroundColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_background_selected"));
            this.calendarView.setArrowColor(ColorManager.getInstance(getContext()).getColor("monthcontainer_text"));
            this.calendarView.rebuild();
            this.calendarView.addSelectionListener(this);

            // The selectable range comes from the general_date_start and general_date_end config
            // strings, parsed by SqliteUtils.
            final Date dateMin = SqliteUtils.parseDate(ConfigManager.getInstance(this.getContext()).getString("general_date_start"));
            final Date dateMax = SqliteUtils.parseDate(ConfigManager.getInstance(this.getContext()).getString("general_date_end"));
            this.calendarView.setRange(dateMin, dateMax);

            // Each day becomes an entry starting and ending at its startTime with the
            // ScheduleTimes as first argument; onDateSelected later maps availableDate.get(0) back
            // to a strip position.
            List events = new LinkedList<>();
            for (ScheduleTimes scheduleTimes: this.dates) {
                events.add(new CalendarEntry(scheduleTimes, scheduleTimes.startTime, scheduleTimes.startTime));
            }
            this.calendarView.addDateItems(events);

            this.popup = new PopupWindow(this.calendarView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable lets a tap outside the calendar close the popup.
            this.popup.setFocusable(true);
            // A white rounded rectangle tinted with SRC_ATOP, so the visible fill is the container
            // background colour with popup_radius_size corners.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(this.getResources().getDimensionPixelSize(R.dimen.popup_radius_size));
            bg.setColorFilter(new PorterDuffColorFilter(ColorManager.getInstance(getContext()).getColor("scheduledatecontainer_background"), PorterDuff.Mode.SRC_ATOP));
            this.popup.setBackgroundDrawable(bg);
            this.popup.setOutsideTouchable(true);
        }

        this.leftButton = (ImageView) this.findViewById(R.id.left_button);
        a_2.setBackground(this.leftButton, ColorManager.getInstance(getContext()).buildStateDrawable("transparent", "scheduledatecontainer_button_pressed", "scheduledatecontainer_button_pressed"));
        // 12 days or fewer: the left button opens the timetable of the selected day.
        if (this.mode == null) {
            this.leftButton.setVisibility(View.GONE);
        } else {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setImageDrawable(ImageLoader.getInstance(getContext()).getAutocolorPressedDrawable(this.mode.key));
            this.leftButton.setOnClickListener(this.leftClickListener);
        }
        // A new adapter is made on every call, over the same list object given as datesByDay.
        this.adapter = new DateAdapter(this, this.getContext(), datesByDay);
        if (this.datesList.getWidth() > 0) {
            // We have to ensure the widget has been drawn, otherwise we can't compute cell sizes.
            this.computeColumnWidth();
            // When the width is still 0 this branch is skipped and onLayout computes the columns
            // once the view is laid out.
            this.datesList.setAdapter(this.adapter);
            this.datesList.setSelection(this.selectedIndex);
        }
        this.datesList.setOnItemClickListener(this);
    }

    public final Date getSelectedDate() {
        // Needs setData first, since adapter is null until then; a null item gives a null date.
        ScheduleTimes st = this.adapter.getItem(this.selectedIndex);
        return st != null ? st.startTime : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs at most once per data set: only on a changed layout, while columnWidth is still 0
        // and after setData made an adapter.
        if (changed && this.columnWidth == 0 && this.adapter != null) {
            this.computeColumnWidth();
            this.datesList.post(this.scrollTask);
        }
    }

    private void computeColumnWidth() {
        final int childCount = this.adapter.getCount();
        if (childCount > 0) {
            final int preferredColumnWidth = this.getResources().getDimensionPixelSize(R.dimen.datepicker_date_cell_width);
            // With a mode set the list's own width is used; otherwise the whole view's width.
            final int width = this.mode == null ? this.getWidth() : this.datesList.getWidth();

            // Example with preferred 200 px: 4 days in 1080 px need 800 px, so each column gets
            // 1080/4 = 270 px. 10 days need 2000 px; width/preferred is integer 5, plus 0.5 gives
            // 5.5, and 5.5*200 = 1100 > 1080 drops it to 4.5, so columns are floor(1080/4.5) = 240
            // px and four and a half fit.
            if (childCount*preferredColumnWidth < width) {
                // If elements fit on screen, then stretch their width to fill the screen.
                this.columnWidth = width/childCount;
            } else {
                // If elements don't fit, then display the largest number possible of them.
                float columnCount = (width/preferredColumnWidth) + 0.5f;
                if (columnCount * preferredColumnWidth > width) {
                    columnCount = columnCount - 1f;
                }
                this.columnWidth = (int)Math.floor(width/columnCount);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position becomes the selection and notifyDataSetChanged redraws the cells
        // before the callback gets that day's startTime.
        this.selectedIndex = position;
        view.setSelected(true);
        this.adapter.notifyDataSetChanged();
        this.listener.onDateSelected(this.adapter.getItem(position).startTime);
    }

    @Override
    public final void onDateSelected(Date date, List<ScheduleTimes> availableDate) {
        // A calendar date with no schedule days clears the calendar selection and leaves the popup
        // open and the strip unchanged.
        if (availableDate == null || availableDate.isEmpty()) {
            this.calendarView.clearSelection();
        } else {

            // The first day in availableDate is found in the adapter by getPosition; the strip
            // scrolls to it, the callback receives the calendar's date via onDateFocused, and the
            // popup closes.
            this.selectedIndex = this.adapter.getPosition(availableDate.get(0));
            this.adapter.notifyDataSetChanged();
            this.datesList.setSelection(this.selectedIndex);
            this.listener.onDateFocused(date);
            this.popup.dismiss();
        }
    }
}
