/*
 * Keeps the signed-in user's data in a private SharedPreferences file and records favorite add and
 * remove actions as rows in the FavoriteActions content provider for syncing. recordChange inserts
 * rows flagged must_sync, or queues them in memory while batching is on. When its conditions hold,
 * syncIfNeeded turns batching on and starts FavoritesSyncService. getPendingActionsJson turns the
 * flagged rows into a JSON array, and replaceFromServer overwrites the table with a server list,
 * inserts queued rows and rebuilds the FavoritesManager favorites. needsSync tracks in memory
 * whether flagged rows may exist, and batching stays on until endBatch.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import com.allevan.android.goevent.goframework.provider.FavoriteActions;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager implements ContextAware {

    private static final String[] ID_PROJECTION = new String[]{"_id"};
    /**
     * Column order is relied on: getPendingActionsJson reads object_id, type, timestamp and added
     * by positions 0 to 3.
     */
    private static final String[] SYNC_PROJECTION = new String[]{
            "object_id",
            "type",
            "timestamp",
            "added",
            "must_sync"};
    private static final String[] ADDED_PROJECTION = new String[]{
            "object_id",
            "type"
    };
    private static AccountManager instance;
    private SharedPreferences prefs;
    private Context appContext;
    /**
     * Changes recorded while batching is on; flushBatch bulk-inserts them and empties this list.
     */
    private ArrayList<ContentValues> pendingValues = new ArrayList<>();

    /**
     * Set when syncIfNeeded starts the service and cleared by endBatch; while it is set,
     * recordChange queues instead of inserting and syncIfNeeded starts nothing.
     */
    private boolean batching = false;
    private boolean needsSync = false;

    private AccountManager(Context context) {
        appContext = context.getApplicationContext();

        // This preferences file holds user_json, upid and sync_time, and reset clears all of it.
        prefs = appContext.getSharedPreferences(PreferenceKeys.getGcUserKey(), Context.MODE_PRIVATE);

        Cursor cursor = appContext.getContentResolver().query(
                FavoriteActions.contentUri, ID_PROJECTION, "must_sync = 1 ", null, null
        );

        if (cursor != null) {
            // needsSync starts true only if at least one stored row still has must_sync = 1; with
            // a null cursor it stays false.
            needsSync = cursor.moveToFirst();
            cursor.close();
        }
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public final String getUserJson() {
        return prefs.getString("user_json", null);
    }

    public final void saveUser(String userId, String accessToken) {
        String userJson = encodeUser(userId, accessToken);
        // commit writes synchronously, so the stored value is in place when this returns.
        prefs.edit().putString("user_json", userJson).commit();
    }

    private static String encodeUser(String userId, String accessToken) {
        String strResult = String.format(Locale.US,
                "{\"user_id\":\"%s\",\"access_token\":\"%s\",\"app_id\":\"%s\"}",
                userId, accessToken, "YOUR_FACEBOOK_APP_ID"
        );

        String encodedUser = null;
        try {
            byte[] strBytes = strResult.getBytes("UTF-8");
            // Base64.DEFAULT wraps long output into lines and ends it with a newline; the result
            // is null only if getBytes throws.
            encodedUser = Base64.encodeToString(strBytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        return encodedUser;
    }

    public final void setUpid(int id) {
        prefs.edit().putInt("upid", id).commit();
    }

    public final int getUpid() {
        // Returns -1 until setUpid has stored a value, and again after reset clears the file.
        return prefs.getInt("upid", -1);
    }

    public final synchronized void recordChange(int objectId, int objectType, boolean added) {

        // Each change becomes a must_sync row; added is stored as 1 for an add and 0 for a
        // removal.
        ContentValues values = new ContentValues();
        values.put("object_id", objectId);
        values.put("type", objectType);
        values.put("timestamp", System.currentTimeMillis());
        values.put("must_sync", 1);
        values.put("added", added ? 1 : 0);

        // During a sync the row is held back so that replaceFromServer, which deletes the whole
        // table, does not drop it; flushBatch inserts it afterwards.
        if (batching) {
            pendingValues.add(values);
        } else {
            needsSync = true;

            appContext.getContentResolver().insert(
                    FavoriteActions.contentUri,
                    values
            );
        }
    }

    private synchronized void beginBatch() {
        batching = true;
    }

    /**
     * Queued rows are inserted, with needsSync set if any were queued; after this, recordChange
     * writes to the provider directly.
     */
    public final synchronized void endBatch() {
        flushBatch();
        batching = false;
    }

    /**
     * Returns a JSON array string of every must_sync row, or null when there are none.
     */
    public final String getPendingActionsJson() {

        String jsonStr = null;
        JSONArray favsArray = new JSONArray();

        Cursor cursor = appContext.getContentResolver().query(
                FavoriteActions.contentUri, SYNC_PROJECTION,
                "must_sync = 1 ", null, null
        );
        if (cursor != null && cursor.moveToFirst()) {
            long now = System.currentTimeMillis();
            do {
                try {
                    JSONObject fav = new JSONObject();
                    fav.put("object_id", cursor.getInt(0));
                    fav.put("object_type", cursor.getInt(1));
                    // delta is the row's age in whole seconds: a row stamped 90,500 ms before now
                    // gives 90.
                    fav.put("delta", (now - cursor.getLong(2)) / 1000);
                    fav.put("is_favorite", cursor.getInt(3));
                    favsArray.put(fav);

                } catch (Exception e) {
                    Log.e("GCAccountManager", "exception computing fav actions JSON", e);
                }

            } while (cursor.moveToNext());
            // When moveToFirst is false the cursor is closed in the else branch.
            cursor.close();

        } else {
            if (cursor != null) {
                cursor.close();
            }
            // needsSync is cleared only here, when no flagged row is found, and in
            // replaceFromServer.
            needsSync = false;
        }

        if (favsArray.length() > 0) {
            jsonStr = favsArray.toString();
        }

        return jsonStr;
    }

    public final boolean hasPendingChanges() {
        return needsSync;
    }

    private synchronized void markAllForSync() {
        ContentValues values = new ContentValues(1);
        values.put("must_sync", 1);
        appContext.getContentResolver().update(FavoriteActions.contentUri, values, null, null);

        needsSync = true;
    }

    public final void replaceFromServer(String favoritesJson, long serverTimestamp) throws JSONException {

        // Parsing finishes before anything is deleted, so a JSONException from a malformed payload
        // leaves the stored rows untouched.
        JSONArray array = new JSONArray(favoritesJson);
        long now = System.currentTimeMillis();

        int length = array.length();
        ArrayList<ContentValues> valuesArray = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            JSONObject favorite = array.getJSONObject(i);

            // Entries missing any of the three keys are skipped.
            if (favorite.has("object_type") && favorite.has("object_id") &&
                    favorite.has("timestamp")) {

                // The entry's age on the server clock is moved onto the local clock, the entry
                // timestamp being in seconds and serverTimestamp in ms: serverTimestamp 1,000,000
                // and timestamp 900 give diff 100,000, so ts = now - 100,000.
                long diff = serverTimestamp - (favorite.getLong("timestamp") * 1000L);
                long ts = now - diff;

                ContentValues values = new ContentValues();
                values.put("object_id", favorite.getInt("object_id"));
                values.put("type", favorite.getInt("object_type"));
                values.put("timestamp", ts);
                values.put("must_sync", 0);
                values.put("added", 1);
                valuesArray.add(values);
            }
        }
        // Every stored row, including unsynced local ones, is replaced by the server list, whose
        // rows are stored as synced adds.
        appContext.getContentResolver().delete(FavoriteActions.contentUri, null, null);
        appContext.getContentResolver().bulkInsert(
                FavoriteActions.contentUri,
                valuesArray.toArray(new ContentValues[valuesArray.size()])
        );

        // Holding the lock keeps recordChange and endBatch from running between clearing needsSync
        // and inserting the queue.
        synchronized (this) {
            needsSync = false;
            // Runs after needsSync is cleared so that queued changes set it again and are sent on
            // a later sync.
            flushBatch();
            reapplyAddedFavorites();
            setSyncTime(System.currentTimeMillis());
        }
    }

    private void flushBatch() {
        if (!pendingValues.isEmpty()) {
            appContext.getContentResolver().bulkInsert(
                    FavoriteActions.contentUri,
                    pendingValues.toArray(new ContentValues[pendingValues.size()])
            );
            pendingValues.clear();
            needsSync = true;
        }
    }

    /**
     * Clears the FavoritesManager favorites, marks one for every row with added = 1 (including
     * rows just flushed), then commits the editor once.
     */
    private void reapplyAddedFavorites() {
        FavoritesEditor editor = FavoritesManager.getInstance(appContext).edit();
        editor.clear();

        Cursor cursor = appContext.getContentResolver().query(
                FavoriteActions.contentUri, ADDED_PROJECTION, "added = 1", null, null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int objId = cursor.getInt(0);
                    int objType = cursor.getInt(1);
                    editor.markFavorite(objType, objId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        editor.commit();
    }

    private void setSyncTime(long time) {
        prefs.edit().putLong("sync_time", time).commit();
    }

    /**
     * Clearing the file also drops sync_time, and every stored row is flagged so the next sync
     * sends the full action history.
     */
    public final void reset() {
        prefs.edit().clear().commit();
        markAllForSync();
    }

    public final void sync() {
        syncIfNeeded(false);
    }

    /**
     * Runs only when the feature_fav_sync flag is on and no batch is open, and then only if
     * forced, if needsSync is set, or if more than 600,000 ms (ten minutes) have passed since
     * sync_time; a missing sync_time reads as 0, so that last test passes.
     */
    public final void syncIfNeeded(boolean force) {
        if (ConfigManager.getInstance(appContext).getBoolean("feature_fav_sync") && !batching
                && (force || needsSync
                || (System.currentTimeMillis() - prefs.getLong("sync_time", 0L)) > 600000L)) {
            // When this check returns false no service starts; sync_time is refreshed instead,
            // which holds off interval-driven attempts for another ten minutes.
            if (!android.support.v4.a.a_2.a(appContext)) {
                setSyncTime(System.currentTimeMillis());
            } else {
                // Batching is switched on before the service starts so changes made during the
                // sync are queued rather than inserted.
                beginBatch();

                Intent intent = new Intent(appContext, FavoritesSyncService.class);
                appContext.startService(intent);
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
    }
}
