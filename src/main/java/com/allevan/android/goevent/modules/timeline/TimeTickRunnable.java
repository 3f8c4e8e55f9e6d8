/*
 * Runs one tick of the now-marker clock: it refreshes the time label, then calls scheduleTick to
 * post the next tick, looping until the handler's callbacks are removed.
 */
package com.allevan.android.goevent.modules.timeline;

final class TimeTickRunnable implements Runnable {
    private TimelineNowView nowView;

    TimeTickRunnable(TimelineNowView nowView) {
        this.nowView = nowView;
    }

    @Override
    public final void run() {
        nowView.updateTimeLabel();
        nowView.scheduleTick();
    }
}
