/*
 * Empty-bodied animation listener base under a second class name.
 */
package com.allevan.android.goevent.gcframework.view.animation;

public abstract class AnimationAdapter extends AnimationListenerAdapter {
}
