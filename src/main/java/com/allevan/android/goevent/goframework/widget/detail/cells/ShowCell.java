/*
 * Public mutable fields describing one show, read by GOShowItemView on bind, which clears the date
 * text when null and hides time, venue, price, tags, locate and ticket parts whose field is null
 * or empty.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class ShowCell extends c {

	public Date date;
	public Date startTime;
	public Date endTime;
	public String venue;
	public String price;
	public int favoriteId;
	public Tag[] tags;
	public String ticketUrl;
	public Intent locateIntent;
	/**
	 * When true, GOShowItemView uses zero top padding instead of cell_spacing; noBottomSpacing
	 * does the same for the bottom edge.
	 */
	public boolean noTopSpacing = false;
	public boolean noBottomSpacing = false;
	public String title;
	
	public ShowCell() {}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_show_list_item, parent);
	}
	
}
