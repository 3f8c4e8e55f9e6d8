/*
 * Creates and versions the SQLite database gofeed.db, which holds the Rss and Tweets tables,
 * through the SQLiteOpenHelper callbacks.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FeedDatabaseHelper extends SQLiteOpenHelper {

	private static final String tag = FeedDatabaseHelper.class.getSimpleName();
	
	public static void deleteDatabase(Context context){
		context.deleteDatabase("gofeed.db");
	}
	
	public FeedDatabaseHelper(Context context) {
		// Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing
		// databases.
		super(context, "gofeed.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(tag, "onCreate()");
		// The columns match those listed in RssColumns.projection, and priority and header_flag
		// default to 0 when an insert leaves them out.
		db.execSQL("CREATE TABLE Rss (_id INTEGER PRIMARY KEY,title TEXT,subtitle TEXT,content TEXT,content_url TEXT,thumbnail_url TEXT,image_url TEXT,date DATE,rss_type INTEGER,priority INTEGER DEFAULT 0,header_flag INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE Tweets (_id INTEGER PRIMARY KEY,user_name TEXT,user_id INTEGER,text TEXT,created_at TEXT,profile_image_url TEXT,header_flag INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any old version other than 1 drops both tables and rebuilds them, so cached feed rows
		// are lost; upgrading from version 1 changes nothing.
		if(1 != oldVersion){
			db.execSQL("DROP TABLE IF EXISTS Rss");
			db.execSQL("DROP TABLE IF EXISTS Tweets");
			onCreate(db);
		}
	}

}
