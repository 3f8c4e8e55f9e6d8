package com.allevan.android.goevent.modules.photobooth;

import android.view.View;

/**
 * Routes clicks on the overlay switch control to the activity.
 */
final class OverlayClickListener implements View.OnClickListener {

	private PhotoFrameTakeActivity activity;

	/*
	 * Event handlers
	 */

	/**
	 * Constructor
	 */
	OverlayClickListener(final PhotoFrameTakeActivity a) {
		this.activity = a;
	}

	/**
	 * Redirect the callback to the activity.
	 */
	@Override
	public final void onClick(final View v) {

		// The activity decides which overlay comes next.
		this.activity.onSwitchOverlay(v);
	}

}
