/*
 * Two-dimensional scroll area that holds the timeline's HorizontalLayout content. Each scroll is
 * reported to the DeepLinkRouter set through onItemSelected and to the content layout. Incoming
 * onPositionChanged calls scroll this view, and -1 keeps that axis where it is. setContent must
 * run before any scroll or recenter, since both use content.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ItemListener;
import com.allevan.android.goevent.gcframework.view.TwoDScrollView;
import com.allevan.android.goevent.modules.timeline.adapter.ContentCellAdapter;
import com.allevan.android.goevent.modules.timeline.adapter.DateCellAdapter;
import com.allevan.android.goevent.modules.timeline.layout.BaseLayout;
import com.allevan.android.goevent.modules.timeline.layout.HorizontalLayout;

public final class TimelineGridView extends TwoDScrollView implements ItemListener {
    private DeepLinkRouter listener;
    private BaseLayout<?> content;

    public TimelineGridView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public final BaseLayout<?> getContent() {
        return content;
    }

    public final void setContent(ContentCellAdapter adapter, TimelineMetrics metrics) {
        // The adapter must be a DateCellAdapter or the cast throws; each call adds another child
        // view.
        content =  new HorizontalLayout(getContext(), (DateCellAdapter) adapter, metrics);
        addView(content);
    }

    public final void recenter() {
        // Reports a scroll from (-width, -height) to the origin, so the content sees a move of one
        // full view size on each axis.
        content.onScrolled(this, 0, 0, -getWidth(), -getHeight());
    }

    @Override
    protected final void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);
        if (listener != null) listener.notifySizeChanged(this, currentX, currentY, oldX, oldY);
        content.onScrolled(this, currentX, currentY, oldX, oldY);
    }

    @Override
    public final void onPositionChanged(int x, int y) {
        // For example (-1, 40) keeps the horizontal offset and scrolls to y 40.
        super.scrollTo(x == -1 ? getScrollX() : x, y == -1 ? getScrollY() : y);
    }

    @Override
    public final void onItemSelected(DeepLinkRouter listener) {
        this.listener = listener;
    }
}
