/*
 * Builds the time-based secondary indexer for the default sort, using the show start date and time
 * columns.
 */
package com.allevan.android.goevent.modules.base.schedule.shows;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.indexer.BinarySearchIndexer;
import com.allevan.android.goevent.goframework.indexer.DateRangeIndexer;
import com.allevan.android.goevent.goframework.widget.SecondaryFilterFactory;

import java.util.Date;

final class TimeSectionFactory implements SecondaryFilterFactory {

	@Override
	public final BinarySearchIndexer<?> create(Cursor cursor) {
		// A new Date() is taken on each call, so the indexer is anchored to the time the cursor
		// was bound.
		return new DateRangeIndexer(cursor, "ShowDateStart", "ShowTimeStart", new Date());
	}
}
