package com.allevan.android.goevent.goframework.formatter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The Class ColumnFormatter formats the string column's value.
 */
public final class ColumnFormatter extends Formatter {

    /** The column's name. */
    private String columnName;

    /**
     * Instantiates a new formatter that formats the data without change.
     * @param columnName the column name
     */
    public ColumnFormatter(String columnName) {
        this.columnName = columnName;

    }

    @Override
    protected final boolean appendTo(Context context, StringBuilder b, Cursor c) {
        // A missing column (-1) and a null or empty value both leave the builder as it was and
        // return false.
        int index = c.getColumnIndex(columnName);
        if (index != -1) {
            String value = c.getString(index);
            if (!TextUtils.isEmpty(value)) {
                b.append(value);
                return true;
            }
        }
        return false;
    }

}
