/*
 * Paints the bitmap through a clamped BitmapShader onto a circle, so only the part of the scaled
 * bitmap inside the circle shows. onBoundsChange recomputes the shader's matrix each time the
 * bounds change, and draw then fills the circle inscribed in the current bounds. The size given to
 * the constructor only sets the intrinsic width and height; the circle drawn always follows the
 * bounds.
 */
package com.allevan.android.goevent.gcframework.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle of the given diameter (centre crop).
 */
public class CircleDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader shader;

    public CircleDrawable(Bitmap bitmap, int size) {
        this.bitmap = bitmap;
        this.size = size;
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Scales the bitmap so its shorter side fills the circle, centred.
        final float diameter = Math.min(bounds.width(), bounds.height());
        // Example: bounds 100x100 and bitmap 200x400 give scale 100 / 200 = 0.5 and a scaled
        // bitmap of 100x200. The translation is x = 50 - 50 = 0 and y = 50 - 100 = -50, so the
        // middle 100 rows fill the circle.
        final float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.exactCenterX() - bitmap.getWidth() * scale / 2f, bounds.exactCenterY() - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
        // Always translucent, because the area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
