/*
 * Walks a cursor in the background and splits its rows into SectionInfo headers. A main header is
 * added where rows first stop being Before, and a date header wherever the DateStart text changes.
 * While walking it records item counts, grid padding and the main header's offset, which are later
 * combined into a scroll position. On the UI thread onPostExecute does one of two things. If every
 * row is Before, it switches the fragment to After and posts a refresh. Otherwise it publishes the
 * headers, binds the cursor, jumps to the main header and restores the scroll listener through
 * ScrollRestorer.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.deeplink.EventTiming;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Task for loading sections headers from a cursor.
 *
 */
final class SectionLoader extends AsyncTask {

    /**
     * Read by ScrollRestorer to reach the grid after the selection is applied.
     */
    final DiscoverFragment fragment;

    /**
     * Item index of the row where the last main header was added; it stays at -1 when no main
     * header is added.
     */
    private int firstSectionOffset = -1;
    /**
     * Number of sections, the new main header included, at the moment the last main header was
     * added.
     */
    private int sectionCount;
    /**
     * True only when every row's OnAir value equals EventTiming.Before.
     */
    private boolean allBefore;
    /**
     * Blank cells needed to fill the last row of each closed section. For example, with 3 columns
     * a section of 7 items adds 3 - 7 % 3 = 2.
     */
    private int paddingTotal;

    /**
     * Kept so onPostExecute can hand the same cursor to the fragment.
     */
    private Cursor cursor;
    private int dateStartColumn;
    private int onAirColumn;

    /** The context, held through a weak reference. */
    private WeakReference<Context> contextRef;

    /**
     * The context is held weakly, and each callback checks that it is still reachable.
     */
    public SectionLoader(DiscoverFragment fragment, Context context) {
        this.fragment = fragment;
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Init
        Context context = contextRef.get();
        // The caller must pass the cursor as the first parameter, positioned on a valid first row,
        // because the do-while reads a row before any move.
        Cursor cursor = (Cursor) params[0];
        this.cursor = cursor;
        dateStartColumn = cursor.getColumnIndexOrThrow("DateStart");
        onAirColumn = cursor.getColumnIndexOrThrow("OnAir");
        // Loop on results
        List<SectionInfo> sections = new ArrayList<SectionInfo>();
        SectionInfo section = null;
        // Unknown marks that no row has been read yet, so the first row that is not Before opens
        // the main header.
        int onAirInteger = EventTiming.Unknown.getValue();
        // Null differs from every DateStart value, so the first row always opens a date header.
        String dateInteger = null;
        allBefore = true;
        paddingTotal = 0;
        int sectionItemCount = 0;
        int itemCount = 0;
        do {
            String currentDateInteger = cursor.getString(dateStartColumn);
            int currentOnAirInteger = cursor.getInt(onAirColumn);
            // Update before flag
            if (currentOnAirInteger != EventTiming.Before.getValue())
                allBefore = false;
            // On Air
            if (((onAirInteger == EventTiming.Unknown.getValue() 
                    && currentOnAirInteger != EventTiming.Before.getValue()) ||
                    ((currentOnAirInteger == EventTiming.During.getValue() 
                            || currentOnAirInteger == EventTiming.After.getValue())
                            && onAirInteger == EventTiming.Before.getValue()))) {
                // With no context, continue jumps to moveToNext in the loop condition, so this row
                // adds no header and is not counted.
                if (context == null)
                    continue;
                // Add header
                SectionInfo header = new SectionInfo();
                header.iconName = DiscoverFragment.getHeaderTitle(context);
                // Close previous section
                if (section != null) {
                    section.count = sectionItemCount;
                    // The section being closed gets padding for its partly filled last row before
                    // the main header starts.
                    int additionToNextSection = sectionItemCount % DiscoverFragment.getColumnCount(context);
                    paddingTotal += additionToNextSection == 0 ? 0 : DiscoverFragment.getColumnCount(context) - additionToNextSection;
                    sectionItemCount = 0;
                }
                sections.add(header);
                // Offset example: with 3 columns, offset 7, padding 2 and sectionCount 3, the
                // scroll target is 7 + 2 + 3 * 2 = 15.
                firstSectionOffset = itemCount;
                sectionCount = sections.size();
                section = header;
            }
            // Date
            if (!currentDateInteger.equals(dateInteger)) {
                // Add header
                SectionInfo header = new SectionInfo();
                header.date = SqliteUtils.parseDate(currentDateInteger);
                // Close previous section
                if (section != null) {
                    section.count = sectionItemCount;
                    // Date sections get padding only before any main header exists. If the date
                    // changes on the same row as the main header, this branch closes that header
                    // with a count of zero.
                    if (firstSectionOffset == -1) {
                        int additionToNextSection = sectionItemCount % DiscoverFragment.getColumnCount(context);
                        paddingTotal += additionToNextSection == 0 ? 0 : DiscoverFragment.getColumnCount(context) - additionToNextSection;
                    }
                    sectionItemCount = 0;
                }
                sections.add(header);
                section = header;
            }
            // Both values are carried forward so the next row is compared with this one.
            dateInteger = currentDateInteger;
            onAirInteger = currentOnAirInteger;
            // Update section item count
            sectionItemCount++;
            itemCount++;
        } while (cursor.moveToNext());
        // Update current section count
        if (section != null)
            section.count = sectionItemCount;
        // Reset cursor to the first row
        cursor.moveToFirst();
        // Return the list
        return sections;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is the list returned by doInBackground.
        List<SectionInfo> sections = (List<SectionInfo>) result;
        Context context = contextRef.get();
        // If the context is gone, nothing is applied to the fragment.
        if (context == null)
            return;
        // If all items are before, auto-refresh
        if (allBefore) {
            // The mode switches to After before the refresh runs, so the reload uses the new
            // timing.
            fragment.timeMode = EventTiming.After;
            fragment.handler.post(fragment.refreshRunnable);
        } else {           
            fragment.headers = sections;
            // Display
            fragment.bindCursor(cursor);
            // Update position
            fragment.lastScrollPosition = Math.max(0, firstSectionOffset) + paddingTotal
                    + DiscoverFragment.getColumnCount(context) * Math.max(0, sectionCount - 1);
            // The computed position is used only if the user has not scrolled; otherwise the
            // fragment's own position is kept.
            if (!fragment.scrollChanged)
                fragment.scrollPosition = fragment.lastScrollPosition;
            // Listener
            fragment.gridView.setOnScrollListener(null);
            // The listener is detached above so the fragment does not get this programmatic jump
            // as a scroll. The posted ScrollRestorer reattaches it after the selection has been
            // applied.
            fragment.gridView.setSelection(fragment.scrollPosition);
            // Resubscribe listener once the selection has been applied
            fragment.handler.post(new ScrollRestorer(this));
        }
    }

}
