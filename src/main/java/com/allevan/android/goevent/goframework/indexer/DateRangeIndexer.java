package com.allevan.android.goevent.goframework.indexer;

import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Date;

/**
 * The Class DateRangeIndexer finds an item in the cursor with DATE based range.
 */
public final class DateRangeIndexer extends BinarySearchIndexer<Date> {

    /** The column index of the start date. */
    private int startColumn;
    /** The column index of the end time. */
    private int endColumn;

    /**
     * Instantiates a new date range indexer.
     *
     * @param c the cursor with date items
     * @param startDateCol the start date column
     * @param endDateCol the end time column
     * @param defaultPos the date to search for
     */
    public DateRangeIndexer(Cursor c, String startDateCol, String endDateCol, Date defaultPos) {
        super(c, defaultPos);
        startColumn = c.getColumnIndexOrThrow(startDateCol);
        endColumn = c.getColumnIndexOrThrow(endDateCol);
    }

    @Override
    protected final int compare(Date a, Date b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            // Null sorts before every date, so rows without a start date sort first.
            return -1;
        } else if (b == null) {
            return 1;
        }

        return a.compareTo(b);
    }

    @Override
    protected final Date extractKey(Cursor c) {
        String start = c.getString(startColumn);
        // The key is the start day joined with the end time, so rows must be sorted by that value
        // for the search to work.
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

}
