/*
 * Adjusts the header title when its toggle fires: on switches to the small title appearance capped
 * at four lines, and off restores the normal appearance. Either way, the listener then passes
 * itself to removeEllipsizeListener on the title view.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import com.allevan.android.linkopingstadsfest.R;

import com.allevan.android.goevent.goframework.widget.ToggleListener;

final class DetailHeaderTitleListener implements ToggleListener {
	
	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private GODetailHeaderItemView view;
	
	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	DetailHeaderTitleListener(GODetailHeaderItemView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onToggled(boolean on) {
		if (on) {
			view.titleView.setMaxLines(4);
			view.titleView.setTextAppearance(view.titleView.getContext(), R.style.TextAppearance_Details_HeaderTitle_Small);
		} else {
			// The off branch leaves max lines unchanged, so any earlier four-line cap stays in
			// place.
			view.titleView.setTextAppearance(view.titleView.getContext(), R.style.TextAppearance_Details_HeaderTitle);
		}
		
		view.titleView.removeEllipsizeListener(this);
	}
	
}
