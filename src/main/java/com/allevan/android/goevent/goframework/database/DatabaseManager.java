package com.allevan.android.goevent.goframework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import java.io.File;
import java.io.IOException;

/**
 * Singleton holding the schedule database: one file per language and installed version (the
 * version GOUpdateService stores), opened read-only with the localized collator, kept open and
 * reopened once closed.
 */
public final class DatabaseManager {

	private static DatabaseManager instance;

	private final Context context;
	private SQLiteDatabase database;

	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}

		return instance;
	}

	private DatabaseManager(Context context) {
		// Application context, so the singleton keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	private File getDatabaseFile(int languageIndex, int version) {
		return context.getDatabasePath(a_2.getDatabaseName(languageIndex, version));
	}

	/**
	 * Opens the database of the installed version. With none installed (first start, or after
	 * clearCache), the bundled schedule is installed first as version 1: the schema of
	 * assets/schedule.sql without rows, until the first update brings the server's.
	 */
	public final void initialize() {
		// The default version means no schedule is installed.
		if (GOUpdateService.getDatabaseVersion(context) == GOUpdateService.defaultVersion) {
			installBundled();
		}
		getDatabase();
	}

	private void installBundled() {
		try {
			// Comment lines are stripped before the split, so a ";" inside a comment does not cut
			// a statement. Any other ";" in the schema ends a statement.
			final String schema = a_2.fromInputStream(context.getAssets().open("schedule.sql")).replaceAll("(?m)^--.*$", "");
			final int languageCount = LanguageManager.getInstance(context).getLanguageCount();
			for (int i = 0; i < languageCount; i++) {
				// Named as getDatabaseFile names version 1, one file per language.
				final SQLiteDatabase db = context.openOrCreateDatabase(a_2.getDatabaseName(i, 1), Context.MODE_PRIVATE, null);
				for (String statement : schema.split(";")) {
					// Skips empty pieces, such as the text after the last ";".
					if (statement.trim().length() > 0) {
						db.execSQL(statement);
					}
				}
				db.setVersion(1);
				db.close();
			}
			// Marked only once every language is created. On IOException the version stays at the
			// default, so the next initialize tries again.
			GOUpdateService.markDatabaseUpdated(context);
		} catch (IOException e) {
			Log.e(DatabaseManager.class.getSimpleName(), "Bundled schedule not installed", e);
		}
	}

	public final synchronized SQLiteDatabase getDatabase() {
		// Also reopens a database that was closed elsewhere.
		if (database == null || !database.isOpen()) {
			database = null;
			final File file = getDatabaseFile(LanguageManager.getInstance(context).getSelectedIndex(), GOUpdateService.getDatabaseVersion(context));
			// Stays null when the selected language has no file for the installed version.
			if (file.exists()) {
				database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			}
		}
		return database;
	}

	/**
	 * Drops the open database, e.g. after a language change; the next getDatabase opens the
	 * current one.
	 */
	public final synchronized void reset() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * Deletes the installed schedule of every language and forgets its version, so the next sync
	 * downloads it again.
	 */
	public final synchronized void clearCache() {
		reset();
		// The version is read before it is reset, so the right files are deleted.
		deleteVersion(GOUpdateService.getDatabaseVersion(context));
		GOUpdateService.resetDatabaseVersion(context);
	}

	/**
	 * A new version has been copied in: the files of the old version are deleted.
	 */
	public final synchronized void onVersionReplaced(int oldVersion) {
		// Closed before deleting, so the open file is not removed under it.
		reset();
		deleteVersion(oldVersion);
	}

	/**
	 * The new version is recorded: it is opened.
	 */
	public final synchronized void onVersionInstalled() {
		reset();
		getDatabase();
	}

	private void deleteVersion(int version) {
		final int languageCount = LanguageManager.getInstance(context).getLanguageCount();
		for (int i = 0; i < languageCount; i++) {
			SQLiteDatabase.deleteDatabase(getDatabaseFile(i, version));
		}
	}
}
