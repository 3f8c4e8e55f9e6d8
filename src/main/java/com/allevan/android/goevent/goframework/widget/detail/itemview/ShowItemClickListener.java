/*
 * Toggles a show's favourite state on click. It reads the view's current favorite flag, then
 * removes or adds the show under the item title and the view's favoriteId through a
 * FavoritesEditor, and commits the edit.
 */
package com.allevan.android.goevent.goframework.widget.detail.itemview;

import android.view.View;

import com.allevan.android.goevent.goframework.managers.FavoritesEditor;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.widget.detail.cells.ShowCell;

final class ShowItemClickListener implements View.OnClickListener {

	// ------------------------------------------------------------------------
	// :: Members
	// ------------------------------------------------------------------------
	private GOShowItemView showItemView;
	private ShowCell item;

	// ------------------------------------------------------------------------
	// :: Constructors
	// ------------------------------------------------------------------------
	ShowItemClickListener(GOShowItemView showItemView, ShowCell item) {
		super();
		this.showItemView = showItemView;
		this.item = item;
	}

	@Override
	public final void onClick(final View v) {
		final FavoritesEditor editor = FavoritesManager.getInstance(v.getContext()).edit();
		// The flag is only read here, never changed. The view must learn of the new state
		// elsewhere before the next click, or the same action repeats.
		if (showItemView.favorite) {
			//Yes -> remove it
			editor.removeShow(item.title, showItemView.favoriteId);
		} else {
			//No -> add it
			editor.addShow(item.title, showItemView.favoriteId);
		}
		editor.commit();
	}
	
}
