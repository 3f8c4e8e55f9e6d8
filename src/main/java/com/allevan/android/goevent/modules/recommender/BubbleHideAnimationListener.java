/*
 * Finishes hiding the source bubble on the welcome screen. HideBubbleClickListener attaches it to
 * the shrink-fade animation.
 */
package com.allevan.android.goevent.modules.recommender;

import android.view.View;
import android.view.animation.Animation;

final class BubbleHideAnimationListener implements Animation.AnimationListener {
	private HideBubbleClickListener hideListener;
	BubbleHideAnimationListener(final HideBubbleClickListener hideListener){
		this.hideListener = hideListener;
	}
	
	@Override
	public final void onAnimationEnd(final Animation animation) {
		// The bubble is set INVISIBLE only when the animation ends, so it stays visible while it
		// shrinks and fades.
		hideListener.welcomeFragment.bubbleView.setVisibility(View.INVISIBLE);		
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
		// Nothing to do here
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
		// Nothing to do here
	}
}
