/*
 * Builds a section indexer from a Cursor for FilterItem.createPrimaryFilter.
 */
package com.allevan.android.goevent.goframework.widget;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.indexer.SectionIndexer;

public interface PrimaryFilterFactory {

    public SectionIndexer<?> create(Cursor cursor);
}
