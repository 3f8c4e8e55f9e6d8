package com.allevan.android.goevent.goframework.indexer;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.formatter.Formatter;

/**
 * The Class ChangeSectionIndexer that accepts a formatter and calls it whenever
 * the value in the specific column changes.
 */
public final class ChangeSectionIndexer extends SectionIndexer<Object> {

    /** The column index to scan. */
    private int columnIndex;

    /** The formatter. */
    private Formatter formatter;

    /**
     * Instantiates a new change section indexer.
     *
     * @param cursor the cursor
     * @param str the column's name
     * @param formatter the formatter to apply when the column value changes
     */
    public ChangeSectionIndexer(Cursor cursor, String str, Formatter formatter) {
        super(cursor);
        // Throws at construction if the column is missing.
        columnIndex = cursor.getColumnIndexOrThrow(str);
        this.formatter = formatter;
    }

    @Override
    public final StringBuilder format(Context context, Cursor c, StringBuilder b) {
        b.setLength(0);
        if (isGroupStart()) {
            // Formatter.format clears the builder again, so only the formatter's text remains.
            formatter.format(context, b, c);
        }
        return b;
    }

    /**
     * The key is ignored; the column's int values of the current and previous rows are compared.
     */
    @Override
    public final boolean isGroupStart(Object current) {
        final Cursor c = cursor;
        final int columnIndex = this.columnIndex;
        if (c != null) {
            // Values are compared as ints, so text columns whose values both read as the same int
            // count as the same group.
            final int value = c.getInt(columnIndex);
            final int position = c.getPosition();
            if (position != 0) {
                c.moveToPosition(position - 1);
                final boolean start = c.getInt(columnIndex) != value;
                c.moveToPosition(position);
                return start;
            } else {
                return true; // we're at the absolute start of the group
            }
        } else {
            return false;
        }
    }
}
