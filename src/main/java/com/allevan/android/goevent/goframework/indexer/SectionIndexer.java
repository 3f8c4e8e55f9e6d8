package com.allevan.android.goevent.goframework.indexer;

import android.content.Context;
import android.database.Cursor;

/**
 * The Class SectionIndexer indexes changes between rows according to a default key extractor function.
 */
public class SectionIndexer<T> {

    /** The cursor being indexed. */
    protected Cursor cursor;

    /**
     * Instantiates a new default section indexer.
     *
     * @param c the cursor
     */
    public SectionIndexer(Cursor c) {
        this.cursor = c;
    }

    /**
     * Sets the cursor to use for indexing.
     *
     * @param c the cursor
     */
    public final void setCursor(Cursor c) {
        this.cursor = c;
    }

    /**
     * Extract the key from the specified cursor
     *
     * @param c the cursor
     * @return the key extracted from the cursor
     */
    public T extractKey(Cursor c) {
        // Default key is null and keysEqual always returns false, so every row starts a group
        // unless a subclass overrides them.
        return null;
    }

    /**
     * Perform a keys equality check
     *
     * @param a the first key
     * @param b the second key
     * @return true, if the keys are equal
     */
    public boolean keysEqual(T a, T b) {
        return false;
    }

    /**
     * Checks if the position in the cursor represents an item of a group start,
     * i.e. when a key change occurs between the current item's key and a previous row's one.
     *
     * @return true, if the current position is considered as a group start
     * @see #isGroupStart(Object) for more details.
     */
    public final boolean isGroupStart() {
        return isGroupStart(currentKey());
    }

    /**
     * Determines whether the current position was the start of a new stream of equal items.
     * The cursor is moved to the previous row to read its key and then moved back.
     *
     * @param current the key extracted from the current item in the cursor.
     * @return {@code true}, if the current item is the first one or the keys between the current
     * item and previous item are not equal, {@code false} otherwise or if there is no cursor.
     */
    public boolean isGroupStart(T current) {
        // With no cursor nothing is a group start; the first row always is.
        final Cursor c = cursor;
        if (c != null) {
            final int position = c.getPosition();
            if (position != 0) {
                // The shared cursor is moved to the previous row and put back, so callers must not
                // depend on it staying still in between.
                c.moveToPosition(position - 1);
                boolean start = !keysEqual(current, currentKey());
                c.moveToPosition(position);
                return start;
            } else {
                return true; // we're at the absolute start of the group
            }
        } else {
            return false;
        }
    }

    /**
     * Read the key from the current cursor position
     *
     * @return the key
     */
    private T currentKey() {
        // Reads the cursor field, not a cursor passed to format.
        return extractKey(cursor);
    }

    /**
     * Format the data from the current cursor's position into a new string.
     *
     * @param context the context
     * @param cursor the cursor
     * @param b the builder
     * @return the string builder
     */
    public StringBuilder format(Context context, Cursor cursor, StringBuilder b) {
        return b;
    }

}
