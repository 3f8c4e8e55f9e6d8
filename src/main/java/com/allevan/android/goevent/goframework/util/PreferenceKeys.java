package com.allevan.android.goevent.goframework.util;

import android.util.SparseArray;

import com.allevan.android.goevent.goframework.managers.TutorialType;

/**
 * Every key ends with the event suffix so that stored values of this build stay apart. Changing
 * any string orphans the value already saved under the old key.
 */
public final class PreferenceKeys {
	/** The Google Cloud Messaging Key **/
	public static String getGcmKey()
	{
		return "gcm_linkopingstadsfest-2015";
	}

	/** The Application Version Key **/
	public static String getAppVersionKey()
	{
		return "application_version_linkopingstadsfest-2015";
	}

	/** The Favorites Key **/
	public static String getFavoritesKey()
	{
		return "favorites_linkopingstadsfest-2015";
	}

	/** The Terms of use Key **/
	public static String getTermsOfUseKey()
	{
		return "termsofuse_linkopingstadsfest-2015";
	}

	/** The Time before Alert Key **/
	public static String getAlertTimeBeforeKey()
	{
		return "alert_time_before_linkopingstadsfest-2015";
	}

	/** The State Key **/
	public static String getStateKey()
	{
		return "state_linkopingstadsfest-2015";
	}

	/** The Pubs Key **/
	public static String getPubsKey()
	{
		return "pubs_linkopingstadsfest-2015";
	}

	/** The Map Version Key **/
	public static String getMapVersionKey()
	{
		return "map_version_key_linkopingstadsfest-2015";
	}

	/** The Map Server Key **/
	public static String getMapServerKey()
	{
		return "map_server_key_linkopingstadsfest-2015";
	}

	/** The Tutorial Displayed Key, per tutorial type **/
	public static String getTutorialDisplayedKey(TutorialType type)
	{
		// The key depends on type.toString(). Renaming a TutorialType changes its key, and that
		// tutorial shows again.
		return "tutorial_displayed_" + type.toString() + "_linkopingstadsfest-2015";
	}

	/** The Device Id Key **/
	public static String getDeviceIdKey()
	{
		return "device_id_linkopingstadsfest-2015";
	}

	/** The Audio Quiz Best Score Key **/
	public static String getAudioQuizBestScoreKey()
	{
		return "audio_quiz_best_score_linkopingstadsfest-2015";
	}

	/** The Taquin Key, suffixed with the item id **/
	public static String getTaquinKey(final String itemId)
	{
		// Unlike the other keys, the item id comes after the suffix. For example, item "12" gives
		// "taquin_linkopingstadsfest-2015_12".
		return "taquin_linkopingstadsfest-2015_" + itemId;
	}

	/** The Deezer key **/
	public static String getDeezerKey()
	{
		return "deezer_linkopingstadsfest-2015";
	}

	/** The Language key **/
	public static String getLanguageKey()
	{
		return "language_linkopingstadsfest-2015";
	}

	/** The Notification key **/
	public static String getNotificationKey()
	{
		return "notification_linkopingstadsfest-2015";
	}

	/** The Notification Sound key **/
	public static String getNotificationSoundKey()
	{
		return "notification_sound_linkopingstadsfest-2015";
	}

	/** The Notification Vibration key **/
	public static String getNotificationVibrationKey()
	{
		return "notification_vibration_linkopingstadsfest-2015";
	}

	/** The Sound key **/
	public static String getSoundKey()
	{
		return "sound_linkopingstadsfest-2015";
	}

	/** The GcUser key **/
	public static String getGcUserKey()
	{
		return "gc_user_linkopingstadsfest-2015";
	}

	/** The Music Recommender Used key **/
	public static String getMusicRecommenderUsedKey()
	{
		return "music_recommender_has_been_used_linkopingstadsfest-2015";
	}

	/** The Music Recommender hasResults key **/
	public static String getMusicRecommenderResultsKey()
	{
		return "music_recommender_has_results_linkopingstadsfest-2015";
	}

	/** The Favorite Reminder Animation key **/
	public static String getFavoriteReminderAnimationKey()
	{
		return "favorite_reminder_animation_performed_linkopingstadsfest-2015";
	}

	/** The Facebook Key **/
	public static String getFacebookKey()
	{
		return "facebook_linkopingstadsfest-2015";
	}

	/** The Metrics Key **/
	public static String getMetricsKey()
	{
		return "metrics_linkopingstadsfest-2015";
	}

	/** The Metrics Facebook Identity Time Key **/
	public static String getMetricsFacebookIdentityTimeKey()
	{
		return "metrics_facebook_identity_time_linkopingstadsfest-2015";
	}
	
	/** The name of the Settings screen's preferences file (the default preferences of the app package) **/
	public static String getPreferencesName()
	{
		// This matches the name the default shared preferences file takes: the package name
		// followed by "_preferences".
		return com.allevan.android.linkopingstadsfest.R.class.getPackage().getName() + "_preferences";
	}
	
	/**
	 * This maps the type codes 0 to 4 to names.
	 */
	private static SparseArray<String> typeNames = new SparseArray<String>();
	static
	{
		typeNames.put(2, "artist");
		typeNames.put(0, "event");
		typeNames.put(4, "venue");
		typeNames.put(3, "performance");
		typeNames.put(1, "show");
	}
	
	public static String getTypeName(int key)
	{
		// Any code outside 0 to 4 returns null.
		return typeNames.get(key);
	}
}
