package com.allevan.android.goevent.gcframework.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose compound drawables take a colour filter while pressed or selected, and which can
 * be made inactive (not clickable, faded).
 */
public class AutoColorTextView extends TextView {

    private ColorFilter pressedColorFilter;
    private ColorFilter selectedColorFilter;

    public AutoColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPressedColorFilter(ColorFilter filter) {
        this.pressedColorFilter = filter;
        applyColorFilter();
    }

    public final void setSelectedColorFilter(ColorFilter filter) {
        this.selectedColorFilter = filter;
        applyColorFilter();
    }

    /**
     * An inactive view ignores taps and is shown faded.
     */
    public final void setActive(boolean active) {
        setEnabled(active);
        // Inactive views are drawn at half opacity.
        setAlpha(active ? 1f : 0.5f);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every press or selection change, so the filter tracks the current state.
        applyColorFilter();
    }

    private void applyColorFilter() {
        ColorFilter filter = null;
        // Pressed takes priority over selected; when neither applies, the filter is cleared with
        // null.
        if (isPressed()) {
            filter = pressedColorFilter;
        } else if (isSelected()) {
            filter = selectedColorFilter;
        }
        // The array holds left, top, right and bottom; slots without a drawable are null.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(filter);
            }
        }
    }
}
