/*
 * Routes favorite actions, recommendations and recommendation origins uris to their tables on
 * UserDataDatabaseHelper's database. Reads of the recommendations uri run the fixed joined query
 * instead of a table query, so a recommendation with no origin still appears, with ReferencedBy
 * null. Every insert, bulk insert, update and delete ends with notifyChange on the base authority
 * uri, whatever uri was used.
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
 * Provider of the user data database: favourite actions and the music recommendations with their
 * origins. A favourite action replaces the row of the same object and type.
 */
public final class UserDataProvider extends ContentProvider {

	private static final int FAVORITE_ACTIONS = 0,
							 RECOMMENDATIONS = 1,
							 RECOMMENDATION_ORIGINS = 2;

	/**
	 * Indexed by the matcher codes: 0 favorite actions, 1 recommendations, 2 the origins table
	 * RecommendationsFroms.
	 */
	private static final String[] tables = { "FavoriteActions", "Recommendations", "RecommendationsFroms" };

	/**
	 * Recommendations with the titles of their origins, grouped by perfect match, best first.
	 */
	private static final String RECOMMENDATIONS_QUERY = "SELECT Recommendations.object_id AS _id, "
			+ "Recommendations.title AS Title, "
			+ "Recommendations.type AS Type, "
			+ "Recommendations.photo_suffix AS PhotoSuffix, "
			+ "Recommendations.perfect_match AS PerfectMatch, "
			+ "GROUP_CONCAT(RecommendationsFroms.title, ', ') AS ReferencedBy "
			+ "FROM Recommendations LEFT OUTER JOIN RecommendationsFroms "
			+ "ON RecommendationsFroms.recommended_id = Recommendations.object_id "
			+ "AND RecommendationsFroms.recommended_type = Recommendations.type "
			+ "GROUP BY Recommendations.object_id, Recommendations.type "
			+ "ORDER BY Recommendations.perfect_match DESC, Recommendations.score DESC";

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		final String authority = UserDataContract.contentUri.getAuthority();
		uriMatcher.addURI(authority, "favorite_actions", FAVORITE_ACTIONS);
		uriMatcher.addURI(authority, "recommendations", RECOMMENDATIONS);
		uriMatcher.addURI(authority, "recommendationsfroms", RECOMMENDATION_ORIGINS);
	}

	private UserDataDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new UserDataDatabaseHelper(getContext());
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
	 * Every change is announced on the whole user data authority, since the recommendations are
	 * read together with their origins.
	 */
	private void notifyChange() {
		getContext().getContentResolver().notifyChange(UserDataContract.contentUri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = helper.getReadableDatabase();
		final int match = match(uri);
		// For recommendations the caller's projection, selection, arguments and sort order are all
		// ignored.
		final Cursor cursor = match == RECOMMENDATIONS
				? db.rawQuery(RECOMMENDATIONS_QUERY, null)
				: db.query(tables[match], projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// CONFLICT_REPLACE deletes any row clashing on a unique or primary key before inserting,
		// so the id returned belongs to the new row.
		final long id = helper.getWritableDatabase().insertWithOnConflict(tables[match(uri)], null, values, SQLiteDatabase.CONFLICT_REPLACE);
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// An unknown uri throws before the database is opened.
		final String table = tables[match(uri)];
		final SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction for the batch; an exception rolls every row back.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				// Each value replaces a clashing row, as insert does.
				db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange();
		// Returns how many values were given, without checking each insert's result.
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int count = helper.getWritableDatabase().update(tables[match(uri)], values, selection, selectionArgs);
		// Announced even when no row changed.
		notifyChange();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int count = helper.getWritableDatabase().delete(tables[match(uri)], selection, selectionArgs);
		// Announced even when no row was deleted.
		notifyChange();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
