/*
 * Schedules wake-up alarms that broadcast to AlertReceiver a set offset before each favourited
 * performance or show starts. The singleton reads the offset from the "goevent" preferences once
 * and keeps it in memory. setReminderIndex stores a new offset, then cancels and rebuilds the
 * alarms. Favourite IDs come from FavoritesManager and start times from one database query. Each
 * alarm is keyed by a content URI built from the item's type and ID, so cancelAlarms and
 * scheduleAlarms must build matching intents to reach the same alarm.
 */
package com.allevan.android.goevent.goframework.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.allevan.android.goevent.deeplink.RefreshIntervals;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.provider.Performances;
import com.allevan.android.goevent.goframework.provider.Shows;
import com.allevan.android.goevent.goframework.receiver.AlertReceiver;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;

import java.util.Date;
import java.util.Locale;

/**
 * Manages a group of scheduled alarms.
 */
public final class AlarmScheduler implements ContextAware {
	private static AlarmScheduler instance;

	private Context context;
	private AlarmManager alarmManager;
	/**
	 * Milliseconds before the start at which an alert fires; a negative value turns off scheduling
	 * and is shown with the separate text 51804.
	 */
	private long reminderOffset;

	private AlarmScheduler(Context context) {
		this.context = context.getApplicationContext();
		this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		SharedPreferences settings = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		reminderOffset = settings.getLong(PreferenceKeys.getAlertTimeBeforeKey(), RefreshIntervals.defaultReminderOffset);
	}

