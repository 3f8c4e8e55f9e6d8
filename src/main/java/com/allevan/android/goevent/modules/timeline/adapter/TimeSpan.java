/*
 * Item start and end times, on the same millisecond scale as Date.getTime.
 */
package com.allevan.android.goevent.modules.timeline.adapter;

public interface TimeSpan {
	public long getStartMillis();
	public long getEndMillis();
}
