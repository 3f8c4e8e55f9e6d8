/*
 * Ignores the share intent and always returns the intent given at construction.
 */
package com.allevan.android.goevent.goframework.share;

import android.content.Intent;

final class IntentLaunchStrategy implements LaunchStrategy {
	
	private Intent intent;
	
	public IntentLaunchStrategy(Intent launchIntent) {
		this.intent = launchIntent;
	}

	@Override
	public final Intent createLaunchIntent(Intent shareIntent) {
		return intent;
	}
}
