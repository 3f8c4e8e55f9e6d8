/*
 * Cursor-backed grid adapter that turns each photo row into a thumbnail view. It starts without a
 * cursor, and the fragment supplies rows through swapCursor as each load finishes. newView
 * inflates the thumbnail layout and bindView fills it from the current row.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

final class PhotosAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public PhotosAdapter(Context context) {
        // No cursor and no auto-requery: rows arrive later through swapCursor.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The cast holds only while the root of photos_thumbnail, inflated in newView, is an
        // AsyncImageView.
        final AsyncImageView imageView = (AsyncImageView) view;
        imageView.setBackgroundColor(ColorManager.getInstance(context).getColor("button_background_disabled"));
        // column 2 of PhotoColumns2.COLUMNS is the thumbnail url
        imageView.a(cursor.getString(2));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.photos_thumbnail, parent, false);
    }
}
