/*
 * Vertical header column that scrolls a VerticalLayout in step with the grid. Its scrolls go to
 * the router with -1 for x, and it follows only the y of onPositionChanged. The background comes
 * from the "timeline_venue_header_background_even" color, and the scroll bar, over-scroll and
 * fading edge are off. setContent must run before scrolling or recenter.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.widget.ScrollView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ItemListener;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.modules.timeline.adapter.ListCellAdapter;
import com.allevan.android.goevent.modules.timeline.layout.VerticalLayout;

public final class TimelineVenueHeaderView extends ScrollView implements ItemListener {
    private DeepLinkRouter listener;
    private VerticalLayout content;

    public TimelineVenueHeaderView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setBackgroundColor(ColorManager.getInstance(getContext()).getColor("timeline_venue_header_background_even"));
        setVerticalFadingEdgeEnabled(false);
    }

    public final void setContent(ListCellAdapter adapter, TimelineMetrics metrics) {
        content = new VerticalLayout(getContext(), adapter, metrics);
        addView(content);
    }

    @Override
    protected final void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);

        // -1 leaves the horizontal axis to the other views.
        if (listener != null) listener.notifySizeChanged(this, -1, currentY, -1, oldY);
        content.onScrolled(this, currentX, currentY, oldX, oldY);
    }

    @Override
    public final void onPositionChanged(int x, int y) {
        if (y != -1) {
            // An incoming y of -1 is ignored; x is always set to 0.
            scrollTo(0, y);
        }
    }

    public final void recenter() {
        // Like the grid's recenter, reports a move from (-width, -height) to the origin.
        content.onScrolled(this, 0, 0, -getWidth(), -getHeight());
    }

    @Override
    public final void onItemSelected(DeepLinkRouter listener) {
        this.listener = listener;
    }
}
