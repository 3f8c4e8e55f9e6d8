package com.allevan.android.goevent.modules.photobooth;

import android.content.DialogInterface;

/**
 * We have shown a dialog to inform the user
 * that some problem happened. Once the user
 * presses the dialog button we just close the
 * activity.
 * 
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Used as the button handler on error dialogs.
	 */
	private PhotoFrameTakeActivity activity;

	/**
	 * Constructor
	 */
	CloseDialogListener(final PhotoFrameTakeActivity a) {
		this.activity = a;
	}

	/**
	 * Close the activity and return to caller
	 */
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		// Ends the activity with no result set.
		this.activity.finish();
	}

}
