/*
 * Describes one filter choice by id and title, with optional factories that build a section
 * indexer and a binary search indexer from a Cursor.
 */
package com.allevan.android.goevent.goframework.widget;

import android.database.Cursor;

import com.allevan.android.goevent.goframework.indexer.BinarySearchIndexer;
import com.allevan.android.goevent.goframework.indexer.SectionIndexer;

public final class FilterItem {

    public final int id;
    public final String title;
    private final PrimaryFilterFactory primaryFactory;
    private final SecondaryFilterFactory secondaryFactory;

    /**
     * Shorter constructors pass null for the missing factories.
     */
    public FilterItem(int id, String title) {
        this(id, title, null);
    }

    public FilterItem(int id, String title, PrimaryFilterFactory primaryFactory) {
        this(id, title, primaryFactory, null);
    }

    public FilterItem(int id, String title, PrimaryFilterFactory primaryFactory,
            SecondaryFilterFactory secondaryFactory) {
        this.id = id;
        this.title = title;
        this.primaryFactory = primaryFactory;
        this.secondaryFactory = secondaryFactory;
    }

    /**
     * Returns null when no primary factory was given, so callers must handle a missing indexer.
     */
    public final SectionIndexer<?> createPrimaryFilter(Cursor cursor) {
        return primaryFactory != null ? primaryFactory.create(cursor) : null;
    }

    /**
     * Same null rule for the secondary factory.
     */
    public final BinarySearchIndexer<?> createSecondaryFilter(Cursor cursor) {
        return secondaryFactory != null ? secondaryFactory.create(cursor) : null;
    }
}
