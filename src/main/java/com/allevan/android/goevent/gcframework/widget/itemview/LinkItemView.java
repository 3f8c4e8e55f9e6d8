/*
 * Text item view for LinkListItem rows. It styles its text and its pressed background from
 * ColorManager color keys, and shows the item's named design drawable on the left of the text when
 * one is set.
 */
package com.allevan.android.goevent.gcframework.widget.itemview;

import android.content.Context;
import android.support.v4.content.a_2;
import android.util.AttributeSet;

import com.allevan.android.goevent.gcframework.widget.item.LinkListItem;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;

import greendroid.widget.a.c;
import greendroid.widget.itemview.TextItemView;

public class LinkItemView extends TextItemView {

    public LinkItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void a() {
        super.a();
        this.setTextColor(ColorManager.getInstance(this.getContext()).getColorStateList(
                "list_cell_text", "list_cell_text_pressed",
                "list_cell_text_pressed"));
        a_2.setBackground(this, ColorManager.getInstance(this.getContext()).buildStateDrawable("transparent",
                "list_cell_pressed", "list_cell_pressed"));
    }

    @Override
    public final void a(final c item) {
        super.a(item);

        // The cast throws ClassCastException when any other item type is bound to this view.
        final LinkListItem vItem = (LinkListItem) item;
        if (vItem.drawableName != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(this.getContext())
                    .getDesignDrawable(vItem.drawableName), null, null, null);
        } else {
            // Clearing matters when the view is reused, since an icon from an earlier item would
            // otherwise stay.
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
