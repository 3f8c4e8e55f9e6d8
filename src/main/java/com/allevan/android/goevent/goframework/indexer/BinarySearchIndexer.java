package com.allevan.android.goevent.goframework.indexer;

import android.database.Cursor;
import android.database.DataSetObserver;

/**
 * The Class BinarySearchIndexer finds an item in a sorted cursor using binary search.
 *
 * @param <T> the generic type
 */
public abstract class BinarySearchIndexer<T> extends DataSetObserver {

    /** The cursor that we're binding to. */
    private Cursor c;
    /** The key to search for by default. */
    private T defaultPos;
    /** The cached position of the found item, or -3 if not cached. */
    private int cachedPosition;

    /**
     * Instantiates a new binary search indexer.
     *
     * @param c the new cursor
     * @param defaultPos the key to search for by default
     */
    public BinarySearchIndexer(Cursor c, T defaultPos) {
        this.c = c;
        this.defaultPos = defaultPos;
        // -3 means no cached result; -1 and -2 are valid answers and cannot serve as that marker.
        this.cachedPosition = -3;
        if (c != null) {
            c.registerDataSetObserver(this);
        }
    }

    /**
     * Extracts a key from the cursor's current position
     *
     * @param c the cursor
     * @return the key extracted from the cursor's current position
     */
    protected abstract T extractKey(Cursor c);

    /**
     * Compare keys
     *
     * @param a the a key
     * @param b the b key
     * @return an integer &lt; 0 if a &lt; b, 0 if a = b, and &gt; 0 if a &gt;
     * b.
     */
    protected abstract int compare(T a, T b);

    /**
     * Gets the key to be searched by the indexer.
     *
     * @return the key to search for
     */
    protected T searchKey() {
        return defaultPos;
    }

    /**
     * Gets the position of the found item in the cursor.
     *
     * @return the position of the found cursor item, or one of the following: -1
     * if this item is after the last item, -2 if this item is before
     * the first item.
     */
    public final int findPosition() {
        int position = this.cachedPosition;
        // The result is computed once and reused until the cursor reports a change.
        if (position == -3) {
            final Cursor c = this.c;
            final T key = searchKey();
            final int start = c.getPosition();
            final int count = c.getCount();

            // Search range is [min, max); with count 0 the loop never runs and the result is 0.
            int min = 0, max = count, mid = (min + max) / 2;
            while (mid < max) {
                c.moveToPosition(mid);
                // compare with the central position of the range of positions
                int cmp = compare(extractKey(c), key);
                if (cmp < 0) {
                    min = mid + 1; // excluding mid position
                    if (min >= count) {
                        // nothing to search, the item is after the last item
                        mid = count;
                        break;
                    }
                } else if (cmp > 0 || min != mid) {
                    max = mid; // excluding mid position
                } else {
                    // found the position
                    break;
                }
                // shift mid so it is within the remaining range
                mid = (min + max) / 2;
            }
            position = mid;
            // check whether the key lies outside the cursor's range
            if (count > 0) {
                // Only the edge rows are rechecked, to turn an out-of-range key into -2 or -1.
                if (position <= 0) {
                    c.moveToPosition(0);
                    int cmp = compare(extractKey(c), key);
                    if (cmp > 0) {
                        position = -2; // before the start
                    }
                } else if (position >= count - 1) {
                    c.moveToPosition(c.getCount() - 1);
                    int cmp = compare(extractKey(c), key);
                    // A position of count means every row compared lower, e.g. count 5 ending at 5
                    // gives -1.
                    if (position >= count || cmp < 0) {
                        position = -1; // after the end
                    }
                }
            }
            this.cachedPosition = position;
            // The search moves the shared cursor, so its original position is restored.
            c.moveToPosition(start); // restore cursor position after searching
        }
        return position;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Any data change drops the cached position so the next call searches again.
        this.cachedPosition = -3;
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        this.cachedPosition = -3;
    }

}
