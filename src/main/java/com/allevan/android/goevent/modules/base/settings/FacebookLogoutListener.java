/*
 * Handles a tap on the Facebook account entry by logging out through FacebookManager. It then
 * removes that entry and, if the account category is left with no preferences, the category as
 * well.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.allevan.android.goevent.goframework.facebook.FacebookManager;

final class FacebookLogoutListener implements Preference.OnPreferenceClickListener {
	private SettingsListActivity activity;
	private PreferenceCategory category;
	private Preference preference;
	
	FacebookLogoutListener(SettingsListActivity activity, PreferenceCategory category, Preference preference) {
		this.activity = activity;
		this.category = category;
		this.preference = preference;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Logout from fb
		FacebookManager.getInstance().logout(this.activity);
		
		// Remove the entry, and the category once it is empty
		this.category.removePreference(this.preference);
		// This check must run after the removal. Otherwise the last entry would still be counted
		// and the empty category would stay on screen.
		this.activity.removeCategoryIfEmpty(this.category);
		
		return true;
	}
}
