/*
 * Posted by TimelineFragment on resume. It reads the content adapter's bounds and, when the
 * current time passes the range check, turns the time of day into a horizontal position and
 * scrolls there, using the fragment's scrollOffset as the vertical position.
 */
package com.allevan.android.goevent.modules.timeline;

import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.modules.timeline.adapter.DateCellAdapter;

import java.util.Date;

/** Scrolls to the present time. */
final class ScrollToNowRunnable implements Runnable {
	private TimelineFragment fragment;
	
	ScrollToNowRunnable(final TimelineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		TimelineNowView view = ((TimelineNowView) fragment.timelineView);
		DateCellAdapter adapter = ((DateCellAdapter) view.getContentView().getContent().getAdapter());
		
		Date now = new Date();
		
		// Scroll only if 'now' is within the calendar date.
		if (now.getTime() >= adapter.getDurationMillis() && now.getTime() <= adapter.getDetailDurationMillis()) {
			long startTime = adapter.getStartDate().getTime();
			long miniTime = DateUtils.timeOfDayMillis(now);
			// A time of day earlier than the grid start counts as the next day: 01:00 (3,600,000)
			// against an 18:00 start (64,800,000) becomes 90,000,000.
			long offset = miniTime < startTime ? miniTime + 86400000L : miniTime;
	
			int x = view.toPosition(offset, startTime);
			view.scrollTo(x, fragment.scrollOffset);
		}
	}
}
