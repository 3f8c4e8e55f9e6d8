/*
 * Handles a tap on the Deezer account entry. It logs out of the audio session, removes the entry
 * from the account category, drops that category once it is empty, and records an analytics logout
 * event.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.util.AudioSingleton;

final class DeezerLogoutListener implements Preference.OnPreferenceClickListener {
	private SettingsListActivity activity;
	private PreferenceCategory category;
	private Preference preference;
	
	/**
	 * The entry and category come from SettingsListActivity when it builds the account section.
	 * The click always removes the stored entry, never the clicked argument.
	 */
	DeezerLogoutListener(SettingsListActivity activity, PreferenceCategory category, Preference preference) {
		this.activity = activity;
		this.category = category;
		this.preference = preference;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Logout from Deezer
		AudioSingleton.getInstance(activity.getBaseContext()).getAudioManager().logout(activity);
		
		// Remove the entry, and the category once it is empty
		this.category.removePreference(this.preference);
		this.activity.removeCategoryIfEmpty(this.category);
		
		Analytics.getInstance(this.activity).trackEvent("user_deezer", "logout", null);
		
		// Returning true marks the click as handled.
		return true;
	}
}
