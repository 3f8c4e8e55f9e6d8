/*
 * Builds the register and unregister intent actions from the app's package name and caches the
 * name and both strings in static fields after first use. The actions are the package name plus
 * ".action.REGISTER" or ".action.UNREGISTER"; GCMService sets them and GOGCMRegistrationService
 * compares against them.
 */
package com.allevan.android.goevent.goframework.gcm;

import android.content.Context;

public final class RegistrationActions {

	private static String packageName = null;

	private static String registerAction = null;

	private static String unregisterAction = null;

	/**
	 * @return The register intent action.
	 */
	public static String getRegisterAction(final Context context) {
		// The context is read only while nothing is cached; later calls return the stored string.
		if (registerAction == null) {
			if (packageName == null) {
				packageName = context.getPackageName();
			}
			registerAction = packageName + ".action.REGISTER";
		}
		return registerAction;
	}

	/**
	 * @return The unregister intent action.
	 */
	public static String getUnregisterAction(final Context context) {
		if (unregisterAction == null) {
			if (packageName == null) {
				packageName = context.getPackageName();
			}
			unregisterAction = packageName + ".action.UNREGISTER";
		}
		return unregisterAction;
	}
}
