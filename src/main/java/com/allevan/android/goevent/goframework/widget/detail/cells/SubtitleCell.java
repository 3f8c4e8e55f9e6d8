/*
 * Passes the text to DescriptionCell unchanged, adding only its own type.
 */
package com.allevan.android.goevent.goframework.widget.detail.cells;

/**
 * Header row holding the subtitle of a detail screen, shown like a description.
 */
public final class SubtitleCell extends DescriptionCell {

	public SubtitleCell( final String text ) {
		super( text );
	}

}
