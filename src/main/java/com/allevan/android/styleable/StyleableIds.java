package com.allevan.android.styleable;

// Attribute ids of the MonthCalendarView styleable and the indices into that array.

public final class StyleableIds {

	/**
	 * Attribute ids in the order that the index constants below count into; reordering the array
	 * without renumbering those constants reads the wrong attribute.
	 */
	public static final int[] MonthCalendarView = {
		0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
		0x7f01008f
	};
	/**
	 * Each index is a position in MonthCalendarView, so 0 picks the first id listed there.
	 */
	public static final int MonthCalendarView_showWeeks = 0;
	public static final int MonthCalendarView_arrowsColor = 1;
	public static final int MonthCalendarView_markerShape = 2;
	public static final int MonthCalendarView_markerPosition = 3;
	public static final int MonthCalendarView_markerColor = 4;
}
