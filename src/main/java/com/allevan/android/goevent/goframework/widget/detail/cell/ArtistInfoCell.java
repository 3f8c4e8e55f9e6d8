/*
 * Joins the non-empty name, style and country with HTML line breaks and passes the result to
 * DescriptionCell as its text.
 */
package com.allevan.android.goevent.goframework.widget.detail.cell;

import android.text.TextUtils;

import com.allevan.android.goevent.goframework.widget.detail.cells.DescriptionCell;

/**
 * Header row with the artist's name, style and country, one per line; empty parts are left out.
 */
public final class ArtistInfoCell extends DescriptionCell {

	public ArtistInfoCell( final String name, final String style, final String country ) {
		super( join( name, style, country ) );
	}

	/**
	 * Empty or null parts are skipped without leaving a stray break, e.g. ("A", "", "SE") gives
	 * "A<br/>SE" and three empty parts give "".
	 */
	private static String join( final String... parts ) {
		final StringBuilder b = new StringBuilder();
		for ( final String part : parts ) {
			if ( !TextUtils.isEmpty( part ) ) {
				if ( b.length() > 0 ) {
					b.append( "<br/>" );
				}
				b.append( part );
			}
		}
		return b.toString();
	}

}
