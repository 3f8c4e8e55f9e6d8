/*
 * Holds the title, subtitle and click listener for one button row and names its layout;
 * GOButtonItemView casts its item to ButtonCell and reads these three getters.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class ButtonCell extends c {

	private String title;
	/**
	 * GOButtonItemView uses this as a design drawable id for the button's left icon, and null
	 * means no icon.
	 */
	private String subtitle;
	private View.OnClickListener clickListener;

	public ButtonCell(final String title, final String subtitle, final View.OnClickListener clickListener) {
		this.title = title;
		this.subtitle = subtitle;
		this.clickListener = clickListener;
	}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_button_list_item, parent);
	}
	
	public final String getTitle() { return title; }
	public final String getSubtitle() { return subtitle; }
	public final View.OnClickListener getClickListener() { return clickListener; }

}
