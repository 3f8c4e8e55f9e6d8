/*
 * Places DateCellAdapter items as cells in stacked rows, one row per section. The left margin
 * comes from getColumnIndex, and the top from config.rowsToHeight plus the body height. On scroll
 * it recycles cells outside the parent's drawing rect, then walks the sections overlapping that
 * rect and adds each item in range that is not already shown.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.TimelinePosition;
import com.allevan.android.goevent.modules.timeline.adapter.DateCellAdapter;

public final class HorizontalLayout extends DateLayout {
	
	private Rect scratchRect3 = new Rect();
		
	@Override
    protected final void applyLayoutParams(LayoutParams params, TimelinePosition position) {
    	params.setMargins(getColumnIndex(position), config.rowsToHeight(position.x) + config.getBodyHeight(), 0, 0);
    	
    	long leftOffset = adapter.getItemStart(position); 
		// Trace: a start of 7200000 ms at 60000 ms per pixel gives max(0, 2 - 1) = 1, plus 120
		// with a zero remainder and so no rounding step, for a width of 121.
		int leftOffsetColumn = (int) Math.max(0, (leftOffset / 3600000l) - 1);
    	int leftColumn = leftOffsetColumn + (int) (leftOffset / config.getMillisPerPixel()) + (int) (leftOffset % config.getMillisPerPixel() > config.getMillisPerPixel() / 2 ? 1 : 0);
    	params.width = leftColumn;
    	
    	params.height = config.getRowHeaderHeight();
	}
	
	public HorizontalLayout(Context context, DateCellAdapter adapter, TimelineMetrics config) {
		super(context, adapter, config);
	}
		
	@Override
	protected final int getContentWidth() {
		return (int) ((adapter.getDetailDurationMillis() - adapter.getDurationMillis()) / config.getMillisPerPixel());
	}
	
	@Override
	protected final int getContentHeight() {
		return config.rowsToWidth(adapter.getSectionCount()) + config.getBodyHeight(); 
	}
	
	@Override
	public final void onScrolled(View parent, int left, int top, int unusedRight, int unusedBottom) {
		
		parent.getDrawingRect(scratchRect3);
		Rect outside = scratchRect3;
		recycleChildrenOutside(outside);
		
		// Find top left cell.
		TimelinePosition current = new TimelinePosition();
		// Clamped to 0 so a rect above the body area starts at the first section. That section
		// must exist, since getRowCount runs before the section count check.
		current.x = Math.max(0, config.pixelsToRows(outside.top - config.getBodyHeight()));
		
		int sectionCount = adapter.getSectionCount();
		while (config.rowsToHeight(current.x) < outside.bottom) {
			int rowCount = adapter.getRowCount(current.x);
			for (current.y = 0; current.y < rowCount; current.y++) {
				int columnIndex = getColumnIndex(current);
				// Items whose margin offset lies at or beyond the rect's right edge are skipped.
				if (columnIndex >= outside.right)
					continue;
				
				long leftOffset = adapter.getItemStart(current); 
				int leftColumn = columnIndex + (int) (leftOffset / config.getMillisPerPixel());
				if (leftColumn > outside.left
					&& findViewById(current.toPacked()) == null)
					addItem(current);
				
				
		    }
			++current.x;
			if (current.x >= sectionCount)
				break;
		}
	}

}
