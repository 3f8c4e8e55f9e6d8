/*
 * Holds the favorite ids for performances, shows, artists and events as sets of strings, each read
 * lazily from private preferences on its getter's first call. edit returns a FavoritesEditor that
 * copies these sets, and the editor's commit writes them back, replaces the fields here and calls
 * notifyListeners. setFavorite reports a single change to AccountManager and Analytics without
 * touching the sets.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FavoritesManager implements ContextAware
{
	static
	{
		FavoritesManager.class.getSimpleName();
	}

	private static FavoritesManager instance;

	/**
	 * Created on the first call from whichever context is passed; later calls ignore their
	 * argument.
	 */
	public static FavoritesManager getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new FavoritesManager(context);
		}

		return instance;
	}

	/**
	 * These fields are package-private because FavoritesEditor reads and replaces them directly.
	 */
	Context context;
	SharedPreferences preferences;

	// bit mask: 1 performances, 2 shows, 4 artists, 8 events
	int trackedTypes;

	Set<String> performanceIds;
	Set<String> showIds;
	Set<String> artistIds;
	Set<String> eventIds;

	private FavoritesManager(final Context context)
	{
		this.context = context.getApplicationContext();
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = context.getSharedPreferences(PreferenceKeys.getFavoritesKey(), 0);

		// All four bits are set, giving 15, so every editor copies and commits all four types.
		trackedTypes = 1
			| 2
			| 4
			| 8;
	}

	// Getters for the set of favorites 
	//////////////////////////

	public final Set<String> getPerformanceIds()
	{
		// Null means not yet read; an empty stored value still yields an empty set, so each key is
		// read at most once until an editor replaces the field.
		if (performanceIds == null)
		{
			performanceIds = loadIds("performances");
		}

		return performanceIds;
	}
	
	public final Set<String> getShowIds()
	{
		if (showIds == null)
		{
			showIds = loadIds("shows");
		}

		return showIds;
	}

	public final boolean isShowFavorite(final int identifier)
	{
		return containsId(getShowIds(), identifier);
	}

	public final Set<String> getArtistIds()
	{
		if (artistIds == null)
		{
			artistIds = loadIds("artists");
		}

		return artistIds;
	}

	public final Set<String> getEventIds()
	{
		if (eventIds == null)
		{
			eventIds = loadIds("events");
		}

		return eventIds;
	}

	// type: 0 event, 1 show, 2 artist
	public final boolean isFavorite(final int type, final int identifier)
	{
		// Only types 0 to 2 are looked up; 3 and any other value return false.
		final boolean result;

		switch (type)
		{
			case 0:
				result = containsId(getEventIds(), identifier); break;
			case 1:
				result = isShowFavorite(identifier); break;
			case 2:
				result = containsId(getArtistIds(), identifier); break;
			default:
				result = false;
		}

		return result;
	}

	public final FavoritesEditor edit()
	{
		return new FavoritesEditor(this);
	}

	/**
	 * A missing key or empty string gives an empty set and "7,12" gives {"7","12"}; split drops
	 * trailing empty pieces, but an inner one, as in "7,,12", stays as "".
	 */
	private Set<String> loadIds(final String key)
	{
		final String json = preferences.getString(key, null);

		final Set<String> set = new HashSet<String>();

		if (!TextUtils.isEmpty(json))
		{
			final String[] ids = json.split(",");
			set.addAll(Arrays.asList(ids));
		}
		return set;
	}

	/**
	 * Compares by parsed int rather than by string, so a stored "007" matches 7, and entries that
	 * are not numbers, such as "", are skipped; the scan is linear in the set size.
	 */
	private static boolean containsId(final Set<String> set, final int identifier)
	{
		boolean result = false;

		for (String id : set)
		{
			try
			{
				if (Integer.parseInt(id) == identifier)
				{
					result = true;
					break;
				}
			}
			catch (NumberFormatException e) {}
		}

		return result;
	}

	// Notification methods
	/////////////////////////

	private List<FavoritesListener> listeners = new ArrayList<FavoritesListener>();

	/**
	 * Null is ignored; duplicates are kept, so a listener added twice is notified twice, and
	 * removeListener drops one occurrence.
	 */
	public final void addListener(final FavoritesListener listener)
	{
		if (listener != null)
		{
			listeners.add(listener);
		}
	}
	
	public final void removeListener(final FavoritesListener listener)
	{
		if (listener != null)
		{
			listeners.remove(listener);
		}
	}
	
	/**
	 * The flag reaches onFavoritesChanged as its added argument; listeners run in registration
	 * order on the caller's thread.
	 */
	protected final void notifyListeners(final boolean animated)
	{
		for (FavoritesListener listener : listeners)
		{
			listener.onFavoritesChanged(animated);
		}
	}

	@Override
	public final void onAttach(final Context context)
	{
		//nothing to do
	}

	public final void setFavorite(final String title, final int identifier, final int type, final boolean favorite)
	{
		// record change in the account manager
		AccountManager.getInstance(context).recordChange(identifier, type, favorite);

		// track the change in analytics
		final String label = String.format(Locale.US, "%s/%d", PreferenceKeys.getTypeName(type), identifier);
		// The label is the type name from PreferenceKeys, a slash and the id, ending in "/42" for
		// identifier 42.
		Analytics.getInstance(context).trackEvent(
			"user_favorite",
			favorite ? "create" : "delete",
			label);

		// track change with event parameters
		final Bundle param = new Bundle();
		// The title is sent only in these parameters, not in the label above.
		param.putString("event_type", PreferenceKeys.getTypeName(type));
		param.putInt("event_identifier", identifier);
		param.putString("event_title", title);
		Analytics.getInstance(context).trackEventWithParams(
			favorite ? "favorite_added" : "favorite_removed",
			param);
	}
}
