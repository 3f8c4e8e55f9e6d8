/*
 * Binds header cells from TimelineLabel items. initView colours the border, text and text
 * background once per view, and bindView then sets or clears the label text for each item.
 */
package com.allevan.android.goevent.modules.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

/** Shows header labels. */
public class HourHeaderBinder implements CellBinder<Integer> {
	@Override
	public void bindView(final Integer parent, final Object item, final View view, final ViewGroup parentView) {
		// The view may be the label itself, or a layout that contains a child TextView with id
		// text.
		TextView titleView = (TextView) ((view instanceof TextView) ? view : view.findViewById(R.id.text));
		
		// Items that are neither a label nor a placeholder leave the current text untouched.
		if (item instanceof TimelineLabel) {
			final TimelineLabel hourSlot = (TimelineLabel) item;
			titleView.setText(hourSlot.label);
		} else if (item instanceof TimelinePlaceholder) {
			// A placeholder gets empty text, so the view shows no label left from an earlier bind.
			titleView.setText(null);
		}
	}

	@Override
	public void initView(final View view) {
		// Set header color
		View border = view.findViewById(R.id.view);
		border.setBackgroundColor(ColorManager.getInstance(view.getContext()).getColor("timeline_hour_header_text"));
		
		// Set header text colors
		TextView titleView = (TextView) ((view instanceof TextView) ? view : view.findViewById(R.id.text));
		titleView.setTextColor(ColorManager.getInstance(view.getContext()).getColor("timeline_hour_header_text"));
		
		titleView.setBackgroundColor(ColorManager.getInstance(view.getContext()).getColor("timeline_hour_header_background"));
	}
}
