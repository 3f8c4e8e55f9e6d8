/*
 * Draws a month grid: a header with previous/next arrows and a title, a row of weekday names, then
 * six week rows of seven day buttons, optionally led by week numbers. buildCalendar inflates the
 * layout, wires the arrows, resets to today's month and draws the weekday row; updateCells then
 * redraws the title, arrow visibility and all week rows from displayHelper, asking createDayCell
 * for each button so subclasses can change cells. Month changes, setDisplayDate and setRange move
 * or replace displayHelper and then call updateCells.
 */
package com.allevan.android.goevent.view.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.linkopingstadsfest.R;
import com.allevan.android.styleable.StyleableIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthCalendarView extends LinearLayout {
	
    private Date minDate;
    private Date maxDate;
    private DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
    private DateFormat weekdayFormat = new SimpleDateFormat("EEE");
    private DateFormat weekNumberFormat = new SimpleDateFormat("w");
    private DateFormat dayFormat = new SimpleDateFormat("d");
    private LayoutInflater inflater;
    private Context context;
    /**
     * Child 0 is the weekday header row; children 1 to 6 are the week rows that updateCells
     * replaces.
     */
    protected ViewGroup calendarTable;
    /**
     * Describes the displayed month and maps (week, day) grid positions to days; every grid
     * computation reads it.
     */
    protected MonthDisplayHelper displayHelper;
    private ViewGroup rootView;
    /**
     * When true every row starts with an extra cell, so day cells sit one column to the right.
     */
    protected boolean showWeekNumbers;
    /**
     * -1 in these colour fields means not set, so the inflated layout's own colour is kept.
     */
    private int textColorOff = -1;
    private int headerTextColor = -1;
    private int weekHeaderColor = -1;
    private int arrowColor;
    private int titleColor = -1;
    private int cellBackgroundColor = -1;
    private int textColorOn = -1;
    private int pressedBackgroundColor = -1;
    private int pressedTextColor = -1;
    private int selectedBackgroundColor = -1;
    private int selectedTextColor = -1;
    /**
     * Captured once at construction and used to pick the highlighted cell for the current day.
     */
    private Date today;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        today = new Date();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without attributes, week numbers are shown and arrows are tinted opaque white.
        if(attrs == null) {
        	showWeekNumbers = true;
        	arrowColor = 0xFFFFFFFF;
        } else {
	        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.MonthCalendarView);
	        // Indices 0 and 1 of the MonthCalendarView styleable; the array is recycled since
	        // nothing else is read from it here.
	        showWeekNumbers = a.getBoolean(0, true);
	        arrowColor = a.getColor(1, 0xFFFFFFFF);
	        a.recycle();
        }
        buildCalendar();
    }

    /**
     * Colour setters only store the value: cell and title colours apply on the next updateCells,
     * such as a month change or addDateItems, and the arrow colour needs rebuild.
     */
    public final void setTextColorOff(int textColorOff) {
		this.textColorOff = textColorOff;
	}

	public final void setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;
	}

	public final void setWeekHeaderColor(int weekHeaderColor) {
		this.weekHeaderColor = weekHeaderColor;
	}

	public final void setArrowColor(int arrowColor) {
		this.arrowColor = arrowColor;
	}

	public final void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public final void setCellBackgroundColor(int cellBackgroundColor) {
		this.cellBackgroundColor = cellBackgroundColor;
	}

	public final void setTextColorOn(int textColorOn) {
		this.textColorOn = textColorOn;
	}

	public final void setPressedBackgroundColor(int pressedBackgroundColor) {
		this.pressedBackgroundColor = pressedBackgroundColor;
	}

	public final void setPressedTextColor(int pressedTextColor) {
		this.pressedTextColor = pressedTextColor;
	}

	public final void setSelectedBackgroundColor(int selectedBackgroundColor) {
		this.selectedBackgroundColor = selectedBackgroundColor;
	}

	public final void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	/**
	 * Re-runs buildCalendar, which reapplies the arrow tint and weekday row and returns the view
	 * to the current month.
	 */
	public final void rebuild() {
    	buildCalendar();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own constructor body.
     */
    protected void buildCalendar() {
    	// avoid inflating subviews twice
    	if(rootView == null)
    		rootView = (ViewGroup) inflater.inflate(R.layout.month_calendar, this);

        View header = findViewById(R.id.calendar_header);
        ImageButton buttonPrevious = (ImageButton) header.findViewById(R.id.buttonPrevious);
        // MULTIPLY scales each channel of the arrow image by arrowColor, so white leaves the image
        // as drawn.
        buttonPrevious.getDrawable().setColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY);
        buttonPrevious.setOnClickListener(new PreviousArrowListener(this));

        ImageButton buttonNext = (ImageButton) header.findViewById(R.id.buttonNext);
        buttonNext.getDrawable().setColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY);
        header.findViewById(R.id.buttonNext).setOnClickListener(new NextArrowListener(this));
        
        Calendar calendar = new GregorianCalendar(); 
        // Always starts from the 1st of today's month, discarding any month shown before.
        Calendar cal = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        displayHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getFirstDayOfWeek());
        // Moves to the first day of the week that holds the 1st, so weekday names start on the
        // locale's first weekday. With Sunday first (1) and the 1st on a Thursday (5), it moves
        // back 4 days.
        cal.add(Calendar.DAY_OF_MONTH, -(displayHelper.getFirstDayOfMonth() - cal.getFirstDayOfWeek()));
        
        calendarTable = (ViewGroup) findViewById(R.id.calendar_table);
        ViewGroup headerRow = (ViewGroup) inflater.inflate(R.layout.month_calendar_row, calendarTable, false);
        // The header row was inflated without attaching, so clearing the table and adding it back
        // leaves it as child 0.
        calendarTable.removeAllViews();
        calendarTable.addView(headerRow);
        if (showWeekNumbers == true) {
			View cornerCell = (View) inflater.inflate(R.layout.month_calendar_corner, headerRow, false);
			headerRow.addView(cornerCell);
        }
        
        for(int d = 0; d < 7; d++) {
            TextView dayHeader = (TextView) inflater.inflate(R.layout.month_calendar_day_header, headerRow, false);
            dayHeader.setText(weekdayFormat.format(cal.getTime()));
            if(headerTextColor != -1) {
            	dayHeader.setTextColor(headerTextColor);
            }
            headerRow.addView(dayHeader);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        updateCells();
    }

    /**
     * Needs displayHelper set; rebuilds the title, arrows and all six week rows from newly
     * inflated views, so selection and tags from earlier cells are lost.
     */
    protected final void updateCells() {
    	Calendar cal = new GregorianCalendar(displayHelper.getYear(), displayHelper.getMonth(), 1);

    	View header = findViewById(R.id.calendar_header);
        TextView title = (TextView) header.findViewById(R.id.calendar_title);
        if(titleColor != -1) {
        	title.setTextColor(titleColor);
        }
        title.setText(monthFormat.format(cal.getTime()));
        
        //Update the arrows, testing if they are in-range or not
        if (minDate != null || maxDate != null)
        {
        	// Midnight of the month's last day; the next arrow hides once that reaches maxDate, so
        	// maxDate 20 March hides it while March is shown.
        	Calendar endOfMonth = new GregorianCalendar(displayHelper.getYear(), displayHelper.getMonth(), displayHelper.getNumberOfDaysInMonth()); //The end of the month, used to check if the date is out-of-range
        	// The previous arrow hides when the 1st of the shown month is on or before minDate;
        	// INVISIBLE keeps the header layout unchanged.
        	if (minDate != null && (cal.getTime().equals(minDate) || cal.getTime().before(minDate))) //Hide the previous month arrow if there is a minimum date and we are on the first month
        		header.findViewById(R.id.buttonPrevious).setVisibility(View.INVISIBLE);
        	else
        		header.findViewById(R.id.buttonPrevious).setVisibility(View.VISIBLE);
        	if (maxDate != null && (endOfMonth.getTime().equals(maxDate) || endOfMonth.getTime().after(maxDate)))
        		header.findViewById(R.id.buttonNext).setVisibility(View.INVISIBLE);
        	else
        		header.findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
        }
        
        ViewGroup table = (ViewGroup) findViewById(R.id.calendar_table);
        // Removes every week row while keeping the weekday header at index 0.
        while(table.getChildAt(1) != null) {
            table.removeViewAt(1);
        }
        
        // Six rows of seven cells, 42 days, cover a month however its 1st falls.
        for(int r = 0; r < 6; r++) {
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.month_calendar_row, table, false);
            table.addView(row);
            
            if (showWeekNumbers)
            {
				TextView weekHeader = (TextView) inflater.inflate(R.layout.month_calendar_week_header, row, false);
				// cal starts at the month's 1st and advances one week per row, so each label is
				// the week number of a day in that row.
				weekHeader.setText(weekNumberFormat.format(cal.getTime()));
	            if(weekHeaderColor != -1) {
	            	weekHeader.setTextColor(weekHeaderColor);
	            }
				row.addView(weekHeader);
            }
            
            for(int d = 0; d < 7; d++) {
                View cell = createDayCell(r, d, row);
                row.addView(cell);
            }
            cal.add(Calendar.WEEK_OF_MONTH, 1);
        }
    }
    
    /**
     * Picks the layout by whether the cell is in the displayed month and whether it is today, then
     * applies any set colours; subclasses call this and adjust the returned Button.
     */
    protected View createDayCell(int week, int day, final ViewGroup root) {
    	
    	Button cell;
        if(displayHelper.isWithinCurrentMonth(week, day)) {
        	// Date.getYear counts from 1900, hence the offset; getMonth is zero-based like
        	// displayHelper.getMonth.
        	if(displayHelper.getMonth() == today.getMonth() && displayHelper.getDayAt(week, day) == today.getDate() && displayHelper.getYear() == today.getYear() + 1900) {
        		cell = (Button) inflater.inflate(R.layout.month_calendar_cell_current, root, false);
            } else {
            	cell = (Button) inflater.inflate(R.layout.month_calendar_cell_on, root, false);
            }
        	
        	if(textColorOn != -1) {
        		// State lists use the first entry that matches, so pressed wins over selected and
        		// the wild card is the fallback.
        		ColorStateList textColors = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, 
        															 new int[] { android.R.attr.state_selected },
        														     StateSet.WILD_CARD }, 
        													    new int[] { pressedTextColor, selectedTextColor, textColorOn });
        		cell.setTextColor(textColors);
        	}
        } else {
        	cell = (Button) inflater.inflate(R.layout.month_calendar_cell_off, root, false);
            if(textColorOff != -1) {
            	cell.setTextColor(textColorOff);
            }
        }
        
        // Pressed and selected backgrounds are added only when their own colours are set, and only
        // when a base background colour is set.
        if(cellBackgroundColor != -1) {
        	StateListDrawable cellBackground = new StateListDrawable();
        	if(pressedBackgroundColor != -1) {
        		cellBackground.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedBackgroundColor));
        	}
        	if(selectedBackgroundColor != -1) {
        		cellBackground.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(selectedBackgroundColor));
        	}
        	cellBackground.addState(StateSet.WILD_CARD, new ColorDrawable(cellBackgroundColor));
        	cell.setBackgroundDrawable(cellBackground);
        }
        
        // Cells outside the month show their real day, such as 30 or 31 of the previous month.
        cell.setText(dayFormat.format(dateAt(week, day)));
        
        return cell;
    }
    
    /**
     * The date argument is unused here; subclasses receive the clicked cell's date.
     */
    protected void onPreviousMonth(@SuppressWarnings("unused") Date date) {
        displayHelper.previousMonth();
        updateCells();
    }
    
    protected void onNextMonth(@SuppressWarnings("unused") Date date) {
        displayHelper.nextMonth();
        updateCells();
    }
    
    /**
     * Counts days from the grid's top-left: the cell's index week*7+day minus the index of the
     * 1st. If the 1st sits in row 0 column 3, cell (0,0) is 3 days before it and cell (1,2) is the
     * 7th, both at midnight.
     */
    protected final Date dateAt(int week, int day) {
    	Calendar startCal = new GregorianCalendar(displayHelper.getYear(), displayHelper.getMonth(), 1);
		startCal.add(Calendar.DAY_OF_MONTH, (week*7 + day) 
				- (displayHelper.getColumnOf(1) + displayHelper.getRowOf(1) * 7));
		return startCal.getTime();
    }
    
    public final Date getMonthStart() {
		Calendar startCal = new GregorianCalendar(displayHelper.getYear(), displayHelper.getMonth(), 1);
		return startCal.getTime();
    }
    
    /**
     * Switches to the month holding toDisplay and redraws the cells; the weekday header row is
     * left as built.
     */
    public final void setDisplayDate(Date toDisplay) {
    	Calendar cal = new GregorianCalendar();
    	cal.setTime(toDisplay);
    	
    	displayHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getFirstDayOfWeek());
        
    	updateCells();
    }
    
    /**
     * The view jumps to the month of min, when there is one.
     */
    public final void setRange(Date min, Date max) {
    	// The range reaches the arrows only through updateCells, so when min is null it applies at
    	// the next redraw.
    	minDate = min;
    	maxDate = max;
    	
    	if (min != null)
    		setDisplayDate(min);
    }

	/**
	 * Both bounds are inclusive and a null bound is open: with min at midnight on 1 May, that same
	 * instant is in range.
	 */
	protected final boolean isInRange(Date dateToCheck) {
		return (minDate == null || !dateToCheck.before(minDate)) && (maxDate == null || !dateToCheck.after(maxDate));
	}

}
