package com.allevan.android.goevent.modules.photobooth;

import android.view.View;

/**
 * Click listener for the "take picture" button.
 * 
 */
final class TakeClickListener implements View.OnClickListener {

	/**
	 * Thin adapter so that the activity does not have to implement View.OnClickListener itself.
	 */
	private PhotoFrameTakeActivity activity;

	/**
	 * Constructor
	 */
	TakeClickListener(final PhotoFrameTakeActivity a) {
		this.activity = a;
	}

	/**
	 * Redirect the callback to the activity.
	 */
	@Override
	public final void onClick(final View v) {

		// The clicked view is passed through unchanged.
		this.activity.onTake(v);

	}
}
