/*
 * Converts between Date values and the fixed date, time and date-time text patterns, and prepares
 * raw SQL by applying an optional tag filter and removing placeholder markers. The three
 * formatters are created once and shared by every call.
 */
package com.allevan.android.goevent.gcframework.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SqliteUtils {

	private static final SimpleDateFormat dateFormat;
	private static final SimpleDateFormat timeFormat;
	private static final SimpleDateFormat dateTimeFormat;
	
	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	}
	
	/**
	 * Any parse failure, including null or mismatched text, yields null rather than an exception;
	 * the other two parse methods behave the same.
	 */
	public static Date parseDate(String string) {
		Date date = null;
		try {
			date = dateFormat.parse(string);
		} catch (Exception e) {
		}
		return date;
	}
	
	public static Date parseDateTime(String string) {
		Date date = null;
		try {
			date = dateTimeFormat.parse(string);
		} catch (Exception e) {
		}
		return date;
	}
	
	public static Date parseTime(String string) {
		Date date = null;
		try {
			date = timeFormat.parse(string);
		} catch (Exception e) {
		}
		return date;
	}
	
	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}
	
	public static String formatTime(Date date) {
		return timeFormat.format(date);
	}
	
	public static String formatDateTime(Date date) {
		return dateTimeFormat.format(date);
	}
	
	/**
	 * Filtering runs before stripping, so the filter sees the markers first; whatever marker
	 * remains is then deleted, and a null query without a filter returns null.
	 */
	public static String resolveQuery(String query, BaseTagFilter tagFilter) {
		String parsedQuery = query;
		if (tagFilter != null) {
			parsedQuery = tagFilter.applyToQuery(query, true);
		}
		if (parsedQuery != null) {
			if (parsedQuery.contains("##SORT_ORDER##")) {
				parsedQuery = parsedQuery.replaceAll("##SORT_ORDER##", "");
			}
			if (parsedQuery.contains("##TAG_FILTER##")) {
				parsedQuery = parsedQuery.replaceAll("##TAG_FILTER##", "");
			}
		}
		return parsedQuery;
	}
	
	/**
	 * Removing the sort marker before filtering hides it from the filter; unlike resolveQuery, a
	 * null query fails here.
	 */
	public static String resolveQueryNoSort(String query, BaseTagFilter tagFilter) {
		return resolveQuery(query.replaceAll("##SORT_ORDER##", ""), tagFilter);
	}
	
	public static Cursor rawQuery(SQLiteDatabase db, String sql) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Throwable t) {
			Log.e("SQLiteUtils", "An error occured while querying the database", t);
		}
		return cursor;
	}
}
