/*
 * A list cell with a favorite button as its right accessory. bind stores the item's title, id and
 * type and asks FavoritesManager whether it is a favorite; updateFavoriteIcon then picks the on or
 * off design drawable. Taps on the button go to a TagPickerToggleListener built with this cell.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.util.PopupManager;
import com.allevan.android.goevent.goframework.managers.FavoritesManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

public final class FavoriteListCell extends AccessoryListCell {

    SelectionListener listener;
    private ImageView favoriteButton;
    private View.OnClickListener clickListener = new TagPickerToggleListener(this);

    /**
     * Package-visible, so code in this package can read the bound item.
     */
    int id;
    int itemType;
    String title;
    boolean favorite;

    public FavoriteListCell(Context context, SelectionListener listener) {
        super(context);

        // Inflating against the right accessory gives the button that container's layout params
        // without attaching it; setRightAccessory then adds it.
        favoriteButton = (ImageView)LayoutInflater.from(context)
                .inflate(R.layout.go_listview_cell_favorite_button, getRightAccessory(), false);
        setRightAccessory(favoriteButton);

        favoriteButton.setOnClickListener(clickListener);

        applyMargins();
        this.listener = listener;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            PopupManager.dispatchAncestorOffsets(favoriteButton);
        }
    }

    public final void bind(String title, int id, int itemType) {
        this.id = id;
        this.itemType = itemType;
        this.title = title;
        favorite = FavoritesManager.getInstance(getContext()).isFavorite(itemType, id);

        updateFavoriteIcon();
    }

    final void updateFavoriteIcon() {
        favoriteButton.setImageDrawable(ImageLoader.getInstance(getContext()).getDesignDrawable(
                favorite ? "favorite_cell_on" : "favorite_cell_off"));
    }

    @Override
    protected final boolean isRightMarginEnabled() {
        // The null check covers calls made from the superclass constructors, before favoriteButton
        // is assigned.
        return super.isRightMarginEnabled() || (favoriteButton != null && favoriteButton.getVisibility() != View.GONE);
    }
}
