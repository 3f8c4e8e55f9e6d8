package com.allevan.android.goevent.gcframework.view.animation;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks: subclasses override only the ones they need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    /**
     * Each callback does nothing, so an unhandled start, end or repeat is ignored.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
