/*
 * Process-wide singleton that maps an AudioType to its logo, availability check, sync-service
 * intent and click listener, and reads the show days from the local database. queryDates groups
 * the Shows table by ref_date between the configured general_date_start and general_date_end,
 * making one ScheduleTimes per day in ascending order. The unfiltered result is cached until
 * onAttach drops it. getNextDate, getFirstDate and getLastDate all read that cached list, and
 * findNextDate walks it to pick the day that covers or follows a given time. The date methods are
 * synchronized on the instance, so filling and reading the cache do not interleave.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSession;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.filter.EventFilter;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.ContextAware;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.managers.ScheduleTimes;
import com.allevan.android.goevent.goframework.util.AudioSingleton;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.streamingservice.custom.PodcastsService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerLoginClickListener;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerService;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Manager that handles query on a {@link AudioType} value and proxy the
 * association with linked classes to access to external audio services, like
 * creating intents to launch playlist services {@link AudioScheduleManager#createIntent(Context, AudioType, String)} or click listeners {@link AudioScheduleManager#createClickListener(Activity, AudioType, AudioActionListener)}
 * 
 */
public final class AudioScheduleManager implements ContextAware {

    private static AudioScheduleManager instance;
    private Context context;

    /**
     * Holds the unfiltered result of queryDates and is shared by every caller; null means it is
     * not loaded yet. onAttach empties this same list object, so lists returned earlier by
     * getDates(null) become empty too.
     */
    private List<ScheduleTimes> cachedDates = null;

    private AudioScheduleManager(Context context) {
	// Keeps the application context instead of the one passed in, so the long-lived singleton
	// holds no Activity. Only the first call's context is used; later calls to getInstance ignore
	// theirs.
	this.context = context.getApplicationContext();
    }

    public static AudioScheduleManager getInstance(Context context) {
    	if(instance == null) {
    		instance = new AudioScheduleManager(context);
    	}
    	return instance;
    }

    /**
     * Returns the Drawable related to the type provided (Deezer for
     * {@link AudioType#AudioTypeDeezerLive},
     * {@link AudioType#AudioTypeDeezerArtistLive} and
     * {@link AudioType#AudioTypeDeezerPlaylist}, Soundcloud for
     * {@link AudioType#AudioTypeSoundcloud}). Other types have no logo, then
     * null is returned
     */
    public static Drawable getLogo(final Context context,
	    final AudioType type) {
    	Drawable theRes = null;
	// A null type throws NullPointerException here, as any switch on a null enum does.
	switch (type) {
	case AudioTypeSoundcloud:
	    theRes = ImageLoader.getInstance(context).getDesignDrawable("soundcloud_logo_small");
	    break;
	case AudioTypeDeezerArtistLive:
	case AudioTypeDeezerLive:
	case AudioTypeDeezerPlaylist:
	    theRes = ImageLoader.getInstance(context).getDesignDrawable("deezer_logo_small");
	    break;
	default:
	    break;
	}
	return theRes;
    }

    /**
     * Checks if the audio system needed by the audio is available (a Deezer
     * playlist needs a valid Deezer session and a stored status)
     */
    public static boolean isAvailable(final Context context,
	    final AudioType type) {
	switch (type) {
	case AudioTypeDeezerPlaylist:
		DeezerSession session = AudioSingleton.getInstance(context).getAudioManager();
	    // The preference reads -1 when "status" was never stored, so a Deezer playlist counts as
	    // available only with a non-null, valid session and a stored status; every other type is
	    // reported available.
	    return session != null && session.isSessionValid() && context
		    .getSharedPreferences(PreferenceKeys.getDeezerKey(), Context.MODE_PRIVATE).getInt(
			    "status", -1) != -1;
	default:
	    break;
	}
	return true;
    }

    /**
     * Creates the intent that will start the sync service related to the
     * Audio Type, or null if the type has none
     */
    public static Intent createIntent(final Context context,
	    final AudioType type, final String url) {
	Intent intent = null;
	// A null type, or one outside the three handled cases, yields null; the URL extra is added
	// only when an intent was made.
	if (type != null) {
	    switch (type) {
	    case AudioTypeSoundcloud:
		intent = new Intent(context, SoundcloudService.class);
		break;
	    case AudioTypePlaylist:
		intent = new Intent(context, PodcastsService.class);
		break;
	    case AudioTypeDeezerPlaylist:
		intent = new Intent(context, DeezerService.class);
		break;
	    default:
		break;
	    }

	    if (intent != null) {
		intent.putExtra("com.allevan.android.goevent.service.URL", url);
	    }
	}

	return intent;
    }

    /**
     * Creates the click listener related to the AudioType provided (Deezer
     * types get a Deezer login listener), or null if the type has none
     */
    public static View.OnClickListener createClickListener(
	    final Activity activity, final AudioType type,
	    final AudioActionListener listener) {
	View.OnClickListener clickListener = null;
	switch (type) {
	case AudioTypeDeezerArtistLive:
	case AudioTypeDeezerLive:
	case AudioTypeDeezerPlaylist:
	    clickListener = new DeezerLoginClickListener(activity, listener);
	    break;
	default:
	    break;
	}

	return clickListener;
    }

    private synchronized List<ScheduleTimes> getAllDates() {
	return this.getDates(null);
    }

