/*
 * Keeps the selected app language as an index into the language_code resource array, stored under
 * the PreferenceKeys language key in the "goevent" preferences. The constructor restores or
 * chooses that index and builds the Locale. setSelectedIndex stores a new index, resets the
 * database, restarts the application's modules and GCM registration, and records the change in
 * analytics.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.root.GoeventApplication;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class LanguageManager implements ContextAware
{
	private static LanguageManager instance;
	
	public static LanguageManager getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new LanguageManager(context);
		}

		return instance;
	}

	private List<String> languageCodes;
	private String[] languageNames;
	private int selectedIndex;
	private Locale locale;
	
	private Context context;
	
	private LanguageManager(final Context context)
	{
		this.context = context.getApplicationContext();
		
		languageCodes = Arrays.asList(context.getResources().getStringArray(R.array.language_code));
		
		// Defaults to -1 so a missing entry takes the same path as an out-of-range one.
		selectedIndex = this.context.getSharedPreferences(
				"goevent", Context.MODE_PRIVATE).getInt(PreferenceKeys.getLanguageKey(), -1);

		if (selectedIndex < 0 || selectedIndex >= languageCodes.size())
		{
			// attempt to select appropriate language from device settings, default to first item
			int index = languageCodes.indexOf(Locale.getDefault().getLanguage());
			// With codes "sv" and "en" and an English device, index 1 is chosen; an unlisted
			// device language picks 0.
			selectedIndex = index >= 0 ? index : 0;
			
			// store the selection
			this.context.getSharedPreferences(
					"goevent", Context.MODE_PRIVATE)
					.edit().putInt(PreferenceKeys.getLanguageKey(), selectedIndex).commit();
		}
		
		// Names come from a fixed comma-separated string, one name here, so the check below throws
		// unless language_code has exactly as many entries.
		languageNames = TextUtils.split(
				"swe", ",");
		
		if (languageCodes.size() != languageNames.length) 
		{
			throw new IllegalArgumentException("LANGUAGES NUMBER : YOUR ARRAYS.XML AND CONFIG_ANDROID.JAVA DOES NOT MATCH");
		}
		
		locale = new Locale(languageCodes.get(selectedIndex));
	}
	
	/**
	 * index must lie in 0 to getLanguageCount() - 1, since languageCodes.get and
	 * getCurrentLanguageName use it.
	 */
	public final void setSelectedIndex(final int index)
	{
		selectedIndex = index;
		context.getSharedPreferences(
				"goevent", Context.MODE_PRIVATE)
				.edit().putInt(PreferenceKeys.getLanguageKey(), index)
				.commit();
		// The locale is replaced before the reset and restart, so getLocale already returns the
		// new language while they run.
		locale = new Locale(languageCodes.get(selectedIndex));
		// The stored application context must be a GoeventApplication, or the casts after the
		// reset throw ClassCastException.
		DatabaseManager.getInstance(context).reset();
		
		((GoeventApplication)context).startModules();
		((GoeventApplication)context).registerForGcm();
		
		Analytics.getInstance(context).trackEvent("user_settings_language", "change", getCurrentLanguageName());
		
		// The analytics session ends only after the language change event is tracked.
		Analytics.getInstance(context).endSession();
	}
	
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public final String getCurrentLanguageName()
	{
		return languageNames[selectedIndex];
	}
	
	public final Locale getLocale()
	{
		return locale;
	}
	
	public final int getLanguageCount()
	{
		return languageCodes.size();
	}

	@Override
	public final void onAttach(final Context context)
	{
		// nothing to do
	}
}
