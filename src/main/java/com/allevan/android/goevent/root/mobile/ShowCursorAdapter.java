/*
 * Binds favorite show rows from a cursor into small accessory list cells, adding a two-line block
 * on the right of each cell with the show's start day and month above its start time. The time and
 * date column indexes are looked up once in the constructor, and getView reads those columns from
 * the cursor's current row after super.getView returns the cell.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.widget.AccessoryListCell;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.cursor.TitledCursorAdapter;
import com.allevan.android.goevent.goframework.widget.detail.itemview.TwoLineAccessoryView;
import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;

import java.util.Date;

/*
 * Adapter used by the shows list fragment.
 */
final class ShowCursorAdapter extends TitledCursorAdapter {

    private ShowListFragment fragment;
    /**
     * Resolved once so each getView skips name lookups; they stay tied to the column layout of the
     * cursor passed to the constructor.
     */
    private final int timeColumn;
    private final int dateColumn;

    public ShowCursorAdapter(ShowListFragment fragment, Context context, Cursor cursor, String idColumnName) {

        super(context, cursor, idColumnName, CellSize.Small);

        this.fragment = fragment;
        // getColumnIndexOrThrow throws IllegalArgumentException at construction if the query lacks
        // TimeStart or ShowDateStart.
        this.timeColumn = cursor.getColumnIndexOrThrow("TimeStart");
        this.dateColumn = cursor.getColumnIndexOrThrow("ShowDateStart");
    }

    @Override
    protected final String getIdColumnName() {

        // Rows are identified by ObjectId, the same column ShowListFragment passes to the
        // constructor.
        return("ObjectId");
    }

    @Override
    protected final ListCell createItemView(Context context) {

        AccessoryListCell cell = new AccessoryListCell(context);
        TwoLineAccessoryView accessory = new TwoLineAccessoryView(context);

        // The accessory becomes the container's first child, which is where getView finds it with
        // getChildAt(0); addView also gives it layout params, which the next lines treat as
        // FrameLayout params to center it vertically with wrap-content height.
        cell.getRightAccessory().addView(accessory);

        ((FrameLayout.LayoutParams) accessory.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        ((FrameLayout.LayoutParams) accessory.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return(cell);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // The cast holds while cells come from createItemView, which only builds AccessoryListCell
        // views.
        AccessoryListCell cell = (AccessoryListCell) super.getView(position, convertView, parent);
        Context context = fragment.getActivity().getApplicationContext();
        Cursor cursor = getCursor();

        ViewGroup accessoryContainer = cell.getRightAccessory();
        TwoLineAccessoryView accessory = (TwoLineAccessoryView) accessoryContainer.getChildAt(0);

        // When parsing gives null, that line is left empty instead of failing, e.g. a row with a
        // date but no time shows only the day and month.
        Date time = SqliteUtils.parseTime(cursor.getString(timeColumn));
        Date startDate = SqliteUtils.parseDate(cursor.getString(dateColumn));
        // The date is formatted with the dMMM style and the time with HHmm, using the application
        // context.
        String dayAndMonth = startDate != null ? DateUtils.formatWith(context, DateFormatStyle.dMMM, startDate) : "";
        String hour = time != null ? DateUtils.formatWith(context, DateFormatStyle.HHmm, time) : "";

        accessory.setFirstLine(dayAndMonth);
        accessory.setSecondLine(hour);

        return(cell);
    }
}
