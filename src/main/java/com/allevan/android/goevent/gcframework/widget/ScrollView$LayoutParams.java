/*
 * Holds a child's offset, gravity and position mode for ScrollView. onLayout reads positionMode 3
 * as fixed view pixels and 2 as following scroll and scale. Any other value, including the default
 * 1, means gravity inside the padding box.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Per-child layout information associated with ScrollView.
 */
public class ScrollView$LayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * the additional offset X
     */
    public int offsetX;

    /**
     * the additional offset Y
     */
    public int offsetY;

    /**
     * the gravity for the view
     */
    public int gravity = -1;

    /**
     * the position mode..
     */
    public int positionMode = 1;

    public ScrollView$LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indices 0 to 3 are offsetX, offsetY, gravity and positionMode, in that order.
        TypedArray a = context.obtainStyledAttributes(attrs, com.allevan.android.Resources.Styleable.ScrollView_Layout);

        this.offsetX = a.getDimensionPixelOffset(0, 0);
        this.offsetY = a.getDimensionPixelOffset(1, 0);

        // When the attribute is absent, gravity defaults here to TOP | LEFT. The other
        // constructors use -1, which onLayout treats as no gravity.
        this.gravity = a.getInteger(2, android.view.Gravity.TOP | android.view.Gravity.LEFT);

        this.positionMode = a.getInteger(3, 1);

        a.recycle();
    }

    /**
     * Only width and height are copied. Margins are 0, and the fields keep their initializer
     * values.
     */
    public ScrollView$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ScrollView$LayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);

        this.offsetX = 0;
        this.offsetY = 0;
        this.gravity = -1;
        this.positionMode = 1;
    }
}
