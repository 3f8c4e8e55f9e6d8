/*
 * Fixed pixel sizes for the headers and the hour scale, with conversions between pixels, rows and
 * hours done in integer arithmetic.
 */
package com.allevan.android.goevent.modules.timeline;

/**
 * Dynamic metrics for laying out timeline views.
 * Used to abstract density information.
 */
public final class TimelineMetrics {
	private long millisPerPixel;
	private int pixelsPerHour;
	private int rowHeaderHeight;
	private int rowHeaderWidth;
	private int columnHeaderHeight;
	private int totalHeight;
	
	public TimelineMetrics (int rowHeaderHeight, int rowHeaderWidth, int columnHeaderHeight, int pixelsPerHour, int totalHeight) {
		this.rowHeaderHeight = rowHeaderHeight;
		this.rowHeaderWidth = rowHeaderWidth;
		this.columnHeaderHeight = columnHeaderHeight;
		this.pixelsPerHour = pixelsPerHour;
		
		// Integer division drops the remainder: 7 pixels per hour gives 514,285 rather than
		// 514,285.7. A pixelsPerHour of zero throws ArithmeticException.
		millisPerPixel = 3600000L / this.pixelsPerHour;
		
		this.totalHeight = totalHeight;
	}
	
	public final int getRowHeaderHeight() {
		return rowHeaderHeight;
	}
	
	public final int getRowHeaderWidth() {
		return rowHeaderWidth;
	}
	
	public final int rowsToHeight(int rows) {
		return rowHeaderHeight * rows;
	}
	
	public final int rowsToWidth(int rows) {
		return rowHeaderHeight * rows;
	}
	
	public final int pixelsToRows(int pixels) {
		// Rounds down to whole rows: 250 pixels with 100-pixel rows gives 2. A zero row height
		// throws.
		return pixels / rowHeaderHeight;
	}

	public final int getColumnHeaderHeight() {
		return columnHeaderHeight;
	}

	public final int getPixelsPerHour() {
		return pixelsPerHour;
	}

	public final int hoursToPixels(int hours) {
		return pixelsPerHour * hours;
	}
	
	public final int hoursToPixelsScaled(int hours) {
		return pixelsPerHour * hours;
	}
	
	public final long getMillisPerPixel() {
		return millisPerPixel;
	}
	
	public final int getBodyHeight() {		
		// This is the height left under the column header strip.
		return totalHeight - columnHeaderHeight;
	}
	
	public final int pixelsToHours(int pixels) {
		// Truncates like pixelsToRows: 250 pixels at 120 per hour gives 2.
		return pixels / pixelsPerHour;
	}

	public final int getTotalHeight() {
		return totalHeight;
	}
}
