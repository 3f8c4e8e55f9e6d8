/*
 * Timeline view with a "now" marker. setAdapters inflates the marker, hooks it to the scroller and
 * reads the tick interval and the time source from the content layout. finishSetup, resume and
 * attach call updateNow, which shows or hides the marker and starts the tick loop. Each tick
 * refreshes the label and posts the next one after refreshInterval, until pause removes it.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.modules.timeline.adapter.ContentCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.DateCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;
import com.allevan.android.goevent.modules.timeline.layout.DateLayout;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Date;

public final class TimelineNowView extends TimelineView {
    private Handler handler;
    private Runnable tickRunnable;

    private long refreshInterval;
    private DateCellAdapter timeSource;
    private TimelineWhatson marker;

    public TimelineNowView(Context context) {
        super(context);

        handler = new Handler();
        tickRunnable = new TimeTickRunnable(this);
    }

    @Override
    public final void setAdapters(ListCellAdapter column, ListCellAdapter row, ContentCellAdapter content) {
        // The marker is inflated and registered as a scroll listener before super.setAdapters; it
        // stays invisible until updateNow places it.
        marker = (TimelineWhatson) LayoutInflater.from(getContext()).inflate(R.layout.timeline_whatson, this, false);
        marker.setTimeline(contentView);
        marker.setVisibility(INVISIBLE);
        marker.forceLayout();
        marker.requestLayout();
        scroller.addListener(marker);
        super.setAdapters(column, row, content);

        // The content must be a DateLayout and its adapter a DateCellAdapter, or these casts
        // throw; the interval must be nonzero for toPosition.
        refreshInterval = ((DateLayout) contentView.getContent()).getIntervalMillis();

        timeSource = (DateCellAdapter) contentView.getContent().getAdapter();
    }

    @Override
    protected final void finishSetup() {
        super.finishSetup();
        updateNow();
    }

    private void updateNow() {
        Date now = new Date();

        // When the current epoch time falls outside the range given by the time source's
        // getDurationMillis and getDetailDurationMillis, the marker is hidden and no tick is
        // scheduled.
        if (now.getTime() < timeSource.getDurationMillis() || now.getTime() > timeSource.getDetailDurationMillis()) {
            marker.setVisibility(GONE);
        } else {
            long startTime = timeSource.getStartDate().getTime();
            long timeOfDay = DateUtils.timeOfDayMillis(now);
            // Times before the start belong to the following day
            timeOfDay = timeOfDay < startTime ? timeOfDay + 86400000L : timeOfDay;

            marker.setVisibility(VISIBLE);
            int nowTime = toPosition(timeOfDay, startTime);

            marker.setTimeLabel(nowTime, DateUtils.formatWith(getContext(), DateFormatStyle.HHmm, now));
            marker.invalidate();
            scheduleTick();
        }
    }

    @Override
    public final void scrollTo(int x, int y) {
        // Centers x by subtracting half the content's measured width, so x 900 on a 600-wide view
        // scrolls to 600; a y of -1 keeps the current vertical scroll.
        contentView.smoothScrollTo(x - contentView.getMeasuredWidth() / 2, y == -1 ? contentView.getScrollY() : metrics.rowsToHeight(y));
    }

    // Position of a time on the timeline: one step per hour plus one per interval
    public final int toPosition(long now, long startTime) {
        long millis = now - startTime;
        // Integer division; a refreshInterval of 0 throws ArithmeticException.
        long margin = millis / refreshInterval;

        // For example, millis 9,000,000 with a 900,000 interval gives 2 hours + 10 intervals + 1 =
        // 13.
        return (int) (millis / 3600000L + margin + 1);
    }

    /**
     * Repeats updateNow's position math without the visibility check or scheduling, since the tick
     * runnable reschedules itself.
     */
    public final void updateTimeLabel() {
        long startTime = timeSource.getStartDate().getTime();
        Date now = new Date();
        long timeOfDay = DateUtils.timeOfDayMillis(now);
        timeOfDay = timeOfDay < startTime ? timeOfDay + 86400000L : timeOfDay;

        int nowTime = toPosition(timeOfDay, startTime);

        marker.setTimeLabel(nowTime, DateUtils.formatWith(getContext(), DateFormatStyle.HHmm, now));
    }

    @Override
    protected final void layoutContent() {
        addColumnHeader();
        // The marker is added between the column header and row header calls, and Android draws
        // later children on top of earlier ones.
        addView(marker);
        addRowHeader();
        addDayLabel();
    }

    @Override
    public final void pause() {
        super.pause();
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public final void resume() {
        if (!initialized) return;
        updateNow();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) return;
        updateNow();
    }

    final void scheduleTick() {
        handler.postDelayed(tickRunnable, refreshInterval);
    }
}
