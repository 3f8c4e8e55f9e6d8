/*
 * Carries a title, two ints and an image URL for the detail header; GODetailHeaderItemView passes
 * width, height and URL to ImageLoader.loadDetailImage and also keeps width and height as the
 * favorite id and kind.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.a.c;
import greendroid.widget.itemview.a_2;

public final class HeaderCell extends c {

	/**
	 * A CharSequence rather than a String, so styled text can reach the header's
	 * EllipsizingTextView.
	 */
	private CharSequence title;
	private int width;
	private int height;
	private String imageUrl;
	
	public HeaderCell(final CharSequence text, final int width, final int height, final String url) {
		this.title = text;
		this.width = width;
		this.height = height;
		this.imageUrl = url;
	}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_header_list_item, parent);
	}
	
	public final CharSequence getTitle() { return title; }
	public final int getWidth() { return width; }
	public final String getImageUrl() { return imageUrl; }
	public final int getHeight() { return height; }

}
