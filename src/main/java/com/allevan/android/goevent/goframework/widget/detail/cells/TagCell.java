/*
 * Holds a label and a color int for one tag row; GOTagItemView paints a view with the color and
 * shows the label.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class TagCell extends c {

	private String label;
	/**
	 * A packed color int that GOTagItemView passes straight to View.setBackgroundColor.
	 */
	private int color;
	
	public TagCell(final String label, final int color) {
		this.label = label;
		this.color = color;
	}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_tag_list_item, parent);
	}
	
	public final int getColor() { return color; }
	public final String getLabel() { return label; }
	
}
