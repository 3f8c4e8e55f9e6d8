package com.allevan.android.goevent.deeplink;

// Sort orders of the Discover grid; config "discover_sortorder" holds the index, and an index
// out of range falls back to the first one.
public enum SortOrderType {
    /**
     * Config indexes follow this order: 0 random, 1 title, 2 organizer.
     */
    RANDOM,
    TITLE,
    ORGANIZER
}
