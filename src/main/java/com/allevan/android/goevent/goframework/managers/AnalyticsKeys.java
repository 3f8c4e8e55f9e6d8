package com.allevan.android.goevent.goframework.managers;

/**
 * Property names recorded with the push registration.
 */
public final class AnalyticsKeys {

	/**
	 * The id, target and language of the push registration are recorded under these names.
	 */
	public static final String pushIdKey = "push_id";
	public static final String pushTargetKey = "push_target";
	public static final String pushLangKey = "push_lang";
}
