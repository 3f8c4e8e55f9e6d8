/*
 * Draws a circular progress indicator whose two colours and progress value are set from outside.
 * Each setter stores its value and calls invalidate, and onDraw rebuilds the ring square from the
 * current view size on every pass.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a full ring in the total time colour and, over it, an arc in the elapsed time
 * colour starting at 12 o'clock. Progress goes from 0 to 100.
 */
public class ProgressCircleView extends View {
    private Paint totalPaint;
    private Paint elapsedPaint;
    private RectF ringRect = new RectF();
    private int progress;

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels converted to screen pixels, so the ring is equally
        // thick on any display.
        final float stroke = 3 * getResources().getDisplayMetrics().density;
        this.totalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.totalPaint.setStyle(Paint.Style.STROKE);
        this.totalPaint.setStrokeWidth(stroke);
        // The copy takes over the anti-alias flag, stroke style and width, so both arcs line up
        // exactly; only their colours differ.
        this.elapsedPaint = new Paint(this.totalPaint);
    }

    public final void setTotalTimeColor(int color) {
        this.totalPaint.setColor(color);
        this.invalidate();
    }

    public final void setElapsedTimeColor(int color) {
        this.elapsedPaint.setColor(color);
        this.invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke lies outside the arc's path, so the square shrinks by that much on each
        // side to keep the stroke unclipped.
        final float inset = this.totalPaint.getStrokeWidth() / 2;
        final float size = Math.min(this.getWidth(), this.getHeight()) - 2 * inset;
        this.ringRect.set(0, 0, size, size);
        // Centres the square in the view; on a 100 by 60 view it sits 20 pixels in from the left.
        this.ringRect.offset((this.getWidth() - size) / 2, (this.getHeight() - size) / 2);
        canvas.drawArc(this.ringRect, 0, 360, false, this.totalPaint);
        // Minus 90 degrees starts at the top; the float divisor keeps fractions, so progress 33
        // sweeps 118.8 degrees.
        canvas.drawArc(this.ringRect, -90, this.progress * 360 / 100f, false, this.elapsedPaint);
    }
}
