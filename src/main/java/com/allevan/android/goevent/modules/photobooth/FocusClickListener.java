package com.allevan.android.goevent.modules.photobooth;

import android.view.View;

/**
 * Click listener for the camera preview, used to trigger the auto-focusing of the
 * camera.
 * 
 * Sadly, in some cases, the user may trigger auto-focus while we are not actually in
 * preview mode. 
 * 
 */
final class FocusClickListener implements View.OnClickListener {

	private PhotoFrameTakeActivity activity;

	/**
	 * Constructor
	 */
	FocusClickListener(final PhotoFrameTakeActivity a) {
		this.activity = a;
	}

	/**
	 * Redirect callback to activity and add check to make sure we are in preview mode
	 * before attempting to auto-focus.
	 */
	@Override
	public final void onClick(final View v) {

		// Calling autoFocus on a camera that is not previewing throws, so taps outside preview are
		// ignored.
		if (this.activity.previewing) {

			// The result is discarded; the tap only refocuses.
			this.activity.camera.autoFocus(new NoopAutoFocusCallback());

		}

	}
}
