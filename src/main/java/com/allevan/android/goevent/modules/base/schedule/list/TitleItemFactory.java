/*
 * Builds letter-based section indexing over the Title column for cursors sorted by the title sort
 * filter.
 */
package com.allevan.android.goevent.modules.base.schedule.list;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.indexer.LetterSectionIndexer;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.widget.PrimaryFilterFactory;

final class TitleItemFactory implements PrimaryFilterFactory {
    @Override
    public final SectionIndexer<?> create(Cursor cursor) {
        return new LetterSectionIndexer(cursor, "Title");
    }
}
