/*
 * Loads tags from the Tags table and venue tags from VenueTags into an in-memory two-level map
 * keyed first by object type and then by tag id, and resolves ids to tags from it. loadTags runs
 * at construction and again on onAttach, replacing the whole map each time. getTags pairs an
 * arbitrary id query with getTag and sorts the result by title.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;

public class TagManager implements ContextAware {

    private static final String TAG = TagManager.class.getSimpleName();

    private static TagManager instance;

    /**
     * The outer key is the object type and the inner key is the tag's _id; venue tags sit under
     * type 4.
     */
    private SparseArray<SparseArray<Tag>> tagsByTypeAndId;

    private TagManager(Context context) {
        loadTags(context);
    }

    private void loadTags(Context appContext) {
        long startTime = System.currentTimeMillis();

        SparseArray<SparseArray<Tag>> tags = new SparseArray<>();

        SparseArray<Tag> tagArray;
        int id;
        int objectType;
        String color;
        String title;
        String externalId;

        SQLiteDatabase database = DatabaseManager.getInstance(appContext).getDatabase();

        Cursor c = SqliteUtils.rawQuery(database,
                "SELECT _id, external_id, object_type, title, color FROM Tags"
        );

        if (c != null) {
            while (c.moveToNext()) {

                objectType = c.getInt(2);
                // The type's bucket is created before the title check, so a type whose rows all
                // lack a title still maps to an empty array, not null.
                tagArray = tags.get(objectType);
                if (tagArray == null) {
                    tagArray = new SparseArray<>();
                    tags.put(objectType, tagArray);
                }

                id = c.getInt(0);
                title = c.getString(3);
                color = c.getString(4);
                externalId = c.getString(1);
                if (!TextUtils.isEmpty(title)) {
                    tagArray.put(id, new Tag(id, title, color));
                }
            }
            c.close();
        }

        // The field is set before loadVenueTags, which adds its bucket straight into it.
        tagsByTypeAndId = tags;
        loadVenueTags(database);
    }

    private void loadVenueTags(SQLiteDatabase database) {

        String title;
        int id;
        String color;
        String externalId;
        Boolean canAssociateShows;
        String imageSuffix;

        Cursor c = SqliteUtils.rawQuery(database,
                "SELECT _id, external_id, title, color, can_associate_shows, image_suffix FROM VenueTags"
        );

        // Putting a new array under 4 replaces any type 4 tags read from the Tags table.
        SparseArray<Tag> tagArray = new SparseArray<>();
        // venue tags are stored under object type 4
        tagsByTypeAndId.put(4, tagArray);

        if (c != null) {
            while (c.moveToNext()) {

                id = c.getInt(0);
                title = c.getString(2);
                color = c.getString(3);
                externalId = c.getString(1);
                // Only the value 1 means true; any other integer, including 0, is false.
                canAssociateShows = c.getInt(4) == 1;
                imageSuffix = c.getString(5);
                if (!TextUtils.isEmpty(title)) {
                    tagArray.put(id, new VenueTag(id, title, color, canAssociateShows, imageSuffix));
                }
            }
            c.close();
        }
    }

    public static TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }

        return instance;
    }

    public final Tag getTag(int type, int id) {
        Tag tag = null;
        SparseArray<Tag> tagArray = tagsByTypeAndId.get(type);

        // A missing type logs an error, while a known type with an unknown id returns null without
        // logging.
        if (tagArray != null) {
            tag = tagArray.get(id);
        } else {
            Log.e(TAG, "Tag issue - Unknown Type:" + type);
        }

        return tag;
    }

    /**
     * Gets the tags of a certain type whose ids are returned by the given query, sorted by title.
     */
    public final ArrayList<Tag> getTags(Context c, int type, String query) {
        // Returns null when query is null and an empty list when the cursor is null; otherwise it
        // returns the found tags sorted by title through Tag.compareTo.
        ArrayList<Tag> tags = null;

        if (query != null) {
            Cursor technicalTagsCursor = SqliteUtils.rawQuery(DatabaseManager.getInstance(c).getDatabase(), query);

            Tag tag;
            tags = new ArrayList<>();

            if (technicalTagsCursor != null) {
                while (technicalTagsCursor.moveToNext()) {
                    // The query's first column must be the tag id; ids with no matching tag are
                    // logged and skipped.
                    int id = technicalTagsCursor.getInt(0);

                    tag = getTag(type, id);
                    if (tag != null) {
                        tags.add(tag);
                    } else {
                        Log.e(TAG, "Tag issue - Unknown:" + id);
                    }
                }
                technicalTagsCursor.close();
            }
            Collections.sort(tags);
        }

        return tags;
    }

    @Override
    public final void onAttach(Context context) {
        loadTags(context);
    }
}
