package com.allevan.android.goevent.gcframework.widget.item;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.h;

public final class LinkListItem extends h {

    /**
     * name of the drawable to set on the left of the text view when available
     */
    public String drawableName;

    public LinkListItem() {
        this(null, null);
    }

    /**
     * A null drawable name means the item is shown with no left icon.
     */
    public LinkListItem(final String text, final String drawableName) {
        super(text);
        this.drawableName = drawableName;
    }

    @Override
    public final greendroid.widget.itemview.a_2 a(final Context context, final ViewGroup parent) {
        return this.a(context, R.layout.details_link_list_item, parent);
    }
}
