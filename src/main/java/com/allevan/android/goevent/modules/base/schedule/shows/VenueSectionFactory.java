/*
 * Builds the venue sections for the venue sort, starting a new section whenever VenueId changes
 * between rows.
 */
package com.allevan.android.goevent.modules.base.schedule.shows;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.formatter.ColumnFormatter;
import com.allevan.android.goevent.goframework.indexer.ChangeSectionIndexer;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.widget.PrimaryFilterFactory;

final class VenueSectionFactory implements PrimaryFilterFactory {

	@Override
	public final SectionIndexer<?> create(Cursor cursor) {
		ColumnFormatter formatter = new ColumnFormatter("VenueTitle");

		// VenueId decides where a section breaks, while VenueTitle, through the formatter,
		// supplies the section's label text.
		return new ChangeSectionIndexer(cursor, "VenueId", formatter);
	}
}
