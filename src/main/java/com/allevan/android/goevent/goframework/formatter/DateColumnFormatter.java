package com.allevan.android.goevent.goframework.formatter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Date;

/**
 * The Class DateColumnFormatter formats the date column's value.
 */
public final class DateColumnFormatter extends Formatter {

    /** The format style. */
    private DateFormatStyle style;
    /** The column's name. */
    private String columnName;
    /** Parsing mode used in {@link DateColumnFormatter#parse} */
    private int mode;

    /**
     * Instantiates a new formatter that formats the datetime column
     * @param columnName the column name
     * @param style the format style
     */
    public DateColumnFormatter(String columnName, DateFormatStyle style) {
        this.columnName = columnName;
        this.style = style;
        // Mode is fixed at 1, so parse always reads the column as a time of day.
        this.mode = 1;
    }

    @Override
    protected final boolean appendTo(Context context, StringBuilder b, Cursor c) {
        // The value is parsed and formatted even when null or empty; empty text from DateUtils
        // makes this return false.
        String value = android.support.v4.content.a_2.getString(c, columnName);
        if (style != null) {
            value = DateUtils.formatWith(context, style, parse(mode, value));
        } else {
            value = DateUtils.formatInLocalTimeZone(context, parse(mode, value));
        }
        if (!TextUtils.isEmpty(value)) {
            b.append(value);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parse the string as a date
     * @param mode the parsing mode
     * @param value the string value
     * @return the date
     */
    private static final Date parse(int mode, String value) {
        // 0 parses a date, 1 a time, and any other value a full date-time.
        switch (mode) {
            case 0:
                return SqliteUtils.parseDate(value);
            case 1:
                return SqliteUtils.parseTime(value);
            default:
                return SqliteUtils.parseDateTime(value);
        }
    }


}
