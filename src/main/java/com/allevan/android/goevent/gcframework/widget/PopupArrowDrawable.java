/*
 * Paints a filled black body with a triangular arrow in a strip arrowHeight pixels tall above it,
 * for use as a popup background. The arrow path is built once in the constructor around the given
 * center offset. draw paints the body rectangle and then the path. getPadding reports the strip as
 * top padding, so content is laid out below the arrow.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.allevan.android.linkopingstadsfest.R;

public final class PopupArrowDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int arrowWidth;
    private final int arrowHeight;
    private final int offset;
    private final int side;
    private final Path arrowPath;

    public PopupArrowDrawable(Context context, int center) {
        this.arrowWidth = context.getResources().getDimensionPixelSize(R.dimen.gc_popup_arrow_width);
        this.arrowHeight = context.getResources().getDimensionPixelSize(R.dimen.gc_popup_arrow_height);
        this.offset = center;
        this.side = 1;
        this.paint.setColor(0xFF000000);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.arrowPath = new Path();

        // Only the first ArrowDirection constant is ever built. TOP and LEFT have paths, and any
        // other first value makes the constructor throw.
        switch (ArrowDirection.values()[0]) {
            case TOP:
                // TOP puts the apex at (offset, 0) and the base along y = arrowHeight. With width
                // 20 and offset 50, the base runs from x 40 to x 60.
                this.arrowPath.moveTo((float) (this.offset - this.arrowWidth / 2), (float) this.arrowHeight);
                this.arrowPath.lineTo((float) this.offset, 0.0F);
                this.arrowPath.lineTo((float) (this.offset + this.arrowWidth / 2), (float) this.arrowHeight);
                this.arrowPath.lineTo((float) (this.offset - this.arrowWidth / 2), (float) this.arrowHeight);
                break;
            case LEFT:
                // LEFT is the same triangle turned: the apex is at x 0 on y = offset, and the base
                // lies along x = arrowHeight.
                this.arrowPath.moveTo((float) this.arrowHeight, (float) (this.offset - this.arrowWidth / 2));
                this.arrowPath.lineTo(0.0F, (float) this.offset);
                this.arrowPath.lineTo((float) this.arrowHeight, (float) (this.offset + this.arrowWidth / 2));
                this.arrowPath.lineTo((float) this.arrowHeight, (float) (this.offset - this.arrowWidth / 2));
                break;
            default:
                throw new IllegalArgumentException("Not implemented, ahahah!");
        }

        this.arrowPath.close();
    }

    public final void draw(Canvas canvas) {
        // The body starts arrowHeight below the top of the bounds and leaves the strip to the
        // arrow. The path coordinates are not shifted by the bounds.
        canvas.drawRect((float) this.getBounds().left, (float) (this.getBounds().top + this.arrowHeight), (float) this.getBounds().right, (float) this.getBounds().bottom, this.paint);
        canvas.drawPath(this.arrowPath, this.paint);
    }

    public final int getOpacity() {
        // -2 is PixelFormat.TRANSLUCENT, which fits the partly empty arrow strip.
        return -2;
    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        this.invalidateSelf();
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    /**
     * Always returns true with only the top padding set. A null rect is left untouched.
     */
    public final boolean getPadding(Rect padding) {
        if (padding != null) {
            padding.left = 0;
            padding.right = 0;
            padding.top = this.arrowHeight;
            padding.bottom = 0;
        }

        return true;
    }
}
