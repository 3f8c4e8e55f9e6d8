/*
 * Fetches the schedule zip from one fixed URL and extracts only entries named like
 * schedule_<n>.sqlite into a temp directory. It then checks that each per-language database opens
 * and answers a query on AppConfiguration. install moves each language's file onto the database
 * named for that language and the server version, and stamps the SQLite user version. It then
 * clears the temp directory, notifies DatabaseManager and stores the server version in
 * preferences. install relies on download's files and on the server version cached by needsUpdate,
 * so it must follow both in the same task.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.a_2;
import android.util.Log;

import com.allevan.android.goevent.goframework.database.DatabaseManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.managers.LanguageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ScheduleUpdateTask extends VersionedOtaTask {

	public ScheduleUpdateTask(Context context, String latestVersionUrl, String zipUrl, String keyCurrentVersion) {
		super(context, latestVersionUrl, zipUrl, keyCurrentVersion);
	}

	@Override
	protected final int download() throws IOException {
		// Initialize tools.
		final String tmpDatabasesPath = a_2.getTempSchedulePath(context);

		// Clean temp dir.
		a_2.deleteHierarchy(new File(tmpDatabasesPath));

		final byte[] buffer = new byte[1024];

		final String urlTemplate = getDataUrl();
		// The URL is used as is, with no version number, so one archive carries the whole
		// schedule.
		final String url = urlTemplate;
		// Open the connection and avoid the cache.
		final URL theURL = new URL(url);
		final HttpURLConnection connection = (HttpURLConnection) theURL.openConnection();
		connection.setUseCaches(false);

		// Open the zip stream.
		final InputStream is = connection.getInputStream();
		final ZipInputStream zis = new ZipInputStream(is);

		// Iterate on every file in the zip.
		ZipEntry ze = zis.getNextEntry();
		while (ze != null) {
			// Initialize the temp file output stream.
			final String filename = ze.getName();
			// matches() needs the whole name to fit, so "schedule_12.sqlite" is kept while
			// "dir/schedule_0.sqlite" is skipped; skipped entries are still closed below.
			if (filename.matches("schedule_\\d+.sqlite") && !ze.isDirectory()) {
				final File file = new File(tmpDatabasesPath + File.separator + filename);
				final File dir = file.getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				final OutputStream fos = new BufferedOutputStream(new FileOutputStream(file), 8192);

				// Write the bytes of the entry into the file output stream, in blocks.
				int readBytes = zis.read(buffer);
				// read returns -1 at the end of the current entry, not the end of the whole
				// stream.
				while (readBytes >= 0) {
					fos.write(buffer, 0, readBytes);
					readBytes = zis.read(buffer);
				}

				// Close the file output stream.
				fos.close();
			}
			// Close this entry.
			zis.closeEntry();
			ze = zis.getNextEntry();
		}

		// Close the iostream.
		is.close();
		zis.close();

		final LanguageManager manager = LanguageManager.getInstance(context);
		final int languageCount = manager.getLanguageCount();
		// Indices run from 0 to languageCount-1. OPEN_READONLY never creates a file, so a language
		// missing from the zip makes openDatabase throw and execute report FAIL.
		for (int i = 0; i < languageCount; i++) {
			// Check that each downloaded database has an AppConfiguration table.
			final String dbLocation = tmpDatabasesPath + File.separator + String.format("schedule_%d.sqlite", i);
			final SQLiteDatabase db = SQLiteDatabase.openDatabase(dbLocation, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
			final Cursor cursor = db.rawQuery("SELECT config_key, value FROM AppConfiguration", null);
			if (cursor == null) {
				Analytics.getInstance(context).trackException(String.format(Locale.US, "No AppConfiguration table found in the downloaded schedule.zip : serverVersion: %d", this.getServerVersion()));
				final String message = "No AppConfiguration table found in the downloaded schedule.zip";
				// The exception is unchecked; execute catches it and returns FAIL, so install
				// never runs and the installed databases are kept.
				throw new SQLException(message);
			}
			cursor.close();
			db.close();
		}

		return SUCCESS;
	}

	@Override
	protected final int install() {
		int out = SUCCESS;
		System.currentTimeMillis();

		// Initialize tools.
		final String tmpDatabasesPath = a_2.getTempSchedulePath(context);

		// Copy files
		final LanguageManager manager = LanguageManager.getInstance(context);
		final int languageCount = manager.getLanguageCount();
		for (int i = 0; i < languageCount; i++) {
			// The target name depends on both the language index and the new server version; any
			// file already there is removed first.
			final File currentDBFile = context.getDatabasePath(a_2.getDatabaseName(i, getServerVersion()));
			if (currentDBFile.exists()) {
				currentDBFile.delete();
			}
			File newDBFile = new File(tmpDatabasesPath + File.separator + String.format("schedule_%d.sqlite", i));
			boolean success = newDBFile.renameTo(currentDBFile);
			// Returns at once: languages already moved stay in place, the temp directory is kept
			// and the preference is not advanced, so the next run downloads again.
			if (!success) {
				Log.e(ScheduleUpdateTask.class.getSimpleName(), "Copying database failed");
				Analytics.getInstance(context).trackException("Copying database failed");
				// Data copy failed.
				out = FAIL;
				return out;
			} else {
				// Reopens the moved file by name so setVersion can write the server version into
				// its user version.
				final SQLiteDatabase db = context.openOrCreateDatabase(a_2.getDatabaseName(i, getServerVersion()), Context.MODE_PRIVATE, null);
				db.setVersion(getServerVersion());
				db.close();
			}
		}

		// Clean temp dir.
		a_2.deleteHierarchy(new File(tmpDatabasesPath), true);

		// Given the version installed before this update; the preference is advanced only after
		// this call, and onVersionInstalled follows it.
		DatabaseManager.getInstance(context).onVersionReplaced(getLocalVersion());

		// Mark as updated
		context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt(getVersionPreferenceKey(), getServerVersion()).commit();

		DatabaseManager.getInstance(context).onVersionInstalled();

		return out;
	}

	@Override
	protected final int getOtaType() {
		// GOUpdateService sends this value in its broadcast; the image task uses 1.
		return 0;
	}

	@Override
	protected final String getLogTag() {
		return ScheduleUpdateTask.class.getSimpleName();
	}
}
