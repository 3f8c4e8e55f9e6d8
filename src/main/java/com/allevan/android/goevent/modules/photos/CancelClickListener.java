/*
 * Closes the PhotoSendActivity given at construction on any click, without the checks or the
 * service start that SendClickListener performs.
 */
package com.allevan.android.goevent.modules.photos;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private PhotoSendActivity activity;
	
	CancelClickListener(PhotoSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
