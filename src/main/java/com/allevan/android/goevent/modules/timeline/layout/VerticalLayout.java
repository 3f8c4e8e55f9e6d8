/*
 * Lays out a vertical column of row header cells, one per ListCellAdapter index, each offset down
 * by config.rowsToHeight(index). On scroll it recycles cells outside the parent's drawing rect,
 * then adds only those in the strip uncovered above or below.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;

public final class VerticalLayout extends IndexLayout {
	
	private TimelineMetrics config;
		
	private Rect scratchRect4;
	
	@Override
    protected final void applyLayoutParams(LayoutParams params, Integer index) {
		params.setMargins(0, config.rowsToHeight(index), 0, 0);
		params.width = config.getRowHeaderWidth();
		params.height = config.getRowHeaderHeight();
    }
	
	public VerticalLayout(Context context, ListCellAdapter adapter, TimelineMetrics config) {
		super(context, adapter);
		this.config = config;

		scratchRect4 = new Rect();
	}
	
	@Override
	protected final int getContentWidth() {
		return config.getRowHeaderWidth();
	}
	
	@Override
	protected final int getContentHeight() {
		return config.rowsToWidth(adapter.getCount());
	}
	
	@Override
	public final void onScrolled(View parent, int leftCorner, int newY, int unusedOldX, int oldY) {
		
		parent.getDrawingRect(scratchRect4);
		Rect outside = scratchRect4;
		recycleChildrenOutside(outside);

		// Up.
		if (newY < oldY) {
			// Only add what's needed.
			scratchRect4.set(leftCorner, newY, parent.getWidth(), oldY);
			Rect needed = scratchRect4;
			fillRows(needed);
		}
				
		// Down.
		else if (newY > oldY) {
			// Only add what's needed.
			scratchRect4.set(leftCorner, parent.getHeight() + oldY, parent.getWidth(), parent.getHeight() + newY);
			// Scrolling down from oldY 100 to newY 160 in a 500-pixel-high parent gives the strip
			// from 600 to 660.
			Rect needed = scratchRect4;
			fillRows(needed);
		}
	}
	
	private void fillRows(Rect needed) {
		// Starts at config.pixelsToRows of the strip top and stops at the item count or once a
		// row's offset reaches the strip bottom. findViewById(row) skips rows already shown.
		Integer row = config.pixelsToRows(needed.top);
		
		int rowCount = adapter.getCount();
    	while ((row < rowCount) && (config.rowsToHeight(row) < needed.bottom)) {
			if (findViewById(row) == null)
    			addItem(row);
    		++row;
    	}
	}

}
