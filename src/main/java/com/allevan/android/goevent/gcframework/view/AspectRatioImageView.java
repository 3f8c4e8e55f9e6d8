/*
 * Sizes itself from the width in its measure spec alone, and ignores the height spec, whenever its
 * drawable reports positive intrinsic dimensions.
 */
package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView taking the width it is given and the height that keeps its drawable's aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        // With no drawable, or a drawable whose intrinsic size is zero or negative, ImageView
        // measures normally; this also keeps the division below from dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Multiplies before dividing, in integers: a 1080-wide spec with a 400x300 drawable gives
        // 1080 * 300 / 400 = 810.
        final int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
