// Stand-in for the Polaris map library's callout background (obfuscated name com.cyrilmottier.polaris.b, as the
// callers use it; Polaris is not served): a white rounded bubble with an arrow under it pointing at the anchor.
package com.cyrilmottier.polaris;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class b extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowWidth;
    private final int arrowHeight;
    private final int radius;
    /** x of the arrow's tip from the left bound; -2 = centred. */
    private int arrowPosition = -2;

    public b(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        arrowWidth = (int) (20 * density);
        arrowHeight = (int) (10 * density);
        radius = (int) (6 * density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Distance from either side to the arrow's tip at its outermost place.
     */
    public int a() {
        return arrowWidth;
    }

    /**
     * Puts the arrow's tip at x from the left bound; -2 centres it.
     */
    public void a(int x) {
        arrowPosition = x;
        invalidateSelf();
    }

    /**
     * Width of the arrow.
     */
    public int b() {
        return arrowWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect r = getBounds();
        final int bubbleBottom = r.bottom - arrowHeight;
        final int tip = arrowPosition == -2 ? r.centerX() : r.left + arrowPosition;
        path.reset();
        path.addRoundRect(new RectF(r.left, r.top, r.right, bubbleBottom), radius, radius, Path.Direction.CW);
        path.moveTo(tip - arrowWidth / 2f, bubbleBottom);
        path.lineTo(tip + arrowWidth / 2f, bubbleBottom);
        path.lineTo(tip, r.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(radius, radius, radius, radius + arrowHeight);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
