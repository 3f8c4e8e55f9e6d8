/*
 * Callbacks through which the board reports a solve, elapsed seconds, move count and running
 * score.
 */
package com.allevan.android.goevent.modules.puzzle;

public interface BoardListener {
    void onSolved();
    void onElapsedChanged(long newElapsedSeconds);
    void onMovesChanged(int newMoveCount);
    void onBestTimeChanged(long bestTime);
}
