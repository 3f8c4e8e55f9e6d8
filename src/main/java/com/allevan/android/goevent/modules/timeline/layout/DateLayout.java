/*
 * Adds to BaseLayout the mapping from an item's end time to a pixel offset, measured from the
 * adapter's start date.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;

import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.TimelinePosition;
import com.allevan.android.goevent.modules.timeline.adapter.DateCellAdapter;

public abstract class DateLayout extends BaseLayout<DateCellAdapter> {

    public DateLayout(Context context, DateCellAdapter adapter, TimelineMetrics config) {
        super(context, adapter, config);
    }

    protected final int getColumnIndex(TimelinePosition position) {
    	long endTime = adapter.getItemEnd(position) - adapter.getStartDate().getTime();
    	long intervalMillis = config.getMillisPerPixel();
    	// Rounds to the nearest unit with ties going down: at 1000 ms per pixel, 2500 ms gives 2
    	// and 2600 ms gives 3.
    	int columnSize = (int) (endTime / intervalMillis);
        if (endTime % intervalMillis > intervalMillis / 2)
        	columnSize++;
    	return columnSize;
    }

}
