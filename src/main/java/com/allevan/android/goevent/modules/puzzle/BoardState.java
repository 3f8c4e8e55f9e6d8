/*
 * Flags the board keeps together in an EnumSet to decide what is drawn and whether touches count.
 */
package com.allevan.android.goevent.modules.puzzle;

public enum BoardState {
    SOLVED,
    UNSOLVED,
    ANIMATING,
    WIN,
    PAUSED;
}
