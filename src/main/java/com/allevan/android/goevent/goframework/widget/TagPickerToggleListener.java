/*
 * Click handler for a FavoriteListCell. It flips the cell's favourite flag, adds or removes the
 * matching favourite through a FavoritesEditor, commits the change, then refreshes the icon.
 */
package com.allevan.android.goevent.goframework.widget;

import android.view.View;

import com.allevan.android.goevent.goframework.managers.FavoritesEditor;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;

final class TagPickerToggleListener implements View.OnClickListener {

	private FavoriteListCell picker;

	/**
	 * Default constructor for {@link TagPickerToggleListener}.
	 * 
	 * @param picker
	 *            The picker to use.
	 */
	TagPickerToggleListener(final FavoriteListCell picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(final View v) {

		this.picker.favorite = !this.picker.favorite;

		FavoritesEditor editor = FavoritesManager.getInstance(picker.getContext()).edit();
		if (this.picker.favorite) {
			editor.addFavorite(this.picker.title, this.picker.itemType, this.picker.id);
			// Only adding notifies the listener, and it is dereferenced here, so it must be set.
			this.picker.listener.onSelectionChanged();
		} else {
			editor.removeFavorite(this.picker.title, this.picker.itemType, this.picker.id);
		}
		// The editor is committed before updateFavoriteIcon runs, so the icon reflects the already
		// flipped flag.
		editor.commit();

		this.picker.updateFavoriteIcon();

	}

}
