/*
 * Field-less cell that only names the separator layout, so instances carry no data and are
 * interchangeable.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class SeparatorCell extends c {

	public SeparatorCell() {}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_separator_list_cell, parent);
	}
	
}
