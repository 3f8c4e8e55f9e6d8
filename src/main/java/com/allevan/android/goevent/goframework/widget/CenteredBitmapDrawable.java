/*
 * Draws a bitmap through a matrix rebuilt on every bounds change, scaling by the larger of the
 * width and height ratios so the bitmap covers the bounds, then shifting it so the overflow is
 * split around the middle. Alpha and color filter go to the shared paint.
 */
package com.allevan.android.goevent.goframework.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable which draws its bitmap scaled to fill its bounds and centered.
 * 
 */
public final class CenteredBitmapDrawable extends Drawable {

    private final Paint paint;
    private final Bitmap bitmap;
    private final Matrix matrix;
    private final int verticalOffset;

    /**
     * @param bitmap
     *        The bitmap to draw.
     * @param verticalOffset
     *        Offset applied to the bitmap height when scaling and centering.
     */
    public CenteredBitmapDrawable(Bitmap bitmap, int verticalOffset) {

        paint = new Paint();
        this.bitmap = bitmap;
        matrix = new Matrix();
        this.verticalOffset = verticalOffset;
    }

    public CenteredBitmapDrawable(Bitmap bitmap) {

        this(bitmap, 0);
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {

        super.onBoundsChange(bounds);

        // Example: a 100x200 bitmap in 300x300 bounds with offset 0 gives max(3, 1.5) = 3, so it
        // is drawn 300x600.
        float scale =
                Math.max(bounds.width() / (float) bitmap.getWidth(),
                        bounds.height() / (float) (bitmap.getHeight() - verticalOffset));

        matrix.reset();
        matrix.setScale(scale, scale);

        float tx = (bounds.width() - scale * bitmap.getWidth()) / 2;
        // Continuing the example, ty = (300 - 600) / 2 = -150; an offset of 20 gives (300 - 660) /
        // 2 = -180, moving the image up by a further 30.
        float ty = (bounds.height() - scale * (bitmap.getHeight() + verticalOffset)) / 2;

        matrix.postTranslate(tx, ty);
    }

    @Override
    public final void draw(Canvas canvas) {

        // Until the first bounds change the matrix is the identity, so the bitmap draws unscaled
        // at the origin.
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public final int getOpacity() {

        return 1;
    }

    @Override
    public final void setAlpha(int alpha) {

        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {

        paint.setColorFilter(cf);
    }
}
