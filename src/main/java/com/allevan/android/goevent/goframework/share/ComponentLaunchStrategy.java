/*
 * Launches a specific activity by setting the package and class on the share intent itself, which
 * is changed in place and then returned.
 */
package com.allevan.android.goevent.goframework.share;

import android.content.Intent;

final class ComponentLaunchStrategy implements LaunchStrategy {
	
	private String packageName;
	private String className;
	
	public ComponentLaunchStrategy(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	@Override
	public final Intent createLaunchIntent(Intent shareIntent) {
		shareIntent.setClassName(packageName, className);
		return shareIntent;
	}
}
