package com.allevan.android.goevent.modules.base.maps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.maps.MapCache;
import com.allevan.android.goevent.goframework.maps.model.Map2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

final class MapListAdapter extends ArrayAdapter<Map2> {

    public MapListAdapter(final Context context, final List<Map2> objects) {
        super(context, 0, objects);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // Get context
        final Context context = this.getContext();

        // Reuse view
        ListCell cell = (ListCell)convertView;
        if (cell == null) {
            cell = new ListCell(context);
            cell.setCellSize(CellSize.Large);
        }

        // Get map
        Map2 map = this.getItem(position);

        // Populate view
        cell.setTitle(map.getName());

        // Load the thumbnail
        try {
            // The stream is closed after decoding.
            InputStream stream = MapCache.getInstance(context).openThumbnail(context, map.getMapId());
            // A thumbnail that cannot be decoded gives a null bitmap, not the default image; only
            // an IOException on opening or closing falls back.
            try {
                cell.getImageView().setImageBitmap(BitmapFactory.decodeStream(stream));
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            cell.getImageView().setImageDrawable(ImageLoader.getInstance(context).getDesignDrawable("maps_googlemap_default"));
        }

        // Set on every bind because recycled cells may carry any prior scale type.
        cell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

        return cell;
    }

}
