package com.allevan.android.goevent.goframework.formatter;

import android.content.Context;
import android.database.Cursor;

/**
 * The Class Formatter transforms the data in the {@link Cursor} into the formatted {@link CharSequence}
 *
 */
public abstract class Formatter {

    /**
     * Prepare the {@link StringBuilder} for use and read the formatted data from the cursor
     * into the {@link StringBuilder}.
     *
     * @param context the context
     * @param b the builder
     * @param c the cursor
     * @return the string builder
     */
    public final StringBuilder format(Context context, StringBuilder b, Cursor c) {
        // Clears the builder first, so the result holds only this row's text and the appendTo
        // result is dropped.
        b.setLength(0);
        appendTo(context, b, c);
        return b;
    }

    /**
     * The actual core of the {@link Formatter} has to return
     * {@code true} if the value was appended data from {@link Cursor} into the
     * {@link StringBuilder}
     *
     * @param context the context
     * @param b the builder
     * @param c the cursor
     * @return true if the buffer was modified in any way
     */
    protected abstract boolean appendTo(Context context, StringBuilder b, Cursor c);

}
