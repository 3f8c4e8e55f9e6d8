package com.allevan.android.goevent.modules.photobooth;

import android.view.View;

/**
 * Click event handler for the "switch camera" button.
 * 
 */
final class CameraSwitchClickListener implements View.OnClickListener {

	/**
	 * Holds a strong reference to the activity for as long as the button keeps this listener.
	 */
	private PhotoFrameTakeActivity activity;

	/**
	 * Constructor
	 */
	CameraSwitchClickListener(final PhotoFrameTakeActivity a) {
		this.activity = a;
	}

	/**
	 * Redirect the callback to the activity
	 */
	@Override
	public final void onClick(final View v) {

		// The actual camera switch happens in the activity.
		this.activity.onSwitchCamera(v);
	}
}