	public static AlarmScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmScheduler(context);
		}

		return instance;
	}

	public final long getReminderOffset() {
		return reminderOffset;
	}

	public final int getReminderIndex() {
		// Searches only the first five entries of reminderOffsets, the same count
		// getReminderLabels shows, and returns -1 when the stored offset matches none of them.
		for (int i=0; i<5; ++i) {
			if (RefreshIntervals.reminderOffsets[i] == reminderOffset) {
				return i;
			}
		}

		return -1;
	}

	public final void setReminderIndex(int index) {
		if (index < 0 || index > 5) {
			return;
		}

		long offset = RefreshIntervals.reminderOffsets[index];
		if (offset == reminderOffset) {
			return;
		}

		SharedPreferences settings = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PreferenceKeys.getAlertTimeBeforeKey(), offset);
		editor.commit();

		reminderOffset = offset;
		rescheduleAll();

		// Positive offsets are reported in whole minutes, so 900000 ms gives "15"; negative
		// offsets are reported unchanged.
		Analytics.getInstance(context).trackEvent("user_settings_reminder", "change", Long.toString((offset > 0) ? offset / 60000L : offset));
	}

	public final void cancelAlarms() {
		FavoritesManager favoritesManager = FavoritesManager.getInstance(context);
		for (String id : favoritesManager.getPerformanceIds()) {
			// An ID that is not numeric gives -1 and is skipped, and so is a stored ID of "-1".
			int i = parseIntSafe(id);
			if (i != -1) {
				// Shows are cancelled as type 1 even when they were scheduled as type 0 or 2;
				// buildPendingIntent maps all three to the Shows URI, so the intents still match.
				cancelAlarm(3, i);
			}
		}

		for (String id : favoritesManager.getShowIds()) {
			int i = parseIntSafe(id);
			if (i != -1) {
				cancelAlarm(1, i);
			}
		}
	}

	private void cancelAlarm(int type, int id) {
		PendingIntent alarm = buildPendingIntent(type, id);
		if (alarm != null) {
			alarmManager.cancel(alarm);
		}
	}

	public final void scheduleAlarms() {
		if (reminderOffset < 0) {
			return;
		}

		FavoritesManager favoritesManager = FavoritesManager.getInstance(context);

		// Both halves return the same six columns. Performances are joined to their artist, with
		// FavType fixed at 3. Shows take their type from ShowsExtended.object_type. The favourite
		// IDs are pasted into the IN lists as comma-separated text.
		String selection = String.format(Locale.US,
				"SELECT FavType, FavId, Id, Title, DateStart, TimeStart" +
				" FROM (" +
				" SELECT %1$d AS FavType," +
				" Performances._id AS FavId," +
				" Artists._id AS Id," +
				" Artists.title AS Title," +
				" Performances.date_start AS DateStart," +
				" Performances.time_start AS TimeStart" +
				" FROM Performances, Artists" +
				" WHERE Performances._id IN (%2$s)" +
				" AND Artists._id = Performances.artist_id" +
				" UNION ALL" +
				" SELECT ShowsExtended.object_type AS FavType," +
				" ShowsExtended._id AS FavId," +
				" ShowsExtended.object_id AS Id," +
				" ShowsExtended.object_title AS Title," +
				" ShowsExtended.date_start AS DateStart," +
				" ShowsExtended.time_start AS TimeStart" +
				" FROM ShowsExtended" +
				" WHERE ShowsExtended._id IN (%3$s)" +
				" )",
			3, android.text.TextUtils.join(", ", favoritesManager.getPerformanceIds()),
			android.text.TextUtils.join(", ", favoritesManager.getShowIds()));

		DatabaseManager databaseManager = DatabaseManager.getInstance(context);
		Cursor c = SqliteUtils.rawQuery(databaseManager.getDatabase(), selection);
		if (c != null) {
			while (c.moveToNext()) {
				int type = android.support.v4.content.a_2.getInt(c, "FavType");
				int id = android.support.v4.content.a_2.getInt(c, "FavId");
				Date date = android.support.v4.content.a_2.getDate(c, "DateStart");
				Date time = android.support.v4.content.a_2.getTime(c, "TimeStart");
				// Rows without a start date or time are skipped because no alert moment can be
				// derived from them.
				if (date == null || time == null) continue;

				Date datetime = DateUtils.combineDateAndTime(date, time);
				long currentTimestamp = datetime.getTime();
				// A start at 20:00 with an offset of 900000 ms gives an alert at 19:45; alerts
				// already in the past are not scheduled.
				long alertTimestamp = currentTimestamp - reminderOffset;

				// schedule
				if (reminderOffset >= 0 && alertTimestamp >= System.currentTimeMillis()) {
					PendingIntent alarm = buildPendingIntent(type, id);
					if (alarm != null) {
						alarmManager.set(AlarmManager.RTC_WAKEUP, alertTimestamp, alarm);
					}
				}
			}

			c.close();
		}
	}

	public final void rescheduleAll() {
		// cancel alarms that were already set
		cancelAlarms();

		// schedule alarms based on the current reminder offset
		scheduleAlarms();
	}

	public static String formatReminderTime(Context context, long offset) {
		if (offset < 0) {
			return TextManager.getInstance(context).getText(51804);
		} else {
			// Values round up, so 90000 ms shows as 2 minutes. From one hour on, the unit switches
			// to hours, so 5400000 ms shows as 2 hours.
			int value = (int)Math.ceil(offset / 60000.0);
			int stringId = 20009; // minutes before
			if (offset >= 3600000L) {
				value = (int)Math.ceil(offset / 3600000.0);
				stringId = 20008; // hours before
			}

			return TextManager.getInstance(context).getPluralText(stringId, value, new Object[] { value });
		}
	}

	public static CharSequence[] getReminderLabels(Context context) {
		long[] offsets = RefreshIntervals.reminderOffsets;
		// Labels follow reminderOffsets order, so a chosen position can be passed straight to
		// setReminderIndex.
		CharSequence[] result = new CharSequence[5];
		for (int i=0; i<5; ++i) {
			result[i] = formatReminderTime(context, offsets[i]);
		}

		return result;
	}

	private PendingIntent buildPendingIntent(int type, int id) {
		Uri contentUri;
		// Type 3 addresses performances and types 0 to 2 address shows; any other type gives null,
		// and callers then skip the alarm.
		switch (type) {
			case 3: // performances
				contentUri = Performances.contentUri;
				break;
			case 1:
			case 2:
			case 0:
				contentUri = Shows.contentUri;
				break;
			default:
				return null;
		}

		Intent intent = new Intent(context, AlertReceiver.class);
		// The item URI makes each intent distinct for PendingIntent matching even though the
		// request code is always 0, so each favourite gets its own alarm.
		intent.setData(ContentUris.withAppendedId(contentUri, id));

		// FLAG_CANCEL_CURRENT drops any existing PendingIntent for the same URI and creates a new
		// one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Returns -1 for text that is not a valid int, including null.
	 */
	private static int parseIntSafe(String value) {
		int i = -1;

		try {
			i = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}

		return i;
	}

	@Override
	public final void onAttach(Context context) {
		// Rebuilds the alarms for the current favourites and offset whenever a context is
		// attached.
		rescheduleAll();
	}
}
