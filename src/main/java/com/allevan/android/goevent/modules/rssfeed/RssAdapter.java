/*
 * Binds rows of an RSS cursor to ListCell views: newView builds each cell once with fixed styling,
 * and bindView fills it again from cursor columns every time the cell is reused. The two tag-bar
 * colors are looked up once in the constructor and shared by every bind. Dates are formatted
 * through the fragment's activity context.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.Date;

final class RssAdapter extends CursorAdapter {

    private RssFragment fragment;
    private int importantColor;
    private int normalColor;

    public RssAdapter(RssFragment fragment, Context context) {
        // Starts with no cursor and with autoRequery off, so the list stays empty until a cursor
        // is swapped in.
        super(context, null, false);
        this.fragment = fragment;

        importantColor = ColorManager.getInstance(fragment.getActivity().getApplicationContext()).getColor("news_important");
        normalColor  = ColorManager.getInstance(fragment.getActivity().getApplicationContext()).getColor("transparent");
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final ListCell cell = (ListCell) view;
        cell.setTitle(cursor.getString(1));
        cell.setSubtitle(cursor.getString(2));
        // Column 8 holds a date string; when it doesn't parse, the second subtitle is set to null.
        Date date = SqliteUtils.parseDateTime(cursor.getString(8));
        cell.setSubtitle2(date == null ? null : DateUtils.formatWith(fragment.getActivity().getApplicationContext(), DateFormatStyle.dMMM, date));
        cell.getImageView().setImageUrl(cursor.getString(3));
        // Any nonzero value in column 9 gives the row the important color; 0 keeps the color read
        // from the "transparent" key.
        cell.setTagBarColor(cursor.getInt(9) == 0 ? normalColor : importantColor);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ListCell cell = new ListCell(context);
        cell.setCellSize(CellSize.Adaptative);
        cell.setImage("default_th");
        cell.setSubtitleMaxLines(5);
        cell.setTagBarVisible(true);
        return cell;
    }
}
