/*
 * Routes albums, album photos and videos uris to their tables on MultimediaDatabaseHelper's
 * database. For albums/#/photos, getSelection and getSelectionArgs add an album_id condition with
 * the id from the uri to queries, updates, deletes and the bulk replace. bulkInsert deletes the
 * matching rows and inserts the new ones in one transaction, carrying stored album _ids over by
 * goevent_id.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;

/**
 * Provider of the multimedia database: albums, the photos of an album (albums/#/photos) and
 * videos. bulkInsert replaces the stored set with the one given; an album keeps its _id, which
 * its photos refer to.
 */
public final class MultimediaProvider extends ContentProvider {

	/**
	 * Matcher codes, also the indexes into tables.
	 */
	private static final int ALBUMS = 0,
							 ALBUM_PHOTOS = 1,
							 VIDEOS = 2;

	private static final String[] tables = { "Albums", "Photos", "Videos" };

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		final String authority = MultimediaContract.contentUri.getAuthority();
		uriMatcher.addURI(authority, "albums", ALBUMS);
		// # matches one numeric segment, read back as path segment 1 ("albums/7/photos" gives
		// "7").
		uriMatcher.addURI(authority, "albums/#/photos", ALBUM_PHOTOS);
		uriMatcher.addURI(authority, "videos", VIDEOS);
	}

	private MultimediaDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new MultimediaDatabaseHelper(getContext());
		return true;
	}

	private static int match(Uri uri) {
		final int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return match;
	}

	/**
	 * The photos of an album are limited to that album.
	 */
	private static String getSelection(int match, String selection) {
		// E.g. selection "title = ?" becomes "(title = ?) AND (album_id = ?)"; a null selection
		// becomes just the album condition.
		return match == ALBUM_PHOTOS ? DatabaseUtils.concatenateWhere(selection, "album_id = ?") : selection;
	}

	private static String[] getSelectionArgs(int match, Uri uri, String[] selectionArgs) {
		// The album id goes after the caller's arguments, matching the placeholder it fills last.
		return match == ALBUM_PHOTOS ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) }) : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final int match = match(uri);
		final Cursor cursor = helper.getReadableDatabase().query(tables[match], projection,
				getSelection(match, selection), getSelectionArgs(match, uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final long id = helper.getWritableDatabase().insert(tables[match(uri)], null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final int match = match(uri);
		final SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction, so an exception rolls back the delete as well as the inserts.
		db.beginTransaction();
		try {
			// Albums already stored keep their _id.
			final HashMap<String, Long> albumIds = new HashMap<String, Long>();
			if (match == ALBUMS) {
				// Read before the delete below, which removes these rows.
				final Cursor cursor = db.query("Albums", new String[] { "goevent_id", "_id" }, null, null, null, null, null);
				while (cursor.moveToNext()) {
					albumIds.put(cursor.getString(0), cursor.getLong(1));
				}
				cursor.close();
			}

			// For photos only the album's own rows go; for albums and videos every row does.
			db.delete(tables[match], getSelection(match, null), getSelectionArgs(match, uri, null));
			for (ContentValues value : values) {
				// The map is empty for photos and videos, so only albums get an _id; the caller's
				// ContentValues are changed in place.
				final Long albumId = albumIds.get(value.getAsString("goevent_id"));
				if (albumId != null) {
					value.put("_id", albumId);
				}
				db.insert(tables[match], null, value);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Counts the values given, not the rows actually inserted.
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int match = match(uri);
		final int count = helper.getWritableDatabase().update(tables[match], values,
				getSelection(match, selection), getSelectionArgs(match, uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int match = match(uri);
		final int count = helper.getWritableDatabase().delete(tables[match],
				getSelection(match, selection), getSelectionArgs(match, uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
