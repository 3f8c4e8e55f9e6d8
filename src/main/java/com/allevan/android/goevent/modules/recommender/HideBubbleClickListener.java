/*
 * Dismisses the source bubble when the user taps the welcome view's background. It restores the
 * music button's first label and show-bubble action, then plays a shrink-fade animation whose
 * BubbleHideAnimationListener hides the bubble.
 */
package com.allevan.android.goevent.modules.recommender;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

final class HideBubbleClickListener implements View.OnClickListener {
	/**
	 * Package-visible so that BubbleHideAnimationListener can reach the bubble view through this
	 * listener.
	 */
	final RecommenderWelcomeFragment	welcomeFragment;
	
	HideBubbleClickListener(final RecommenderWelcomeFragment welcomeFragment)
	{
		this.welcomeFragment = welcomeFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		// Taps while the bubble is already hidden do nothing.
		if (welcomeFragment.bubbleView.getVisibility() == View.VISIBLE)
		{
			welcomeFragment.musicButton.setText(TextManager.getInstance(welcomeFragment.getActivity().getApplicationContext()).getText(104406));
			welcomeFragment.musicButton.setOnClickListener(welcomeFragment.showBubbleListener);
			// Enabled unconditionally because showing the bubble needs no source, while
			// ButtonStateListener may have disabled the button.
			welcomeFragment.musicButton.setEnabled(true);
			
			final Animation animation = AnimationUtils.loadAnimation(welcomeFragment.getActivity().getApplicationContext(), R.anim.shrink_fade_out_center);
			animation.setAnimationListener(new BubbleHideAnimationListener(this));
			welcomeFragment.bubbleView.startAnimation(animation);
		}
	}

}
