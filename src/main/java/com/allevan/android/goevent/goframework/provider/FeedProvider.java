/*
 * Maps the rss and tweets uris to their tables and runs each call on FeedDatabaseHelper's
 * database, announcing every change on the uri used. Inserts ignore rows that conflict with a
 * stored one, so stored items are left untouched when a feed is read again.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider of the feed database: Rss items and tweets. Items are keyed by their id, so a feed
 * read again only adds the items not stored yet; bulkInsert returns how many were new.
 */
public final class FeedProvider extends ContentProvider {

	/**
	 * Indexed by the matcher codes below: 0 is Rss, 1 is Tweets.
	 */
	private static final String[] tables = { "Rss", "Tweets" };

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// The authority comes from ProviderContract, the same base the Tweets uri is built on.
		final String authority = ProviderContract.contentUri.getAuthority();
		uriMatcher.addURI(authority, "rss", 0);
		uriMatcher.addURI(authority, "tweets", 1);
	}

	private FeedDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new FeedDatabaseHelper(getContext());
		return true;
	}

	private static String getTable(Uri uri) {
		final int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return tables[match];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final Cursor cursor = helper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor for change notifications on this uri, so loaders holding it reload
		// after the notifyChange calls below.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// With CONFLICT_IGNORE a conflicting row yields -1, so the returned uri then ends in /-1.
		final long id = helper.getWritableDatabase().insertWithOnConflict(getTable(uri), null, values, SQLiteDatabase.CONFLICT_IGNORE);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// An unknown uri throws before the database is opened.
		final String table = getTable(uri);
		final SQLiteDatabase db = helper.getWritableDatabase();
		int added = 0;
		// One transaction for the whole batch: all rows commit together, or none if an insert
		// throws.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				// Only rows actually inserted count: five values of which two are already stored
				// give 3.
				if (db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
					added++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Notified even when nothing was added.
		getContext().getContentResolver().notifyChange(uri, null);
		return added;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int count = helper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int count = helper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
