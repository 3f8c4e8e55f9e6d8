/*
 * Opens the privacy policy URL, read from TextManager, with a view intent for any app that can
 * show it, and logs an external screen view first.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.Locale;

final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
	private SettingsListActivity activity;
	
	PrivacyPolicyClickListener(SettingsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		TextManager textManager = TextManager.getInstance(this.activity.getApplicationContext());
		String url = textManager.getText(104917);
		
		// The tracked screen name is "/external/" followed by the encoded URL, formatted with
		// Locale.US.
		Analytics.getInstance(this.activity).trackScreen(String.format(Locale.US, "/external/%s", Analytics.urlEncode(url)));
		
		// If starting the activity throws, for example when no app can handle the URL, the
		// exception is caught and an error text is shown instead of the screen crashing.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.activity.startActivity(i);
		} catch (Exception e) {
			a_2.showShortToast(this.activity.getApplicationContext(), textManager.getText(112), "ERROR_DEFAULT");
		}
		
		// Always returns true, so the click counts as handled whether or not the page opened.
		return true;
	}
}
