/*
 * Builds a binary search indexer from a Cursor for FilterItem.createSecondaryFilter.
 */
package com.allevan.android.goevent.goframework.widget;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.indexer.BinarySearchIndexer;

public interface SecondaryFilterFactory {

    public BinarySearchIndexer<?> create(Cursor cursor);
}
