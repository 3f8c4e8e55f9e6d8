package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Packages of the Twitter apps tweets are shared with, and a check for installed packages.
 */
public final class TwitterAppPackages {

	/**
	 * Arrays.asList gives a fixed-size list, so adding to it throws UnsupportedOperationException.
	 */
	public static final List<String> TWITTER_PACKAGES = Arrays.asList("com.twitter.android");

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks only for basic info, since the lookup alone shows whether the package is
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
