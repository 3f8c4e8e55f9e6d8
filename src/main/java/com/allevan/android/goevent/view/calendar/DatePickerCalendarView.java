/*
 * Adds per-day item lists, optional coloured markers and selection callbacks to the month grid.
 * addDateItems spreads each entry over every day it spans into itemsByDate, then redraws;
 * createDayCell tags each button with that day's list and picks its click handler. Selectable days
 * reach DayClickListener, which notifies selectionListeners, and selectDate marks a cell from code
 * and returns its list.
 */
package com.allevan.android.goevent.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allevan.android.styleable.StyleableIds;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatePickerCalendarView<T> extends MonthCalendarView {
	
    /**
     * Read by DayClickListener on every day click; reset to empty by each buildCalendar.
     */
    List<DatePickerCallback<T>> selectionListeners;
    /**
     * Keys are midnight Dates, the same instants dateAt returns, so lookups by equals succeed; a
     * missing key means the day has no items.
     */
    private Map<Date, List<T>> itemsByDate;
    private int markerShape;
    private int markerPosition;
    private int markerColor;

	public DatePickerCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.MonthCalendarView);
		// Attribute indices 2 to 4 of the MonthCalendarView styleable; shape 0 means no marker, 1
		// an oval, any other value a rectangle.
		markerShape = a.getInteger(2, 0); //Reading the marker shape
		markerPosition = a.getInteger(3, 0); //Reading the marker position
		markerColor =  a.getColor(4, 0xFFFFFFFF); //The color of the marker
	}

	public final void setMarkerColor(int markerColor) {
    	this.markerColor = markerColor;
    }
    
	@Override
    protected final void buildCalendar() {
    	// Created here, not in the constructor, because the superclass constructor calls
    	// buildCalendar before this constructor body runs and the cells built then read
    	// itemsByDate. A rebuild therefore drops items and listeners added earlier.
    	itemsByDate = new HashMap<Date, List<T>>();
    	selectionListeners = new LinkedList<DatePickerCallback<T>>();
    	
    	super.buildCalendar();
	}
    
    public final void addSelectionListener(DatePickerCallback<T> listener) {
    	selectionListeners.add(listener);
    }

    @Override
    protected final View createDayCell(int week, int day, ViewGroup root) {
    	Button b = (Button) super.createDayCell(week, day, root);
    	Date dateAt = dateAt(week, day);
    	List<T> items = itemsByDate.get(dateAt);
    	ShapeDrawable markerDrawable;
    	
    	// The tag carries the day's item list, or null, for DayClickListener and selectDate.
    	b.setTag(items);
    	
    	if (markerShape != 0) { //If we are using markers, then create one
    		markerDrawable = new ShapeDrawable(markerShape == 1 ? new OvalShape() : new RectShape());
    		// setCompoundDrawables draws using the drawable's own bounds, so a 10 by 10 box is set
    		// here.
    		markerDrawable.setBounds(0, 0, 10, 10);
    	}
    	else
    		markerDrawable = null;

        // Days of the displayed month, and any day outside the min/max range, report a selection;
        // other adjacent-month days move to the previous or next month, chosen by comparing with
        // the month start.
        if (displayHelper.isWithinCurrentMonth(week, day) || !isInRange(dateAt)) {
            b.setOnClickListener(new DayClickListener(this, dateAt));
        } else {
            if (dateAt(week, day).before(getMonthStart())) {
                b.setOnClickListener(new PreviousMonthListener(this, dateAt));
            } else {
                b.setOnClickListener(new NextMonthListener(this, dateAt));
            }
        }
        
        if (markerDrawable != null) {
        	// Colour 0 is fully transparent, so an empty day keeps a marker of the same size
        	// without showing it.
        	if (items == null || items.isEmpty()) //No items: empty marker
        		markerDrawable.getPaint().setColor(0);
        	else //Color the drawable with the marker color
        		markerDrawable.getPaint().setColor(markerColor);
        	
        	//Then set the marker drawable to the correct button, at the correct position 
        	switch (markerPosition) {
			// Position 0 puts the marker below the text, 1 left, 2 above, 3 right; any other value
			// attaches no marker.
			case 0:
				b.setCompoundDrawables(null, null, null, markerDrawable);
				break;
			case 1:
				b.setCompoundDrawables(markerDrawable, null, null, null);
				break;
			case 2:
				b.setCompoundDrawables(null, markerDrawable, null, null);
				break;
			case 3:
				b.setCompoundDrawables(null, null, markerDrawable, null);
				break;
			}
        }
        
        return b;
    }

    /**
     * For each entry, walks day by day from start to end inclusive, appending the item to that
     * day's list: an entry spanning 3 to 5 June adds its item under three keys. The same item
     * added twice appears twice.
     */
    public final void addDateItems(List<CalendarEntry<T>> entries) {
    	for(CalendarEntry<T> entry : entries) {
    		Calendar currentDate = (Calendar) entry.startCalendar.clone();
    		while(!currentDate.after(entry.endCalendar)) {
    			List<T> fullDayItems;
    			if(!itemsByDate.containsKey(currentDate.getTime())) {
    				fullDayItems = new LinkedList<T>();
    				itemsByDate.put(currentDate.getTime(), fullDayItems);
    			} else {
    				fullDayItems = itemsByDate.get(currentDate.getTime());
    			}
    			fullDayItems.add(entry.item);
    			currentDate.add(Calendar.DATE, 1);
    		}
    	}
    	
    	// Redraws the grid so each cell's tag and marker reflect the new lists.
    	updateCells();
    }
    
    public final void clearSelection() {
    	int childRowCount = calendarTable.getChildCount();
    	for(int row = 0; row < childRowCount; row++) {
    		ViewGroup viewGroup = (ViewGroup) calendarTable.getChildAt(row);
    		int daysInRow = viewGroup.getChildCount();
    		for(int day = 0; day < daysInRow; day++) {
    			viewGroup.getChildAt(day).setSelected(false);
    		}
    	}
    	
    }
    
	@Override
	protected final void onNextMonth(Date date) {
        super.onNextMonth(date);
        for(DatePickerCallback<T> d : selectionListeners) {
        	if (date == null)
        		getMonthStart();
        }
	}

	@Override
	protected final void onPreviousMonth(Date date) {
        super.onPreviousMonth(date);
        for(DatePickerCallback<T> d : selectionListeners) {
        	if (date == null)
        		getMonthStart();
        }		
    }

    /**
     * Uses only the day of month of dateToSelect, locating it in the displayed month; returns that
     * cell's item list, or null when it has none.
     */
    public final List<T> selectDate(Date dateToSelect) {
    	clearSelection();
		Calendar cal = new GregorianCalendar();
		cal.setTime(dateToSelect);
		int column = displayHelper.getColumnOf(cal.get(Calendar.DATE));
		int row = displayHelper.getRowOf(cal.get(Calendar.DATE));
		// row + 1 skips the weekday header row, and the column shifts by one when a week-number
		// cell leads each row.
		View cell = ((ViewGroup)calendarTable.getChildAt(row + 1)).getChildAt((showWeekNumbers ? 1 : 0) + column);
		cell.setSelected(true);
		return (List<T>) cell.getTag();
    }


}
