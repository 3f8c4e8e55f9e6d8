/*
 * Stages favorite changes against copies of the manager's id sets and publishes them on commit.
 * The constructor copies each tracked set twice, once to edit and once as a baseline. addFavorite,
 * removeFavorite, addShow, removeShow and markFavorite change only the edited copies, and all but
 * markFavorite also play a sound and call manager.setFavorite at once. commit compares each edited
 * set with its baseline, writes the changed ones to preferences as comma-joined strings, swaps
 * them into the manager, reschedules alarms and notifies listeners.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.SoundEffect;
import com.allevan.android.goevent.gcframework.util.SoundPlayer;

import java.util.HashSet;
import java.util.Set;

public final class FavoritesEditor
{
	/**
	 * Supplies the tracked mask, the id sets, preferences and context; commit writes back into its
	 * package-private fields.
	 */
	private FavoritesManager manager;

	/**
	 * Each edited set is null when its type bit is off in trackedTypes, which is why every update
	 * checks for null before touching it.
	 */
	private Set<String> editedPerformances;
	/**
	 * Baselines let commit tell with equals whether anything changed; adding and then removing the
	 * same id leaves the sets equal, so nothing is written.
	 */
	private Set<String> originalPerformances;

	private Set<String> editedShows;
	private Set<String> originalShows;

	private Set<String> editedArtists;
	private Set<String> originalArtists;

	private Set<String> editedEvents;
	private Set<String> originalEvents;

	// tracked type bits: 1 performances, 2 shows, 4 artists, 8 events
	FavoritesEditor(FavoritesManager manager) {
		this.manager = manager;
		if ((this.manager.trackedTypes & 1) != 0)
		{
			// Two separate HashSets are needed: if both referenced one set, edits would change the
			// baseline too and commit would never see a change.
			editedPerformances = new HashSet<String>(this.manager.getPerformanceIds());
			originalPerformances = new HashSet<String>(this.manager.getPerformanceIds()); 
		}
		if ((this.manager.trackedTypes & 2) != 0)
		{
			editedShows = new HashSet<String>(this.manager.getShowIds());
			originalShows = new HashSet<String>(this.manager.getShowIds());
		}
		if ((this.manager.trackedTypes & 4) != 0)
		{
			editedArtists = new HashSet<String>(this.manager.getArtistIds());
			originalArtists = new HashSet<String>(this.manager.getArtistIds());
		}
		if ((this.manager.trackedTypes & 8) != 0)
		{
			editedEvents = new HashSet<String>(this.manager.getEventIds());
			originalEvents = new HashSet<String>(this.manager.getEventIds());
		}
	}

	// type: 0 event, 1 show, 2 artist, 3 performance
	public final FavoritesEditor addFavorite(String favoriteTitle, int type, int identifier)
	{
		// Unknown type values match no case and leave the editor unchanged; for a known type
		// setFavorite is called even when that type is untracked, so the change is recorded and
		// tracked but never persisted by commit.
		switch (type)
		{
		case 3:
			showFeedback(true);
			if (editedPerformances != null)
				editedPerformances.add(String.valueOf(identifier));
			manager.setFavorite(favoriteTitle, identifier, 3, true);
			break;
		case 1:
			addShow(favoriteTitle, identifier);
			break;
		case 2:
			showFeedback(true);
			if (editedArtists != null)
				editedArtists.add(String.valueOf(identifier));
			manager.setFavorite(favoriteTitle, identifier, 2, true);
			break;
		case 0:
			showFeedback(true);
			if (editedEvents != null)
				editedEvents.add(String.valueOf(identifier));
			manager.setFavorite(favoriteTitle, identifier, 0, true);
			break;
		}
		return this;
	}

	/**
	 * Adds the id to the edited set only, with no sound and no setFavorite call, so nothing is
	 * recorded or tracked for it and it is persisted only if commit runs; unknown types are
	 * ignored.
	 */
	public final void markFavorite(int type, int identifier) {
		Set<String> set = null;
		switch (type)
		{
		case 3: set = editedPerformances; break;
		case 1: set = editedShows; break;
		case 2: set = editedArtists; break;
		case 0: set = editedEvents; break;
		}
		if (set != null)
			set.add(String.valueOf(identifier));
	}
	
	/**
	 * Mirrors addFavorite; removing an absent id leaves the set as it was but still plays the
	 * sound and calls setFavorite.
	 */
	public final FavoritesEditor removeFavorite(String favoriteTitle, int type, int identifier)
	{
		switch (type)
		{
		case 3:
			showFeedback(false);
			if (editedPerformances != null)
				editedPerformances.remove(String.valueOf(identifier));
			manager.setFavorite(favoriteTitle, identifier, 3, false);
			break;
		case 1:
			removeShow(favoriteTitle, identifier);
			break;
		case 2:
			showFeedback(false);
			if (editedArtists != null)
				editedArtists.remove(String.valueOf(identifier));
			manager.setFavorite(favoriteTitle, identifier, 2, false);
			break;
		case 0:
			showFeedback(false);
			if (editedEvents != null)
				editedEvents.remove(String.valueOf(identifier));
			manager.setFavorite(favoriteTitle, identifier, 0, false);
			break;
		}
		return this;
	}

	public final FavoritesEditor addShow(String favoriteTitle, final int identifier)
	{
		showFeedback(true);
		if (editedShows != null)
			editedShows.add(String.valueOf(identifier));
		manager.setFavorite(favoriteTitle, identifier, 1, true);
		return this;
	}

	public final FavoritesEditor removeShow(String favoriteTitle, final int identifier)
	{
		showFeedback(false);
		if (editedShows != null)
			editedShows.remove(String.valueOf(identifier));
		manager.setFavorite(favoriteTitle, identifier, 1, false);
		return this;
	}
	
	/**
	 * Plays FavoritesIn when adding and FavoritesOut when removing, through the manager's
	 * application context.
	 */
	private void showFeedback(final boolean forward)
	{
		final SoundEffect sound = forward ? SoundEffect.FavoritesIn : SoundEffect.FavoritesOut;
		SoundPlayer.playSound(manager.context, sound);
	}

	/**
	 * Empties only the edited sets; the baselines stay, so a later commit writes an empty string
	 * for each type that had favorites and notifies listeners with added false.
	 */
	public final void clear()
	{
		editedPerformances.clear();
		editedShows.clear();
		editedArtists.clear();
		editedEvents.clear();
	}

	public final void commit()
	{
		// Builds a mask of changed types with the same bit values as trackedTypes; only a new show
		// gives 2, and a new show plus a removed artist gives 6.
		final int changedTypes = (editedPerformances != null && !editedPerformances.equals(originalPerformances) ? 1 : 0)
			| (editedShows != null && !editedShows.equals(originalShows) ? 2 : 0 )
			| (editedArtists != null && !editedArtists.equals(originalArtists) ? 4 : 0 )
			| (editedEvents != null && !editedEvents.equals(originalEvents) ? 8 : 0 );

		// When nothing differs, commit writes nothing, leaves alarms alone and notifies nobody.
		if (changedTypes != 0)
		{
			final SharedPreferences.Editor editor = manager.preferences.edit();
			if ((changedTypes & 1) != 0)
				editor.putString("performances", TextUtils.join(",", editedPerformances));
			if ((changedTypes & 2) != 0)
				editor.putString("shows", TextUtils.join(",", editedShows));
			if ((changedTypes & 4) != 0)
				editor.putString("artists", TextUtils.join(",", editedArtists));
			if ((changedTypes & 8) != 0)
				editor.putString("events", TextUtils.join(",", editedEvents));

			AlarmScheduler scheduler = AlarmScheduler.getInstance(manager.context);
			// Alarms are cancelled before the preferences write and rescheduled only after the
			// manager holds the new sets.
			scheduler.cancelAlarms();
			editor.commit();

			// Computed before the manager's fields are replaced, since afterwards both sides would
			// count the same sets; 3 stored favorites against 4 edited gives true, while swapping
			// one id for another gives false.
			boolean added = (editedPerformances.size() + editedShows.size() + editedArtists.size() + editedEvents.size()) >
				(manager.performanceIds.size() + manager.showIds.size() + manager.artistIds.size() + manager.eventIds.size());

			// From here the manager holds this editor's own set objects, so later edits through
			// this editor change the manager's sets directly.
			if ((changedTypes & 1) != 0)
				manager.performanceIds = editedPerformances;
			if ((changedTypes & 2) != 0)
				manager.showIds = editedShows;
			if ((changedTypes & 4) != 0)
				manager.artistIds = editedArtists;
			if ((changedTypes & 8) != 0)
				manager.eventIds = editedEvents;
			scheduler.scheduleAlarms();
			manager.notifyListeners(added);
		}
	}
}
