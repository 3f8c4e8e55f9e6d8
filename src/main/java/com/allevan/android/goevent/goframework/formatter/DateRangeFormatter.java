package com.allevan.android.goevent.goframework.formatter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Date;

/**
 * The Class DateRangeFormatter formats a date range read from the cursor's columns.
 */
public class DateRangeFormatter extends Formatter {

    private String[] values;

    /**
     * Instantiates a new date range formatter
     *
     * @param values the columns for start and end date and time formatted as:
     * [startDate, startTime, endDate, endTime] or [startDate, startTime, endDate, endTime, reference]
     */
    public DateRangeFormatter(String[] values) {
        this.values = values;
    }

    @Override
    protected final boolean appendTo(Context context, StringBuilder b, Cursor c) {

        // Any other array length appends nothing and only logs.
        if (values.length == 4 || values.length == 5) {

            final String startDate = values[0];
            final String startTime = values[1];
            final String endDate = values[2];
            final String endTime = values[3];

            // A null column name gives a null date for that part, so any of the four can be left
            // out.
            final Date start = startDate == null ? null : android.support.v4.content.a_2.getDate(c, startDate);
            final Date start2 = startTime == null ? null : android.support.v4.content.a_2.getTime(c, startTime);
            final Date end = endDate == null ? null : android.support.v4.content.a_2.getDate(c, endDate);
            final Date end2 = endTime == null ? null : android.support.v4.content.a_2.getTime(c, endTime);
            final Date ref = values.length == 5 && values[4] != null ? android.support.v4.content.a_2.getDate(c, values[4]) : null;

            // Nothing is appended unless the start date is present; the time, end and reference
            // parts may be null.
            if (start != null) {
                b.append(DateUtils.formatRangeWithReference(context, start, start2, end, end2, ref));
                return true;
            }

        } else {
            Log.i(TAG, "Wrong arguments in formatter");
        }

        return false;
    }

    /** The class tag. */
    private static final String TAG = DateRangeFormatter.class.getSimpleName();

}
