/*
 * Lays out a horizontal strip of header cells, one per ListCellAdapter index, each offset left by
 * config.hoursToPixels(index). On each scroll it recycles cells outside the parent's drawing rect,
 * then adds only the cells in the newly uncovered strip.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;

public final class ColumnLayout extends IndexLayout {
	
	private TimelineMetrics config;
	
	/**
	 * Used first as the visible rect, then overwritten with the uncovered strip once recycling no
	 * longer needs it.
	 */
	private Rect scratchRect2;
	
	@Override
    protected final void applyLayoutParams(LayoutParams params, Integer index) {
		params.setMargins(config.hoursToPixels(index), 0, 0, 0);
		params.height = config.getColumnHeaderHeight();
		params.width = config.getPixelsPerHour();
    }
	
	public ColumnLayout(Context context, ListCellAdapter adapter, TimelineMetrics config) {
		super(context, adapter);
		this.config = config;

		scratchRect2 = new Rect();
	}
	
	@Override
	protected final int getContentWidth() {
		return config.hoursToPixelsScaled(adapter.getCount());
	}
	
	@Override
	protected final int getContentHeight() {
		return config.getColumnHeaderHeight();
	}
	
	@Override
	public final void onScrolled(View parent, int newX, int newY, int oldX, int oldY) {
		
		parent.getDrawingRect(scratchRect2);
		Rect outside = scratchRect2;
		recycleChildrenOutside(outside);
				
		// Left.
		if (newX < oldX) {
			// Only add what's needed.
			scratchRect2.set(newX, newY, oldX, parent.getHeight());
			Rect needed = scratchRect2;
			fillColumns(needed);
		}
		
		// Right.
		else if (newX > oldX) {
			// Only add what's needed.
			scratchRect2.set(oldX + parent.getWidth(), newY, newX + parent.getWidth(), parent.getBottom());
			// Scrolling right from oldX 0 to newX 50 in a 400-pixel-wide parent gives the strip
			// from 400 to 450.
			Rect needed = scratchRect2;
			fillColumns(needed);
		}
		
	}
	
	private void fillColumns(Rect needed) {
		// Walks from the index config.pixelsToHours gives for the left edge until the count runs
		// out or an offset reaches the right edge. findViewById(column) skips cells already
		// present.
		Integer column = config.pixelsToHours(needed.left);
		
		int columnCount = adapter.getCount();
    	while ((column < columnCount) && (config.hoursToPixels(column) < needed.right)) {
			if (findViewById(column) == null)
    			addItem(column);
    		++column;
    	}
	}

}
