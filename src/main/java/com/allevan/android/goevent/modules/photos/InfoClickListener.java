/*
 * Toggles the photo pager's info overlay on a tap, fading it in or out, and restarts the
 * five-second auto-hide timer only when the overlay becomes visible.
 */
package com.allevan.android.goevent.modules.photos;

import android.view.View;
import android.view.animation.AnimationUtils;

final class InfoClickListener implements View.OnClickListener {

	private PhotoPagerFragment f;
	
	InfoClickListener(PhotoPagerFragment f) {
		this.f = f;
	}
	
	@Override
	public final void onClick(View v) {
		// hideInfoRunnable toggles rather than hides, so a pending one left in place could re-show
		// an overlay this tap has just hidden.
		f.handler.removeCallbacks(f.hideInfoRunnable);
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
