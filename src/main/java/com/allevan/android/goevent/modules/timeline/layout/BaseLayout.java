/*
 * Base for recycling layouts whose cells come from a ContentCellAdapter and are addressed by
 * TimelinePosition, all sized from one shared TimelineMetrics.
 */
package com.allevan.android.goevent.modules.timeline.layout;

import android.content.Context;

import com.allevan.android.goevent.modules.timeline.TimelineMetrics;
import com.allevan.android.goevent.modules.timeline.TimelinePosition;
import com.allevan.android.goevent.modules.timeline.adapter.ContentCellAdapter;

public abstract class BaseLayout<Adapter extends ContentCellAdapter> extends RecyclingLayout<TimelinePosition, Adapter> {
	
	protected TimelineMetrics config;
	
	public BaseLayout(Context context, Adapter adapter, TimelineMetrics config) {
		super(context, adapter);
		this.config = config;
	}
	
	/**
	 * Same value as config.getMillisPerPixel, the divisor DateLayout uses to turn milliseconds
	 * into offsets.
	 */
	public final long getIntervalMillis() {
		return config.getMillisPerPixel();
	}

}
