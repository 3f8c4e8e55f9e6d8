/*
 * Fills content cells of the timeline grid. initView prepares a cell once and applies the title
 * and subtitle colours, and bindView takes each TimelineEvent and pushes its content and tag
 * colour into the cell.
 */
package com.allevan.android.goevent.modules.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Binds timeline event to a content cell.
 */
public final class ContentCellBinder implements CellBinder {
	@Override
	public final void bindView(final Object parentItem, final Object item, final View view, final ViewGroup parent) {
		// The item must be a TimelineEvent and the view a ContinuousContentCell, or these casts
		// throw ClassCastException.
		final TimelineEvent event = (TimelineEvent) item;
		final ContinuousContentCell cell = (ContinuousContentCell) view;
		cell.setContent(event);

		// Set tag color
		cell.findViewById(R.id.tag_view).setBackgroundColor(event.colorTag);
	}

	@Override
	public final void initView(final View view) {
		final ContinuousContentCell cell = (ContinuousContentCell) view;
		cell.setupViews();
		
		// Set colors
		((TextView) cell.findViewById(R.id.title)).setTextColor(ColorManager.getInstance(view.getContext()).getColor("timeline_content_title"));
		((TextView) cell.findViewById(R.id.subtitle)).setTextColor(ColorManager.getInstance(view.getContext()).getColor("timeline_content_text"));
	}
}
