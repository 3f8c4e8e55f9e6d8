package com.allevan.android.goevent.goframework.indexer;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The Class LetterSectionIndexer simply checks whether the string in the row
 * represents the same letter as the one in the previous row.
 */
public final class LetterSectionIndexer extends SectionIndexer<String> {

    /** The index of the column to scan. */
    private int columnIndex;

    /**
     * Instantiates a new letter section indexer.
     *
     * @param c the cursor
     * @param str the column's name
     */
    public LetterSectionIndexer(Cursor c, String str) {
        super(c);
        // Throws at construction if the column is missing.
        this.columnIndex = c.getColumnIndexOrThrow(str);
    }

    /**
     * Extract the group letter from the cursor
     *
     * @param c the cursor
     * @return the string
     */
    private String getLetter(Cursor c) {
        // Only the first char of the buffer is used; an empty value leaves whatever data[0]
        // already holds.
        c.copyStringToBuffer(columnIndex, buffer);
        char[] letter = { android.support.v4.content.a_2.toUpperCaseSansAccent(buffer.data[0]) };
        // Anything that is not A to Z after uppercasing, digits included, groups under '#'.
        if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter[0]) < 0) {
            letter[0] = '#';
        }
        return new String(letter);
    }

    /** Buffer used to avoid unnecessary allocations and allocate heap space
     * only once. */
    private CharArrayBuffer buffer = new CharArrayBuffer(128);

    @Override
    public final StringBuilder format(Context context, Cursor c, StringBuilder b) {
        b.setLength(0);
        // Only the first row of each letter group gets a header; other rows return an empty
        // builder.
        if (isGroupStart()) {
            String letter = getLetter(c);
            if (!TextUtils.isEmpty(letter)) {
                b.append(letter);
            }
        }
        return b;
    }

    @Override
    public final String extractKey(Cursor c) {
        return getLetter(c);
    }

    @Override
    public final boolean keysEqual(String a, String b) {
        // A null key never equals anything, so rows with a null key each start a group.
        return a != null && a.equals(b);
    }

}
