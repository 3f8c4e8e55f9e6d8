package com.allevan.android.goevent.modules.videos;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.Date;

final class VideosAdapter extends CursorAdapter {

    private VideosFragment fragment;

    public VideosAdapter(VideosFragment fragment1, Context context) {
        // Starts with no cursor and no auto-requery; VideosFragment supplies data later through
        // swapCursor.
        super(context, null, false);

        fragment = fragment1;
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {

        final ListCell listCell = (ListCell)view;
        listCell.setTitle(cursor.getString(2));
        listCell.setSubtitle(cursor.getString(3));
        // Index 5 is datetime; when parseDate returns null, the second subtitle is set to null
        // instead of a formatted date.
        final Date date = SqliteUtils.parseDate(cursor.getString(5));
        listCell.setSubtitle2(date == null ? null : DateUtils.formatWith(fragment.getActivity().getApplicationContext(), DateFormatStyle.dMMMMyyyy, date));
        String overlay = null;
        // Index 7 is hosted_by, which VideoXmlParser stores as 1 or 0; only 1 sets the overlay
        // name, and every other value passes null.
        final int hostedBy = cursor.getInt(7);
        switch (hostedBy) {

            case 1:
                overlay = "alw_video_overlay";
                break;

            default:
                break;
        }
        listCell.setImageOverlay(overlay);

        // Index 6 is thumbnail_url.
        final String thumb = cursor.getString(6);
        listCell.getImageView().setImageUrl(thumb);
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {

        final ListCell listCell = new ListCell(context);
        // Applied once when the cell is created; bindView changes only its content.
        listCell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        return listCell;
    }
}
