/*
 * Periodic tick posted on the board's Handler. While the board is not PAUSED it adds the real time
 * since the last tick to elapsedTime, recomputes the score, notifies the listener and reposts
 * itself. Once it sees PAUSED it stops reposting, and startTimer begins a new chain.
 */
package com.allevan.android.goevent.modules.puzzle;

final class TimerRunnable implements Runnable {

    private TaquinBoardView board;

    TimerRunnable(TaquinBoardView board) {
        this.board = board;
    }

    @Override
    public final void run() {

        if (!this.board.states.contains(BoardState.PAUSED)) {
            final long delta = System.currentTimeMillis() - this.board.lastTickTime;
            this.board.lastTickTime = System.currentTimeMillis();
            this.board.elapsedTime += delta;
            this.board.bestTime = TaquinBoardView.computeScore(this.board.moveCount, this.board.elapsedTime);

            if (this.board.listener.get() != null) {
                this.board.listener.get().onElapsedChanged(this.board.elapsedTime / 1000);
                this.board.listener.get().onBestTimeChanged(this.board.bestTime);
            }

            // Keeps ticks near one second apart: a tick 30 ms late has delta 1030 and waits 970
            // ms, while a short first tick after resuming waits out the rest of its second.
            if (delta < 1000) {
                this.board.handler.postDelayed(this, 1000 - delta);
            } else {
                this.board.handler.postDelayed(this, 2000 - delta);
            }
        }
    }

}
