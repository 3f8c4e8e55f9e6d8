/*
 * Holds the pressed-state attribute set that both bitmap drawables match against to decide when to
 * apply their pressed filter.
 */
package com.allevan.android.goevent.gcframework.drawable;

public final class StateAttributes {
	public static final int[] pressedState = { android.R.attr.state_pressed };

	static {
		int[] focusedState = { android.R.attr.state_enabled, android.R.attr.state_focused };
		int[] selectedState = { android.R.attr.state_selected };
	}
}
