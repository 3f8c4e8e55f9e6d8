/*
 * Closes the host activity on a downward fling, meaning the vertical speed outweighs the
 * horizontal speed and the vertical velocity is positive.
 */
package com.allevan.android.goevent.modules.base.audio.player;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
	
	private AudioPlayerFragment fragment;
	
	FlingListener(AudioPlayerFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityY) > Math.abs(velocityX)) {
			if (velocityY > 0) {
				fragment.getActivity().finish();
			}
		}
		
		// The base listener's result is returned, so the fling is not reported as consumed.
		return super.onFling(e1, e2, velocityX, velocityY);
	}

}
