/*
 * Keeps the welcome screen's music button enabled only while at least one source checkbox,
 * favorites or Facebook, is checked; both checkboxes share this listener.
 */
package com.allevan.android.goevent.modules.recommender;

import android.widget.CompoundButton;

final class ButtonStateListener implements CompoundButton.OnCheckedChangeListener {
	private RecommenderWelcomeFragment welcomeFragment;
	
	ButtonStateListener(final RecommenderWelcomeFragment welcomeFragment){
		this.welcomeFragment = welcomeFragment;
	}
	
	@Override
	public final void onCheckedChanged(final CompoundButton check, final boolean isChecked) {
		// Both boxes are read, not isChecked, because the change can come from either box.
		welcomeFragment.musicButton.setEnabled(welcomeFragment.favoritesCheckBox.isChecked() || welcomeFragment.facebookCheckBox.isChecked());
	}

};
