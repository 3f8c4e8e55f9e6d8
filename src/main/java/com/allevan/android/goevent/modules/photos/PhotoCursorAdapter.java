/*
 * Renders each album row as a large ListCell. newView builds a cell with a centre-cropped image
 * and a StringBuilderHolder tag. bindView reuses that holder's builder to compose the subtitle
 * from the album subtitle plus a pluralised photo count, sets the title, and passes the image_url
 * column to the cell's image view. Column indexes follow AlbumColumns.projection.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.widget.CellSize;
import com.allevan.android.goevent.goframework.widget.ListCell;

final class PhotoCursorAdapter extends CursorAdapter {

	private AlbumsFragment f;
	
	public PhotoCursorAdapter(AlbumsFragment f, Context c) {
		// Starts with a null cursor and auto-requery off, so no rows appear until a cursor is
		// supplied.
		super(c, null, false);
		this.f = f;
	}

	@Override
	public final void bindView(View view, Context c, Cursor cursor) {
		final ListCell layout = (ListCell) view;
		final StringBuilderHolder holder = (StringBuilderHolder) layout.getTag();
		layout.setTitle(cursor.getString(2));
		// Clearing the reused builder keeps text from the row previously bound to this cell from
		// leaking in.
		holder.text.setLength(0);
		holder.text.append(cursor.getString(3));
		// The newline is added only for a non-empty subtitle, so an album with subtitle "Finals"
		// shows two lines, while one with an empty subtitle shows only the count.
		if( !(TextUtils.isEmpty(holder.text))) {
			holder.text.append("\n");
		} 
		final int nbPhotos = cursor.getInt(5);
		// nbPhotos is passed both to select the plural form of text 20000 and as its format
		// argument.
		final String tmp = TextManager.getInstance(f.getActivity().getApplicationContext()).getPluralText(20000, nbPhotos, nbPhotos);
		holder.text.append(tmp);
		layout.setSubtitle(holder.text);
		layout.getImageView().a(cursor.getString(4));
	}

	@Override
	public final View newView(Context c, Cursor cursor, ViewGroup viewgroup) {
		final ListCell layout = new ListCell(c);
		layout.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.setCellSize(CellSize.Large);
		layout.setTag(new StringBuilderHolder((byte) 0));
		return layout;
	}

}
