package com.allevan.android.goevent.goframework.indexer;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Date;

/**
 * The Class DateSectionIndexer starts a new section when the day in the date column changes.
 */
public final class DateSectionIndexer extends SectionIndexer<Date> {

    /** The index of the column for reading. */
    private int columnIndex;
    /** The format style. */
    private DateFormatStyle style;

    /**
     * Instantiates a new {@link DateSectionIndexer} for the cursor
     *
     * @param cursor the cursor to bind to
     * @param str the column with Date values
     * @param style the format style
     */
    public DateSectionIndexer(Cursor cursor, String str, DateFormatStyle style) {
        super(cursor);
        columnIndex = cursor.getColumnIndexOrThrow(str);
        this.style = style;
    }

    /**
     * Gets the date.
     *
     * @param c the cursor
     * @return the date from the specified cursor
     */
    private Date getDate(Cursor c) {
        String value = c.getString(columnIndex);
        // Only the date part is parsed, so the key is the day and keysEqual compares by day.
        return SqliteUtils.parseDate(value);
    }

    @Override
    public final StringBuilder format(Context context, Cursor c, StringBuilder b) {
        b.setLength(0);
        // The header text appears only at a day change; other rows yield an empty builder.
        if (isGroupStart()) {
            String str = DateUtils.formatWith(context, style, getDate(c));
            if (!TextUtils.isEmpty(str)) {
                b.append(str);
            }
        }
        return b;
    }

    @Override
    public final Date extractKey(Cursor c) {
        return getDate(c);
    }

    @Override
    public final boolean keysEqual(Date a, Date b) {
        return DateUtils.isSameDay(a, b);
    }

}
