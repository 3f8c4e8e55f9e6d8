/*
 * Content-free cell that only names the padding layout; with no fields, all instances are
 * interchangeable.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class PaddingCell extends c {
	
	public PaddingCell() {}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_padding_list_cell, parent);
	}
	
}
