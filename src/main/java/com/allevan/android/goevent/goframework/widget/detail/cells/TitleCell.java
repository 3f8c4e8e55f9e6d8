/*
 * DescriptionCell with the title layout; its text gets the same <p>...</p> stripping, and
 * GOTitleItemView shows it as plain, unparsed text.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.itemview.a_2;

public final class TitleCell extends DescriptionCell {

	public TitleCell( final String text ) {
		super( text );
	}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_title_list_item, parent);
	}
	
}
