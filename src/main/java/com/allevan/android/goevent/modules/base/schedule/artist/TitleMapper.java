/*
 * Builds a letter-based section indexer over the Title column of the artist cursor. It is the
 * section factory given to the title sort in ArtistListFragment.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.indexer.LetterSectionIndexer;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;
import com.allevan.android.goevent.goframework.widget.PrimaryFilterFactory;

final class TitleMapper implements PrimaryFilterFactory {
    @Override
    public final SectionIndexer<?> create(Cursor cursor) {
        return new LetterSectionIndexer(cursor, "Title");
    }
}
