package com.allevan.android.goevent.goframework.formatter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The Class CompositeFormatter combines several formatters into a single reusable
 * one.
 */
public final class CompositeFormatter extends Formatter {

    /** The parts. It can consist of column names and/or formatters. */
    private Object[] parts;

    /**
     * Instantiates a new composite formatter that accepts array of Strings and formatters
     * @param parts the array of column names and formatters
     */
    public CompositeFormatter(Object[] parts) {
        this.parts = parts;
    }

    @Override
    public final boolean appendTo(Context context, StringBuilder b, Cursor c) {
        // index, among the column names and formatters, of the last part that appended text
        int lastAppended = -1;
        int partIndex = 0;
        // Walks the parts in order; strings are read as column names, formatters append
        // themselves, and any other type is skipped without counting.
        for (int i = 0, count = parts.length; i < count; i++) {
            Object part = parts[i];
            if (part instanceof String) {
                final int column = c.getColumnIndex((String)part);
                if (column != -1) {
                    String value = c.getString(column);
                    if (!TextUtils.isEmpty(value)) {
                        if (b.length() > 0) {
                            // A value is separated by " - " only when something is already in the
                            // builder, including text that was there before this call.
                            b.append(" - ").append(value);
                        } else {
                            b.append(value);
                        }
                        lastAppended = partIndex;
                    }
                }
                partIndex++;
            } else if (part instanceof Formatter) {
                final Formatter formatter = (Formatter)part;
                final int start = b.length();
                boolean isAdded = formatter.appendTo(context, b, c);
                if (isAdded) {
                    final int end = b.length();
                    // The separator goes in front of the formatter's text after the fact, since
                    // its length is only known once it has appended.
                    if (start > 0 && start < end) {
                        b.insert(start, " - ");
                    }
                    lastAppended = partIndex;
                }
                partIndex++;
            }
        }
        // Returns true when any part appended text; when no part appended, gives false.
        return lastAppended >= 0;
    }
}
