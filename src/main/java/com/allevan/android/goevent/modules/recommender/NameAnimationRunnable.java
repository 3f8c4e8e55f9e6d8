/*
 * Runnable that reveals one name in NamesAnimatedView. It shows the TextView at the stored index,
 * fills it with the matching entry of the view's names array, and plays a pass-across animation
 * chosen by the direction flag.
 */
package com.allevan.android.goevent.modules.recommender;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.allevan.android.linkopingstadsfest.R;

final class NameAnimationRunnable implements Runnable {
	
	private NamesAnimatedView namesView;
	private int index;
	private int direction;
	private int startIndex;
	
	NameAnimationRunnable(NamesAnimatedView view, int index, int direction){
		this.namesView = view;
		this.startIndex = index;
		this.direction = direction;
		this.index = startIndex;
	}
	
	@Override
	public final void run() {
		final TextView nameView = namesView.nameViews[index];
		nameView.setVisibility(View.VISIBLE);
		nameView.setText(namesView.names[index]);
		
		// Direction 0 left-aligns the text and uses the right-to-left pass; any other value
		// right-aligns it and uses the left-to-right pass.
		int gravity = Gravity.CENTER_VERTICAL | (direction == 0 ? Gravity.LEFT : Gravity.RIGHT);
		nameView.setGravity(gravity);
		
		final Animation animation = AnimationUtils.loadAnimation(namesView.getContext(), direction == 0 ? R.anim.pass_right_to_left : R.anim.pass_left_to_right);
		
		nameView.startAnimation(animation);		
	}
}
