/*
 * Turns a share intent into the intent that starts the chosen target.
 */
package com.allevan.android.goevent.goframework.share;

import android.content.Intent;

public interface LaunchStrategy {
	
	Intent createLaunchIntent(Intent sharedIntent);
}
