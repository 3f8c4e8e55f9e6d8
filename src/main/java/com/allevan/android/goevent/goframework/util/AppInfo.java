/*
 * Reads the installed package's version code and name through the PackageManager, falling back to
 * 0 or null when the lookup fails, and answers whether either location permission is granted. The
 * store page URL is built from the package name of the generated R class. The debug line joins
 * device fields from Build with the schedule and image versions GOUpdateService keeps.
 */
package com.allevan.android.goevent.goframework.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

/**
 * Facts about the installed app: versions, permissions, store page and debug text.
 */
public final class AppInfo {

	/**
	 * Looks up this app's own package with no flags; NameNotFoundException becomes null, which
	 * both version getters check before reading a field.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : null;
	}

	/**
	 * The event edition this app is built for.
	 */
	public static String getAppVersion() {
		return "linkopingstadsfest-2015";
	}

	public static boolean hasLocationPermission(Context context) {
		// Either grant is enough: fine or coarse location alone gives true.
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The app's store page.
	 */
	public static String getShareUrl() {
		return "https://play.google.com/store/apps/details?id=" + R.class.getPackage().getName();
	}

	/**
	 * Device and content versions, for the credits screen.
	 */
	public static String getDebugInfo(Context context) {
		return String.format(Locale.US, "%s %s, Android %s (%d), schedule %d, images %d",
				Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
				GOUpdateService.getDatabaseVersion(context), GOUpdateService.getImageVersion(context));
	}
}
