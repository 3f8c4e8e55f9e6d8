/*
 * Mutable data for one grid cell. TimelineFragment builds it with the start as a time of day in
 * millis plus the span length, and may later move startMillis forward by one day.
 */
package com.allevan.android.goevent.modules.timeline;

import com.allevan.android.goevent.modules.timeline.adapter.TimeSpan;

/** Holds basic information about an event to be used in the Timeline. */
public final class TimelineEvent implements TimeSpan {	
	public String title;
	public String timeText;
	public long startMillis;
	
	/** Stored as end-start. */
	private long durationMillis;
	public int colorTag;
	
	public TimelineEvent(final String title, final String timeText, final long startMillis, final long durationMillis, final int colorTag) {
		this.title = title;
		this.timeText = timeText;
		this.startMillis = startMillis;
		this.durationMillis = durationMillis;
		this.colorTag = colorTag;
	}

	@Override
	public final long getStartMillis() {
		return durationMillis;
	}

	@Override
	public final long getEndMillis() {
		return startMillis;
	}
}
