/*
 * Mutable x/y pair; toPacked puts x in the low 16 bits and y above them, so (3, 2) gives 131075.
 */
package com.allevan.android.goevent.modules.timeline;

public final class TimelinePosition {
    public int x;
    public int y;

    public final int toPacked() {
        return x | y << 16;
    }

    public final String toString() {
        return x + ", " + y;
    }
}
