/*
 * Horizontal strip that scrolls a ColumnLayout in step with the grid. Its own scrolls are reported
 * to the router with -1 for y, and it follows only the x of onPositionChanged. The scroll bar,
 * over-scroll and fading edge are turned off. setContent must run before scrolling or recenter.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ItemListener;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;
import com.allevan.android.goevent.modules.timeline.layout.ColumnLayout;

public final class TimelineHorizontalScrollView extends HorizontalScrollView implements ItemListener {
    private DeepLinkRouter listener;
    private ColumnLayout contentView;

    public TimelineHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalFadingEdgeEnabled(false);
    }

    public final void setContent(ListCellAdapter adapter, TimelineMetrics metrics) {
        contentView = new ColumnLayout(getContext(), adapter, metrics);
        addView(contentView);
    }

    @Override
    protected final void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);
        // -1 tells the receiver to leave the vertical axis alone, since this strip moves only
        // sideways.
        if (listener != null) listener.notifySizeChanged(this, currentX, -1, oldX, -1);
        contentView.onScrolled(this, currentX, currentY, oldX, oldY);
    }

    @Override
    public final void onPositionChanged(int x, int y) {
        // An x of -1 is ignored, and the vertical scroll is always set to 0.
        if (x != -1) super.scrollTo(x, 0);
    }

    public final void recenter() {
        contentView.onScrolled(this, 0, 0, -getWidth(), -getHeight());
    }

    @Override
    public final void onItemSelected(DeepLinkRouter listener) {
        this.listener = listener;
    }
}
