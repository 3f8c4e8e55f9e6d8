/*
 * Creates and versions gouserdata.db, which stores markers, favorite actions, and recommendations
 * with their origins. onUpgrade moves an old version forward one step at a time and rewrites
 * oldVersion after each step, so the later blocks run in turn. It ends with a full rebuild for any
 * version that the chain does not bring to 6. onCreate and the version 3 and 4 steps share
 * createRecommendationTables for the recommendation schema.
 */
package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataDatabaseHelper extends SQLiteOpenHelper {

    @SuppressWarnings("unused")
    private static final String tag = UserDataDatabaseHelper.class.getSimpleName();

    public static void deleteDatabase(Context context){
        context.deleteDatabase("gouserdata.db");
    }

    public UserDataDatabaseHelper(Context context) {
        // Schema version 6; onUpgrade treats 6 as the current version.
        super(context, "gouserdata.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Markers (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                                                                    "map_id INTEGER," +
                                                                    "position_x INTEGER," +
                                                                    "position_y INTEGER," +
                                                                    "title TEXT," +
                                                                    "subtitle TEXT)"
        );

        // The UNIQUE pair allows at most one action row per object id and type, so an insert that
        // repeats a pair fails unless a conflict policy replaces the row.
        db.execSQL("CREATE TABLE FavoriteActions ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "object_id INTEGER, "
                + "type INTEGER, "
                + "timestamp INTEGER, "
                + "must_sync INTEGER, "
                + "added INTEGER,"
                + "UNIQUE (object_id,type)"

                + ")"
        );

        createRecommendationTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // add favorite/sync
        if(oldVersion == 2){
            // This repeats the FavoriteActions schema from onCreate, so keep both definitions the
            // same.
            db.execSQL("CREATE TABLE FavoriteActions ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "object_id INTEGER, "
                    + "type INTEGER, "
                    + "timestamp INTEGER, "
                    + "must_sync INTEGER, "
                    + "added INTEGER,"
                    + "UNIQUE (object_id,type)"
                    + ")"
            );

            // Setting oldVersion to 3 lets the next block add the recommendation tables in the
            // same call.
            oldVersion = 3;
        }

        if(oldVersion == 3){
            createRecommendationTables(db);
            // Version 3 jumps straight to 5, so the version 4 block is skipped.
            oldVersion = 5;
        }

        if(oldVersion == 4){
            createRecommendationTables(db);
            oldVersion = 5;
        }

        if(oldVersion == 5){
            // delete Notes table and content
            db.execSQL("DROP TABLE IF EXISTS Notes");
            // delete Tickets table and content
            db.execSQL("DROP TABLE IF EXISTS Tickets");
            // Reaching 6 here keeps the final rebuild from running, so the upgraded rows survive.
            oldVersion = 6;
        }

        // Any version the chain does not reach, such as 1, drops all four tables and recreates
        // them; for example, an upgrade from 2 runs every step up to 6 and keeps its rows.
        if(oldVersion != 6){
            db.execSQL("DROP TABLE IF EXISTS Markers");
            db.execSQL("DROP TABLE IF EXISTS FavoriteActions");
            db.execSQL("DROP TABLE IF EXISTS RecommendationsFroms");
            db.execSQL("DROP TABLE IF EXISTS Recommendations");
            onCreate(db);
        }
    }

    /**
     * Drops both recommendation tables before creating them, origins first, so calling it on a
     * database that already has them leaves empty tables instead of failing.
     */
    private static void createRecommendationTables(SQLiteDatabase db) {
        // cleanup
        db.execSQL("DROP TABLE IF EXISTS RecommendationsFroms");
        db.execSQL("DROP TABLE IF EXISTS Recommendations");

        db.execSQL("CREATE TABLE Recommendations ("
                + "object_id INTEGER, "
                + "type INTEGER, "
                + "title TEXT, "
                + "photo_suffix TEXT, "
                + "score REAL, "
                + "perfect_match INTEGER, "
                + "PRIMARY KEY (object_id,type))"
        );

        db.execSQL("CREATE TABLE RecommendationsFroms ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT NOT NULL, "
                + "origin TEXT NOT NULL, "
                + "id INTEGER,"
                + "type INTEGER,"
                + "recommended_id INTEGER NOT NULL,"
                + "recommended_type INTEGER NOT NULL,"
                + "FOREIGN KEY (recommended_id,recommended_type)"
                + " REFERENCES Recommendations"
                + "(object_id,type))"
        );
    }
}
