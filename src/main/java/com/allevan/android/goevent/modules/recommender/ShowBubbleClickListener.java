/*
 * Opens the source-selection bubble from the music button. The button switches to its go label and
 * to GoClickListener, enabled only when a source is checked. The bubble grows in above the button,
 * and a select_sources_button analytics event is logged.
 */
package com.allevan.android.goevent.modules.recommender;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

final class ShowBubbleClickListener implements View.OnClickListener {
	private RecommenderWelcomeFragment welcomeFragment;
	
	ShowBubbleClickListener(final RecommenderWelcomeFragment welcomeFragment){
		this.welcomeFragment = welcomeFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		welcomeFragment.musicButton.setOnClickListener(welcomeFragment.goListener);
		welcomeFragment.musicButton.setEnabled(welcomeFragment.favoritesCheckBox.isChecked() || welcomeFragment.facebookCheckBox.isChecked());
		welcomeFragment.musicButton.setText(TextManager.getInstance(welcomeFragment.getActivity().getApplicationContext()).getText(104402));
		// Made visible before the animation starts, because HideBubbleClickListener tests this
		// visibility and BubbleHideAnimationListener resets it.
		welcomeFragment.bubbleView.setVisibility(View.VISIBLE);
		welcomeFragment.bubbleView.startAnimation(AnimationUtils.loadAnimation(welcomeFragment.getActivity().getApplicationContext(), R.anim.grow_fade_in_center));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)welcomeFragment.bubbleView.getLayoutParams();
		// Puts the bubble's bottom edge on the button's top: a button top of 400 and bubble height
		// of 150 give topMargin 250. leftMargin is half the width difference: (300 - 200) / 2 =
		// 50.
		params.topMargin = welcomeFragment.musicButton.getTop() - welcomeFragment.bubbleView.getHeight();
		params.leftMargin = (welcomeFragment.musicButton.getWidth() - welcomeFragment.bubbleView.getWidth()) / 2;
		welcomeFragment.bubbleView.setLayoutParams(params);

		Analytics.getInstance(welcomeFragment.getActivity().getApplicationContext()).trackEvent(
			"feature_musicrecommender",
			"select_sources_button",
			null);
	}
}
