/*
 * Handles the music button once the bubble is shown. It logs which sources are selected, then
 * opens the results directly or, when Facebook is checked, registers the fragment as a
 * FacebookManager callback.
 */
package com.allevan.android.goevent.modules.recommender;

import android.view.View;

import com.allevan.android.goevent.goframework.facebook.FacebookManager;

final class GoClickListener implements View.OnClickListener {
	private RecommenderWelcomeFragment welcomeFragment;
	
	GoClickListener(final RecommenderWelcomeFragment welcomeFragment){
		this.welcomeFragment = welcomeFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		// Tracking runs before either branch, so the go_button event is sent even when the
		// Facebook path is taken.
		welcomeFragment.trackSelectedSources();
		if (welcomeFragment.facebookCheckBox.isChecked()){
			final FacebookManager sessionManager = FacebookManager.getInstance();
			sessionManager.registerCallback(welcomeFragment.getActivity(), welcomeFragment);
		} else {
			welcomeFragment.openResults();
		}
	}
}
