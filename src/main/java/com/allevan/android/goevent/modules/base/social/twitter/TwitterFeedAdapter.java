/*
 * Turns rows of the tweet cursor into ListCell rows for the Twitter feed list. newView builds and
 * styles a cell, and bindView fills it from the current cursor row each time it is shown or
 * recycled. The column indices it reads depend on the order of TweetColumns.projection, which
 * TwitterFeedFragment's loader uses.
 */
package com.allevan.android.goevent.modules.base.social.twitter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.Date;

final class TwitterFeedAdapter extends CursorAdapter {
    private TwitterFeedFragment fragment;

    public TwitterFeedAdapter(final TwitterFeedFragment fragment, final Context context) {
        // The adapter starts with no cursor and with auto-requery off, so no rows show until a
        // cursor is supplied.
        super(context, null, false);

        this.fragment = fragment;
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cur) {
        ListCell tweet = ((ListCell) view);

        // Column 6 is the new-item flag. Only the value 1 shows the header strip, and any other
        // value hides it and frees its space.
        int newFlag = cur.getInt(6);
        tweet.getHeaderView().setVisibility(newFlag == 1 ? View.VISIBLE : View.GONE);

        tweet.setTitle(cur.getString(1));
        tweet.setSubtitle(cur.getString(3));

        // If the stored date text in column 4 cannot be parsed, the second subtitle is cleared so
        // a recycled cell does not keep an old date.
        Date d = SqliteUtils.parseDateTime(cur.getString(4));
        tweet.setSubtitle2(d == null ? null : DateUtils.formatRelative(context, d));

        tweet.getImageView().setImageUrl(cur.getString(5));
    }

    @Override
    public final View newView(final Context context, final Cursor cur, final ViewGroup parent) {
        ListCell graphic = new ListCell(context);
        graphic.setClickable(false);
        graphic.setCellSize(CellSize.Adaptative);

        // The cast requires the design drawable to be a bitmap. Mirrored tiling repeats it across
        // the whole header.
        BitmapDrawable d = (BitmapDrawable) ImageLoader.getInstance(context).getDesignDrawable("stream_broken");
        d.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        graphic.getHeaderView().setBackgroundDrawable(d);
        // The header is exactly one tile high.
        graphic.getHeaderView().getLayoutParams().height = d.getIntrinsicHeight();
        graphic.setSubtitleMaxLines(5);

        // Uses the fragment's activity, so cells can only be built while the fragment is attached.
        graphic.getSubtitleView().setLinkTextColor(ColorManager.getInstance(fragment.getActivity().getApplicationContext()).getColor("list_cell_text"));
        graphic.getSubtitleView().setHighlightColor(ColorManager.getInstance(fragment.getActivity().getApplicationContext()).getColor("text_pressed"));
        graphic.getSubtitleView().setAutoLinkMask(Linkify.ALL);

        return graphic;
    }
}
