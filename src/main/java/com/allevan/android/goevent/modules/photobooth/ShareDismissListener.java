package com.allevan.android.goevent.modules.photobooth;

import android.content.DialogInterface;

/**
 * Notify the PhotoFrameShareActivity when the dialog is dismissed.
 * 
 */
final class ShareDismissListener implements DialogInterface.OnDismissListener {

	/**
	 * Holds a strong reference to the activity for as long as the dialog keeps this listener.
	 */
	private PhotoFrameShareActivity activity;

	/**
	 * Listener constructor
	 */
	ShareDismissListener(final PhotoFrameShareActivity a) {
		this.activity = a;
	}

	/**
	 * Our callback, forward the dismissal to our Activity
	 */
	@Override
	public final void onDismiss(final DialogInterface dialog) {

		// Forwarded to a static method on the activity rather than to an instance method.
		PhotoFrameShareActivity.onDialogDismissed(this.activity);
	}

}
