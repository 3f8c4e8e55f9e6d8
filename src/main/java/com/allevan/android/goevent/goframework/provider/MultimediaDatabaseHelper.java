/*
 * Creates and versions gomultimedia.db, which holds the Albums, Photos and Videos tables.
 * onUpgrade drops obsolete tables and rebuilds the current three, so an upgrade discards stored
 * multimedia rows instead of migrating them.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MultimediaDatabaseHelper extends SQLiteOpenHelper {

	@SuppressWarnings("unused")
	private static final String tag = MultimediaDatabaseHelper.class.getSimpleName();
	
	public static void deleteDatabase(Context context){
		context.deleteDatabase("gomultimedia.db");
	}
	
	public MultimediaDatabaseHelper(Context context) {
		// Schema version 9; onUpgrade treats 9 as the current version.
		super(context, "gomultimedia.db", null, 9);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Albums (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
																		"goevent_id TEXT," + 
																		"title TEXT," + 
																		"subtitle TEXT," + 
																		"image_url TEXT," + 
																		"can_upload BOOLEAN," + 
																		"can_comment BOOLEAN," + 
																		"sort_order INTEGER," + 
																		"nb_photos INTEGER)"
			);
		
		// album_id refers to Albums._id; SQLite enforces this reference only when foreign keys are
		// enabled on the connection.
		db.execSQL("CREATE TABLE Photos (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
											   "goevent_id TEXT," + 
											   "album_id INTEGER REFERENCES Albums(_id),"+
											   "title TEXT," +
											   "author TEXT," +
											   "image_url TEXT," +
											   "thumbnail_url TEXT," +
											   "sort_order INTEGER," + 
											   "datetime DATETIME)"
			);
		
		db.execSQL("CREATE TABLE Videos (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
												"goevent_id INTEGER," + 
												"title TEXT," + 
												"copyright TEXT," + 
												"video_url TEXT," +
												"thumbnail_url TEXT," +
												"datetime DATETIME," +
												"sort_order INTEGER," +
												"hosted_by INTEGER)"
			);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from version 8 drops the Comments, Podcasts, Soundclouds and DeezerTracks
		// tables if they are present, and they are not recreated.
		if(8 == oldVersion){
			db.execSQL("DROP TABLE IF EXISTS Comments");
			db.execSQL("DROP TABLE IF EXISTS Podcasts");
			db.execSQL("DROP TABLE IF EXISTS Soundclouds");
			db.execSQL("DROP TABLE IF EXISTS DeezerTracks");
		}
		// Every old version other than 9, including 8 after the step above, drops the three tables
		// and calls onCreate; for example, an upgrade from 7 skips the first block and only
		// rebuilds.
		if(9 != oldVersion){
			db.execSQL("DROP TABLE IF EXISTS Albums");
			db.execSQL("DROP TABLE IF EXISTS Photos");
			db.execSQL("DROP TABLE IF EXISTS Videos");
			onCreate(db);
		}
		
	}

}
