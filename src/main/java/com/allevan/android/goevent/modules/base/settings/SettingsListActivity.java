/*
 * Builds the settings screen from an XML preference layout and localizes every title through
 * TextManager. It fills the language, sound, favorites reminder, account logout, push
 * notification, metrics and privacy entries from current app state. onCreate removes entries and
 * categories that do not apply, and the logout listeners later do the same through
 * removeCategoryIfEmpty. Between onResume and onPause the activity listens to both the screen's
 * preference store and the GCM store. onSharedPreferenceChanged turns each change into an action:
 * switching language and restarting the main activity, registering or unregistering push,
 * mirroring flags into the "goevent" store, toggling analytics, or setting the reminder.
 */
package com.allevan.android.goevent.modules.base.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.android.gcm.GCMRegistrar;
import com.allevan.android.goevent.gcframework.util.MultipleLineCheckBoxPreference;
import com.allevan.android.goevent.goframework.GOPreferenceActivity;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.managers.AlarmScheduler;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.gcm.GOGCMRegistrationService;
import com.allevan.android.goevent.goframework.gcm.RegistrationActions;
import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsListActivity extends GOPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public SettingsListActivity() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextManager textManager = TextManager.getInstance(getBaseContext());
		
		setTitle(textManager.getText(139));
		
		// The "goevent" store supplies the starting checkbox states. onSharedPreferenceChanged
		// writes its mirrored flags back into the same store.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE);

		// The layout has to be inflated before any findPreference call below, or those lookups
		// would return null.
		addPreferencesFromResource(R.xml.settings);
		
		Preference pref;
		PreferenceCategory cat;
		
		findPreference( getString(R.string.pref_cat_language)).setTitle(textManager.getText(104900));
		
		ListPreference langPref = (ListPreference)findPreference(getString(R.string.pref_language));
		
		int index = LanguageManager.getInstance(getBaseContext()).getSelectedIndex();

        // Each language code becomes one list entry. The label is the locale's own capitalized
        // name, and the stored value is its position as a string. For codes ["en", "sv"] the
        // values are "0" and "1", which the change handler parses back into setSelectedIndex.
        List<String> codes = Arrays.asList(getBaseContext().getResources().getStringArray(R.array.language_code));
        CharSequence entries[] = new CharSequence[codes.size()];
        CharSequence values[] = new CharSequence[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            entries[i] = getLanguageName(new Locale(codes.get(i)));
			values[i] = Integer.toString(i);
        }
		langPref.setEntries(entries);
		langPref.setEntryValues(values);
		langPref.setValue(String.valueOf(index));
		langPref.setDialogTitle(textManager.getText(104900));
		langPref.setTitle(getLanguageName(LanguageManager.getInstance(getBaseContext()).getLocale()));
		
		// The summary is set and the list enabled only when there is more than one language.
		// Otherwise the enabled state stays as the XML defines it.
		if (LanguageManager.getInstance(getBaseContext()).getLanguageCount() > 1) {
			langPref.setSummary(textManager.getText(104912));
			langPref.setEnabled(true);
		}

		// Sound

		cat = (PreferenceCategory) findPreference( getString(R.string.pref_cat_sound));
		cat.setTitle(textManager.getText(104906));

		CheckBoxPreference soundPref = (CheckBoxPreference) findPreference(getString(R.string.pref_sound));
		soundPref.setTitle(textManager.getText(104903));
		soundPref.setSummary(textManager.getText(104907));
		// With no stored value, sound defaults to on.
		soundPref.setChecked(prefs.getBoolean(PreferenceKeys.getSoundKey(), true));
		
		// Account section
		PreferenceCategory accountCategory;
		accountCategory = (PreferenceCategory) findPreference( getString(R.string.pref_cat_account));
		accountCategory.setTitle(textManager.getText(104901));
		
		// Favorites section
		PreferenceCategory favoritesCategory = (PreferenceCategory) findPreference(getString(R.string.pref_cat_favorites));
		ListPreference reminderPreference = (ListPreference)findPreference(getString(R.string.pref_favorites_reminder));
		
		favoritesCategory.setTitle(textManager.getText(104918));
		reminderPreference.setTitle(textManager.getText(51802));
		reminderPreference.setDialogTitle(reminderPreference.getTitle());
		
		// The summary is computed from the scheduler's current offset, not from the list value.
		updateFavoritesReminderSummary(reminderPreference);
		
		CharSequence reminderEntries[] = AlarmScheduler.getReminderLabels(this);
		// The five values "0" to "4" pair with the reminder labels by position, so label i stores
		// "i". The change handler turns that back into setReminderIndex(i).
		CharSequence reminderValues[] = new CharSequence[5];
		
		for (int i = 0; i < 5; i++) {
			reminderValues[i] = Integer.toString(i);
        }
		
		reminderPreference.setEntries(reminderEntries);
		reminderPreference.setEntryValues(reminderValues);
		reminderPreference.setValueIndex(AlarmScheduler.getInstance(this).getReminderIndex());
		
		removeCategoryIfEmpty(favoritesCategory);

		// Deezer
		pref = findPreference(getString(R.string.pref_deezer));
		
		// The session check runs only when an audio manager exists. With a valid session the entry
		// gets an icon, a formatted title and a logout listener. Otherwise it is removed.
		if (AudioSingleton.getInstance(getBaseContext()).getAudioManager() != null && AudioSingleton.getInstance(getBaseContext()).getAudioManager().isSessionValid()) {
			ImageLoader imageLoader = ImageLoader.getInstance(this);
			pref.setIcon(imageLoader.getDesignDrawable("design_icon_deezer"));
			pref.setTitle(String.format(Locale.US, textManager.getText(104902), textManager.getText(136)));
			pref.setOnPreferenceClickListener(new DeezerLogoutListener(this, accountCategory, pref));
		}
		else {
			accountCategory.removePreference(pref);
		}
		
		// Facebook
		pref = findPreference(getString(R.string.pref_facebook));
		FacebookManager.getInstance();
		if (!FacebookManager.isLoggedOut(this)) {
			ImageLoader imageLoader = ImageLoader.getInstance(this);
			pref.setIcon(imageLoader.getDesignDrawable("design_icon_facebook"));
			pref.setTitle(String.format(Locale.US, textManager.getText(104902), textManager.getText(132)));
			// The listener keeps this entry and the account category so that a logout can remove
			// both.
			pref.setOnPreferenceClickListener(new FacebookLogoutListener(this, accountCategory, pref));
		}
		else {
			accountCategory.removePreference(pref);
		}
		
		// The category is checked only after both account entries have been decided. If neither
		// service is logged in, the whole account section disappears.
		removeCategoryIfEmpty(accountCategory);
				
		// Push notifications
		cat = (PreferenceCategory) findPreference( getString(R.string.pref_cat_notif));
		cat.setTitle(textManager.getText(104904));

		// Inside this block the three push checkboxes get titles, and sound and vibration are
		// restored from the "goevent" store, defaulting to on. The else branch removes the whole
		// notification category from the screen.
		if (!TextUtils.isEmpty("PUSH_APP_ID_PLACEHOLDER")) {
			CheckBoxPreference notifPref = (CheckBoxPreference) findPreference(getString(R.string.pref_notification));
			notifPref.setTitle(textManager.getText(104904));
			
			CheckBoxPreference soundNotifPref = (CheckBoxPreference) findPreference(getString(R.string.pref_notification_sound));
			soundNotifPref.setTitle(textManager.getText(104903));
			soundNotifPref.setChecked(prefs.getBoolean(PreferenceKeys.getNotificationSoundKey(), true));

			CheckBoxPreference vibrationNotifPref = (CheckBoxPreference) findPreference(getString(R.string.pref_notification_vibration));
			vibrationNotifPref.setTitle(textManager.getText(104905));
			vibrationNotifPref.setChecked(prefs.getBoolean(PreferenceKeys.getNotificationVibrationKey(), true));
		}
		else {
			PreferenceScreen screen = (PreferenceScreen) findPreference(getString(R.string.pref_screen));
			screen.removePreference(cat);
		}
		

		// Metrics
		cat = (PreferenceCategory) findPreference(getString(R.string.pref_cat_metrics));
		cat.setTitle(textManager.getText(104913));

		MultipleLineCheckBoxPreference pub = (MultipleLineCheckBoxPreference) findPreference(getString(R.string.pref_metrics));
		pub.setTitle(textManager.getText(104914));
		pub.setSummary(textManager.getText(104915));
		// The checkbox mirrors the current Analytics tracking state, not a stored preference
		// value.
		pub.setChecked(Analytics.getInstance(this).isTrackingEnabled());
		
		// Privacy
		pref = (Preference) findPreference(getString(R.string.pref_privacy_policy));
		pref.setTitle(textManager.getText(104916));
		
		PrivacyPolicyClickListener privacyPolicy = new PrivacyPolicyClickListener(this);
		
		pref.setOnPreferenceClickListener(privacyPolicy);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled, by closing the screen. Any other item returns false.
		boolean success = false;

		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				success = true;
				break;
		}

		return success;
	}
	
	/**
	 * Sets the reminder summary from AlarmScheduler's current offset. An offset of -1 takes one
	 * fixed text. Any other offset is formatted into a time label and inserted into a template
	 * with Locale.US.
	 */
	private void updateFavoritesReminderSummary(ListPreference favoritesReminderPreference) {
		TextManager textManager = TextManager.getInstance(this);
		
		if (AlarmScheduler.getInstance(this).getReminderOffset() == -1L) {
			String none = textManager.getText(51804);
			
			favoritesReminderPreference.setSummary(none);
		}
		else {
			String timeLabel = AlarmScheduler.formatReminderTime(this, AlarmScheduler.getInstance(this).getReminderOffset());
			favoritesReminderPreference.setSummary(String.format(Locale.US, textManager.getText(104919), timeLabel));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The push state is refreshed on every resume, so changes made while the screen was hidden
		// show up before the listeners are attached.
		updateNotificationState();

		// Setup the listeners
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// The GCM store is also watched, because its "state" key is what updateNotificationState
		// reads. Both stores share this one listener, so the key checks below see keys from either
		// store.
		this.getApplicationContext().getSharedPreferences(PreferenceKeys.getGcmKey(), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregister the listeners
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		// This unregistration pairs with the registration in onResume, so no change callbacks
		// reach a paused screen.
		this.getApplicationContext().getSharedPreferences(PreferenceKeys.getGcmKey(), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		if (key != null) {
			// "state" comes from the GCM store and only redraws the notification checkbox.
			if (key.equals("state")) {
				updateNotificationState();
			} else if (key.equals(getString(R.string.pref_language))) {

				// close db
				DatabaseManager.getInstance(this.getBaseContext()).getDatabase().close();

				// The stored value is the list position string built in onCreate. If none is
				// stored, it falls back to "0", the first language.
				int index = Integer.parseInt(prefs.getString(key, "0"));

				// Update association string <-> id
				LanguageManager.getInstance(getBaseContext()).setSelectedIndex(index);

				// Update top-level name
				ListPreference listPreference = (ListPreference) findPreference(key);
				listPreference.setTitle(getLanguageName(LanguageManager.getInstance(getBaseContext()).getLocale()));
				
				// Restart main activity
				Intent intent = new Intent(this, GOMainMobileActivity.class);
				// The main activity is restarted with CLEAR_TOP and a language-changed flag, and
				// this screen finishes itself after handing over.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", true);
				startActivity(intent);
				
				finish();
			} else if (key.equals(getString(R.string.pref_notification))) {
				boolean enabled = prefs.getBoolean(key, false);

				// When enabling with an existing registration id, the id is passed to the
				// registration service with the register action. With an empty id, registration is
				// started from scratch instead.
				if (enabled) {
					final String regId = GCMRegistrar.getRegistrationId(this);
					
					if (!TextUtils.isEmpty(regId)) {
						Intent gcmIntent = new Intent(this, GOGCMRegistrationService.class);
						gcmIntent.setAction(RegistrationActions.getRegisterAction(this.getApplicationContext()));
						gcmIntent.putExtra("com.allevan.android.goevent.extra.REGISTRATION_ID", regId);
						startService(gcmIntent);
					}
					else {
						a_2.register(this);
					}
				} else {
					final String regId = GCMRegistrar.getRegistrationId(this);

					if (!TextUtils.isEmpty(regId))
						a_2.unregister(this);
				}

				// The switch is mirrored into the "goevent" store with commit, which writes
				// synchronously before the analytics event is logged.
				this.getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE)
								.edit()
								.putBoolean(PreferenceKeys.getNotificationKey(), enabled)
								.commit();

				Analytics.getInstance(this).trackEvent("user_settings_notif", "change", enabled ? "on" : "off");

			} else if (key.equals(getString(R.string.pref_notification_sound))) {
				// Sound and vibration fall back to on when unset, unlike the main notification
				// switch, which falls back to off.
				boolean enabled = prefs.getBoolean(key, true);

				this.getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE)
								.edit()
								.putBoolean(PreferenceKeys.getNotificationSoundKey(), enabled)
								.commit();

				Analytics.getInstance(this).trackEvent("user_settings_notif_sound", "change", enabled ? "on" : "off");
			} else if (key.equals(getString(R.string.pref_notification_vibration))) {
				boolean enabled = prefs.getBoolean(key, true);

				this.getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE)
					.edit()
					.putBoolean(PreferenceKeys.getNotificationVibrationKey(), enabled)
					.commit();

				Analytics.getInstance(this).trackEvent("user_settings_notif_vibrate", "change", enabled ? "on" : "off");
			}
			else if (key.equals(getString(R.string.pref_sound))) {
				boolean enabled = prefs.getBoolean(key, true);

				this.getApplicationContext().getSharedPreferences("goevent", Context.MODE_PRIVATE)
					.edit()
					.putBoolean(PreferenceKeys.getSoundKey(), enabled)
					.commit();

				Analytics.getInstance(this).trackEvent("user_settings_sound", "change", enabled ? "on" : "off");
			} else if (key.equals(getString(R.string.pref_metrics))) {
				// The metrics switch only toggles Analytics tracking and writes nothing else.
				boolean enabled = prefs.getBoolean(key, true);

				Analytics.getInstance(this).setTrackingEnabled(enabled);
			} else if (key.equals(getString(R.string.pref_favorites_reminder))) {
				// The value is the position string built in onCreate, for example "2" for the
				// third label. The summary is refreshed after the scheduler is updated so that it
				// shows the new offset.
				int which = Integer.parseInt(prefs.getString(key, "0"));

				AlarmScheduler.getInstance(this).setReminderIndex(which);
				
				
				
				updateFavoritesReminderSummary((ListPreference) findPreference(getString(R.string.pref_favorites_reminder)));
			}
		}
	}

	private void updateNotificationState() {
		// Reflect the stored push registration state
		if (!TextUtils.isEmpty("PUSH_APP_ID_PLACEHOLDER")) {
			TextManager textManager = TextManager.getInstance(getBaseContext());
			CheckBoxPreference notifPref = (CheckBoxPreference) findPreference(getString(R.string.pref_notification));
			final SharedPreferences gcmPrefs = getApplicationContext().getSharedPreferences(
					PreferenceKeys.getGcmKey(), Context.MODE_PRIVATE);
			// A missing state reads as -1, which falls into the default case and leaves the
			// checkbox unchanged.
			int state = gcmPrefs.getInt("state", -1);
	
			switch (state) {
			// States 0 and 2 keep the checkbox usable, unchecked and checked respectively. States
			// 1 and 3 lock it, checked and unchecked. Each state sets its own summary text.
			case 0:
				notifPref.setEnabled(true);
				notifPref.setChecked(false);
				notifPref.setSummary(textManager.getText(104909));
	
				break;
	
			case 1:
				notifPref.setEnabled(false);
				notifPref.setChecked(true);
				notifPref.setSummary(textManager.getText(104910));
	
				break;
	
			case 2:
				notifPref.setEnabled(true);
				notifPref.setChecked(true);
				notifPref.setSummary(textManager.getText(104908));
	
				break;
	
			case 3:
				notifPref.setEnabled(false);
				notifPref.setChecked(false);
				notifPref.setSummary(textManager.getText(104911));
	
				break;
	
			default:
				break;
			}
		}
	}

	/**
	 * Returns the locale's name in its own language with the first character upper-cased by that
	 * locale. For example, Locale("sv") gives "svenska", which becomes "Svenska". An empty or
	 * one-character name is upper-cased whole.
	 */
	private static String getLanguageName(Locale locale) {
		String languageName = locale.getDisplayName(locale);
		String capitalizedName = languageName;
		if (languageName.length() <= 1)
			capitalizedName = languageName.toUpperCase(locale);
		else
			capitalizedName = languageName.substring(0, 1).toUpperCase(locale)+languageName.substring(1);
		
		return capitalizedName;
	}

	/**
	 * Removes the category from the root screen when it holds no preferences. onCreate calls it,
	 * and so do the logout listeners after they remove their entry.
	 */
	void removeCategoryIfEmpty(PreferenceCategory category) {
		if (category.getPreferenceCount() == 0) {
			PreferenceScreen screen = (PreferenceScreen) findPreference(getString(R.string.pref_screen));
			screen.removePreference(category);
		}
	}

	@Override
	public String getMetricsViewName() {
		return "/settings";
	}

	@Override
	public Fragment replaceFragment(Class<? extends BaseGoeventFragment> pClass,
			Bundle pData) {
		return null;
	}
}
