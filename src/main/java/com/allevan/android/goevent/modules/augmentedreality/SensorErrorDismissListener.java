/*
 * Button handler for the sensor error dialog: a press on any button finishes the activity that
 * hosts the fragment.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.content.DialogInterface;

final class SensorErrorDismissListener implements DialogInterface.OnClickListener {
	private ARFragment fragment;
	
	SensorErrorDismissListener(final ARFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.getActivity().finish();
	}
}
