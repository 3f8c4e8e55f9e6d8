package com.allevan.android.goevent.deeplink;

// Sections of a detail screen; section id n is the constant at position n - 1.
public enum DetailSection {
    /**
     * Ids map by position, so reordering changes which section an id opens.
     */
    SHOWS,
    STREAMING,
    DESCRIPTION,
    SHARE,
    LOCATE,
    SOCIAL,
    PERFORMANCES,
    ARTISTS
}
