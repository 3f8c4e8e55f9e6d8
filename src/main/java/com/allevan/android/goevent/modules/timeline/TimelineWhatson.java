/*
 * Frame that draws the current-time marker over the timeline. The marker view is inflated in
 * setTimeline but never added as a child, so this class measures, lays out and draws it by hand.
 * It is shifted sideways to follow the grid's scroll and the offset set by setTimeLabel.
 * onPositionChanged only invalidates, so each scroll redraws the marker in its new place.
 * setTimeline must run before setTimeLabel.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.ItemListener;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

class TimelineWhatson extends FrameLayout implements ItemListener {
    private TimelineGridView timeline;
    private int whatsonWidth;
    private int offsetX;

    private View whatsonView;
    private TextView timeView;

    public TimelineWhatson(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns drawing on so the marker gets painted.
        setWillNotDraw(false);
    }

    public final void setTimeline(TimelineGridView timeline) {
        this.timeline = timeline;

        whatsonView = LayoutInflater.from(getContext()).inflate(R.layout.timeline_vertical_whatson, this, false);
        whatsonWidth = getContext().getResources().getDimensionPixelSize(R.dimen.timeline_whatson_width);

        timeView = (TextView) whatsonView.findViewById(R.id.time);
        timeView.setTextColor(ColorManager.getInstance(getContext()).getColor("white"));
        timeView.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("timeline_whatson"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (whatsonView != null) {
            // For example, timeline left 100, marker width 20, grid scroll 300 and offset 500 give
            // 100 - 10 - 300 + 500 = 290.
            int scrollX = timeline.getLeft() - whatsonWidth / 2 - timeline.getScrollX() + offsetX;
            canvas.save();
            canvas.translate(scrollX, 0);
            whatsonView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (whatsonView != null) {
            whatsonView.measure(whatsonWidth, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (whatsonView != null) {
            // Laid out from x 0 to whatsonWidth; the horizontal position comes from the canvas
            // translation in onDraw.
            whatsonView.layout(0, top, whatsonWidth, bottom);
        }
    }

    /**
     * The offset comes from TimelineNowView's toPosition value.
     */
    public final void setTimeLabel(int offset, String text) {
        offsetX = offset;
        timeView.setText(text);
        invalidate();
    }

    @Override
    public final void onItemSelected(DeepLinkRouter listener) {}

    @Override
    public final void onPositionChanged(int x, int y) {
        invalidate();
    }
}
