package com.allevan.android.goevent.goframework.widget.detail.cells;

import com.allevan.android.goevent.goframework.widget.detail.a.DescriptionCell;

/**
 * Header row holding the subtitle of a detail screen, shown like a description.
 */
public final class SubtitleCell extends DescriptionCell {

	/**
	 * The text goes to DescriptionCell unchanged.
	 */
	public SubtitleCell( final String text ) {
		super( text );
	}

}
