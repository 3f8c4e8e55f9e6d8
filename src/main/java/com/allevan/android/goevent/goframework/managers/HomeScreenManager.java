/*
 * Chooses which feature URL serves as the home screen at a given moment, using MobileHomeScreen
 * rows loaded into a map ordered by start date. Rows whose date parses to null supply a fallback,
 * the last such row winning, and onAttach reloads the rows.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class HomeScreenManager implements ContextAware {

	private static HomeScreenManager instance;

	private String fallbackUrl;

	private TreeMap<Date, String> homeScreensByDate;

	private HomeScreenManager(Context appContext) {
		loadScreens(appContext);
	}

	private void loadScreens(Context appContext) {
		TreeMap<Date, String> homeScreens = new TreeMap<>();

        SQLiteDatabase database = DatabaseManager.getInstance(appContext).getDatabase();

		Cursor c = null;
		try {
			c = SqliteUtils.rawQuery(database,
					"SELECT date_start, feature_url FROM MobileHomeScreen"
			);
		} catch (Exception e) {
			// On a failed query the map ends up empty, so lookups use the fallback.
			Log.e(HomeScreenManager.class.getSimpleName(), "could not query home screen table");
		}

		if (c != null) {
			Date date;
			String featureUrl;
			while (c.moveToNext()) {
				date = SqliteUtils.parseDateTime(c.getString(0));
				featureUrl = c.getString(1);

				if (!TextUtils.isEmpty(featureUrl)) {

					if (date != null) {
						// A later row with the same start date replaces the earlier URL.
						homeScreens.put(date, featureUrl);

					} else {
						// we have a home url without a date, let's save it as a fallback
						fallbackUrl = featureUrl;
					}
				}
			}
			c.close();
		}

		homeScreensByDate = homeScreens;
	}

	/**
	 * Returns the URL of the latest entry starting strictly before date: with starts on the 1st
	 * (A) and the 5th (B), asking for the 5th yields A and asking for the 6th yields B.
	 */
	public final String getHomeScreenFor(Date date) {
		String featureUrl = null;

		for (Map.Entry<Date, String> entry : homeScreensByDate.entrySet()) {
			if (!entry.getKey().before(date)) {
				break;
			}

			featureUrl = entry.getValue();
		}

		if (featureUrl == null) {
			if (fallbackUrl != null) {
				featureUrl = fallbackUrl;

			} else {
				// Without any match or fallback, the first listed feature, discover, is used.
				featureUrl = "discover,shows,artists,venues,maps,news,network,infos".split(",")[0];
			}
		}

		return featureUrl;
	}

	public static HomeScreenManager getInstance(Context c) {
		if (instance == null) {
			instance = new HomeScreenManager(c);
		}

		return instance;
	}

	@Override
	public final void onAttach(Context context) {
		loadScreens(context);
	}
}
