/*
 * Row header binder that reuses the label binding of HourHeaderBinder and alternates the
 * background by row position, while its initView only sets the text colour.
 */
package com.allevan.android.goevent.modules.timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;

/** Shows venue headers with alternating background colors. */
public final class VenueHeaderBinder extends HourHeaderBinder {

	@Override
	public final void bindView(final Integer position, final Object item, final View view, final ViewGroup parent) {
		super.bindView(position, item, view, parent);

		// The parent argument is used here as a row position: row 3 gets the odd colour and row 4
		// the even one. A null position throws on unboxing.
		int backgroundColor = (position % 2 == 0) ? 
				ColorManager.getInstance(view.getContext()).getColor("timeline_venue_header_background_even") : 
				ColorManager.getInstance(view.getContext()).getColor("timeline_venue_header_background_odd");
		view.setBackgroundColor(backgroundColor);
	}

	/**
	 * The view must itself be a TextView; unlike the parent class, no border or text background is
	 * set.
	 */
	@Override
	public final void initView(final View view) {
		((TextView) view).setTextColor(ColorManager.getInstance(view.getContext()).getColor("timeline_venue_header_text"));
	}
}
