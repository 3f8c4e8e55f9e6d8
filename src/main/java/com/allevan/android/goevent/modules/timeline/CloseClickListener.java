/*
 * Click handler that finishes the activity hosting the given timeline fragment, which closes the
 * whole timeline screen.
 */
package com.allevan.android.goevent.modules.timeline;

import android.view.View;

/** Closes the timeline. */
final class CloseClickListener implements View.OnClickListener {
	private TimelineBaseFragment fragment;
	
	CloseClickListener(final TimelineBaseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view) {
		fragment.getActivity().finish();
	}
}
