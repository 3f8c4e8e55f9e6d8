/*
 * When run, toggles the pager fragment's info overlay with a fade. It is posted as
 * hideInfoRunnable, so a visible overlay is hidden; an overlay that is already gone is shown, and
 * the runnable schedules itself again.
 */
package com.allevan.android.goevent.modules.photos;

import android.view.View;
import android.view.animation.AnimationUtils;

final class InfoToggleRunnable implements Runnable {

	private PhotoPagerFragment f;
	
	InfoToggleRunnable(PhotoPagerFragment f) {
		this.f = f;
	}
	
	@Override
	public final void run() {
		// Does nothing once the fragment is detached, since loading the animation needs an
		// activity.
		if(f.getActivity() != null) {
			final boolean becomeVisible = f.infoContainer.getVisibility() == View.GONE;
			f.infoContainer.startAnimation(AnimationUtils.loadAnimation(f.getActivity(), becomeVisible ? android.R.anim.fade_in : android.R.anim.fade_out));
			f.infoContainer.setVisibility(becomeVisible ? View.VISIBLE : View.GONE);
			if(becomeVisible) {
				f.handler.postDelayed(f.hideInfoRunnable, 5000);
			}
		}
	}

}
