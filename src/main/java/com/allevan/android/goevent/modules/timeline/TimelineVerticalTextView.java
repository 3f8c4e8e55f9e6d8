/*
 * Text view drawn a quarter turn counterclockwise, so it reads from bottom to top.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimelineVerticalTextView extends TextView {

    public TimelineVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the two specs swapped and then swaps the result, so the text is laid out
        // as if horizontal and the view takes the rotated size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        canvas.save();

        canvas.translate(0, getHeight());
        canvas.rotate(-90);

        // Centers the lines across the view width: a width of 60 with 2 lines of 20 shifts the
        // text by 10.
        canvas.translate(0, (getWidth() - getLineCount() * getLineHeight()) / 2);

        if (getLayout() != null) {
            getLayout().draw(canvas);
        }

        canvas.restore();
    }
}
