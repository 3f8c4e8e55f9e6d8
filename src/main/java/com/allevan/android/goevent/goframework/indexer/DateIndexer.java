package com.allevan.android.goevent.goframework.indexer;

import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Date;

/**
 * The Class DateIndexer finds the current date in the cursor, treating dates within the same hour as equal.
 */
public final class DateIndexer extends BinarySearchIndexer<Date> {

    /** The column index of the start date. */
    private int startColumn;
    /** The column index of the end time. */
    private int endColumn;

    /**
     * Instantiates a new date indexer.
     *
     * @param c the cursor with date items
     * @param startDateCol the start date column
     * @param endDateCol the end time column
     * @param defaultPos the default key (not searched for, the current date is used instead)
     */
    public DateIndexer(Cursor c, String startDateCol, String endDateCol, Date defaultPos) {
        super(c, defaultPos);
        startColumn = c.getColumnIndexOrThrow(startDateCol);
        endColumn = c.getColumnIndexOrThrow(endDateCol);
    }

    @Override
    protected final int compare(Date a, Date b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        } else if (DateUtils.isSameHour(a, b)) {
            return 0;
        }

        return a.compareTo(b);
    }

    @Override
    protected final Date extractKey(Cursor c) {
        String start = c.getString(startColumn);
        Date startDate = SqliteUtils.parseDate(start);
        if (startDate == null) {
            return null;
        }

        String end = c.getString(endColumn);
        Date endTime = SqliteUtils.parseTime(end);
        if (endTime != null) {
            return DateUtils.combineDateAndTime(startDate, endTime);
        } else {
            return startDate;
        }
    }

    @Override
    protected final Date searchKey() {
        // Always searches for now, ignoring the default passed in; the cached position is not
        // refreshed as time passes, only on data change.
        return new Date();
    }

}