    /**
     * A null filter returns the cached list and loads it on first use; a non-null filter runs a
     * new query every time, and that result is not cached.
     */
    public final synchronized List<ScheduleTimes> getDates(EventFilter filter) {
	if (filter == null) {
	    if (cachedDates == null) {
		cachedDates = queryDates(null);
	    }
	    return cachedDates;
	}

	return queryDates(filter);
    }

    private List<ScheduleTimes> queryDates(final EventFilter filter) {
	List<ScheduleTimes> toReturn = new ArrayList<ScheduleTimes>();

	final String dateStart = ConfigManager.getInstance(context).getString(
		"general_date_start");
	final String dateEnd = ConfigManager.getInstance(context).getString(
		"general_date_end");

	// If either configured bound is empty, no query runs and an empty list is returned.
	if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
	    final SQLiteDatabase database = DatabaseManager.getInstance(context)
		    .getDatabase();

	    // Each result row is one ref_date within the configured range, with the earliest show
	    // start and latest show end of that day, in ascending date order; findNextDate relies on
	    // that order.
	    String query = String.format(
		    Locale.US,
		    "SELECT Shows.ref_date AS RefDate, MIN(datetime(Shows.date_start, Shows.time_start)) AS MinDatetime, MAX(datetime(Shows.date_end, Shows.time_end)) AS MaxDatetime FROM Shows WHERE Shows.ref_date >= DATE('%1$s') AND Shows.ref_date <= DATE('%2$s') ##TAG_FILTER## GROUP BY Shows.ref_date ORDER BY Shows.ref_date ASC",
		    dateStart, dateEnd);

	    // Apply the filter, or strip its placeholder
	    if (filter != null) {
		// The filter receives the query with the ##TAG_FILTER## placeholder still in it; without a
		// filter the placeholder is removed so it does not reach SQLite.
		query = filter.applyFilter(query);
	    } else if (query.contains("##TAG_FILTER##")) {
		query = query.replaceAll("##TAG_FILTER##", "");
	    }

	    Cursor cursor = SqliteUtils.rawQuery(database, query);
	    if (cursor != null) {

		if (cursor.moveToFirst()) {
		    do {

			ScheduleTimes time = new ScheduleTimes();

			time.startTime = android.support.v4.content.a_2.getDate(cursor, "RefDate");
			time.endTime = android.support.v4.content.a_2.getDatetime(cursor, "MinDatetime");
			time.date = android.support.v4.content.a_2.getDatetime(cursor, "MaxDatetime");

			toReturn.add(time);

		    } while (cursor.moveToNext());
		}

		// The cursor is closed once all rows are read; a null cursor leaves the list empty.
		cursor.close();
	    }
	}

	return toReturn;
    }

    public final synchronized Date getNextDate(final Date time) {
	return this.findNextDate(time, getAllDates());
    }

    public final synchronized Date findNextDate(final Date time,
	    List<ScheduleTimes> times) {

	Date nextDate = null;
	// Returns the startTime of the first matching entry in list order, or null when none matches;
	// time must not be null. An entry matches when isSameDay holds for its startTime and time,
	// when time lies between its endTime and date inclusive, or when time is earlier than its
	// endTime (or than its startTime if endTime is null). Example: an entry with endTime 18:00 one
	// evening and date 02:00 the next morning matches a time of 01:00 through the range test.
	for (ScheduleTimes scheduleTimes : times) {

	    // Same day, or inside the time range of that day's shows ?
	    if (DateUtils.isSameDay(scheduleTimes.startTime,time) || (scheduleTimes.endTime != null
		    && scheduleTimes.date != null
		    && time.getTime() >= scheduleTimes.endTime.getTime() && time
		    .getTime() <= scheduleTimes.date.getTime())) {
		nextDate = scheduleTimes.startTime;
		break;
	    } else if (scheduleTimes.endTime != null
		    && time.getTime() < scheduleTimes.endTime.getTime()) {
		// With a list in ascending order, as queryDates returns it, the first entry whose endTime
		// is still ahead of time is the next upcoming day.
		nextDate = scheduleTimes.startTime;
		break;
	    } else if (scheduleTimes.endTime == null
		    && time.getTime() < scheduleTimes.startTime.getTime()) {
		nextDate = scheduleTimes.startTime;
		break;
	    }
	}

	return nextDate;
    }

    public final synchronized Date getFirstDate() {
	final List<ScheduleTimes> times = this.getAllDates();
	return times != null && times.size() > 0 ? times.get(0).startTime : null;
    }

    public final synchronized Date getLastDate() {
	final List<ScheduleTimes> times = this.getAllDates();
	// Falls back to general_date_end plus one day when the list is empty or its last entry has no
	// date.
	return times != null && times.size() > 0
		&& times.get(times.size() - 1).date != null ? times.get(times
		.size() - 1).date
		: DateUtils.addDays(
			SqliteUtils.parseDate(ConfigManager.getInstance(context)
				.getString("general_date_end")), 1L);
    }

    @Override
    public final void onAttach(Context context) {
        // Attaching to a context drops the cache, so the next unfiltered read queries the database
        // again.
        if(cachedDates != null) {
            cachedDates.clear();
            cachedDates = null;
        }
    }
}
