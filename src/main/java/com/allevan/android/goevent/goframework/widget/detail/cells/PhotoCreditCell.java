/*
 * DescriptionCell with its own layout whose text gets a U+00A9 and space prefix.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

import android.content.Context;
import android.view.ViewGroup;

import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.itemview.a_2;

public final class PhotoCreditCell extends DescriptionCell {

	public PhotoCreditCell( final String text ) {
		// The prefix is added before paragraph stripping, so a <p>...</p> wrapper is no longer
		// outermost and stays; null text becomes the prefix plus "null".
		super( "\u00a9 " + text );
	}
	
	@Override
	public final a_2 a(final Context context, final ViewGroup parent) {
		return a(context, R.layout.details_photo_credit_list_item, parent);
	}
	
}
