/*
 * Serves items from sections by section and row. It also exposes the start date, the overall and
 * detail spans, and each item's start and end times, which the layouts turn into pixel positions.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

import android.content.Context;

import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.modules.timeline.CellBinder;
import com.allevan.android.goevent.modules.timeline.TimelinePosition;

import java.util.Date;
import java.util.List;

public final class DateCellAdapter extends ContentCellAdapter {
	
	private Date startDate;
	private Date detailStart;
	private Date endDate;
	private Date detailEnd;
    
    @Override
	public final Object getItem(TimelinePosition position) {
    	return findItem(position);
    }
    
    private Object findItem(TimelinePosition position) {
		// An out-of-range x or y throws IndexOutOfBoundsException from List.get.
		return sections.get(position.x).get(position.y);
    }
	
	public final int getSectionCount() {
        return sections.size();
    }

    public final int getRowCount(int section) {
        return sections.get(section).size();
    }
	
	public final Date getStartDate() {
		return startDate;
	}
	
	/**
	 * Both durations are the getTime of what DateUtils.combineDateAndTime returns for the given
	 * end and start dates; HorizontalLayout subtracts one from the other for its width.
	 */
	public final long getDurationMillis() {
		return DateUtils.combineDateAndTime(endDate, startDate).getTime();
	}
	
	public final long getDetailDurationMillis() {
		return DateUtils.combineDateAndTime(detailEnd, detailStart).getTime();
	}
	
	/**
	 * Items must implement TimeSpan here and in getItemEnd, or the cast throws ClassCastException.
	 */
	public final long getItemStart(TimelinePosition position) {
		return ((TimeSpan) findItem(position)).getStartMillis();
	}
	
	public final long getItemEnd(TimelinePosition position) {
		return ((TimeSpan) findItem(position)).getEndMillis();
	}
	
	public DateCellAdapter(Context context, CellBinder<TimelinePosition> binder, List<List<Object>> sections, Date startDate, Date detailStart, Date endDate, Date detailEnd) {
		super(context, binder, sections);
		this.startDate = startDate;
		this.detailStart = detailStart;
		this.endDate = endDate;
		this.detailEnd = detailEnd;
	}
	
}
