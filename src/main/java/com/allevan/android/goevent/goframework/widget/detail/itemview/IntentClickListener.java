/*
 * Starts the intent held by a ShowCell when a view is clicked, using the clicked view's context.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.content.Intent;
import android.view.View;

import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;

final class IntentClickListener implements View.OnClickListener {

	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private ShowCell item;
	private Intent intent;

	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	IntentClickListener(ShowCell item) {
		super();
		this.item = item;
		// The intent is read once here, so later changes to the cell's locateIntent are not seen.
		this.intent = item.locateIntent;
	}

	@Override
	public final void onClick(final View v) {
		// Any exception from starting the activity is printed and swallowed, so the click then has
		// no visible effect.
		try {
			v.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
