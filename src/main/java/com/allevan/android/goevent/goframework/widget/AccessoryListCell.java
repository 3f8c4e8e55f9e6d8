/*
 * Adds optional left and right accessory containers to the list cell, each inflated from
 * go_listview_cell_accessory on first use and inserted at the start or end of contentLayout.
 * Setting an accessory replaces the container's child, centers it vertically and reruns
 * applyMargins, so the margin overrides below see the new state.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.android.linkopingstadsfest.R;

public class AccessoryListCell extends ListCell {

    private ViewGroup leftAccessory;
    private ViewGroup rightAccessory;

    public AccessoryListCell(Context context) {
        super(context);
    }

    public final ViewGroup getRightAccessory() {
        if (rightAccessory == null) {
            rightAccessory = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.go_listview_cell_accessory, contentLayout, false);
            // Appended last so it sits after any content already in contentLayout.
            contentLayout.addView(rightAccessory, contentLayout.getChildCount());
            applyMargins();
        }

        return rightAccessory;
    }

    public final void setLeftAccessory(View v) {
        if (leftAccessory == null && leftAccessory == null) {
            leftAccessory = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.go_listview_cell_accessory, contentLayout, false);
            // Index 0 places the left container before existing content.
            contentLayout.addView(leftAccessory, 0);
            applyMargins();
        }

        leftAccessory.removeAllViews();
        // Once added, v carries the container's layout params; the cast below needs them to be
        // FrameLayout.LayoutParams.
        leftAccessory.addView(v);
        ((FrameLayout.LayoutParams)v.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        applyMargins();
    }

    public final void setRightAccessory(View v) {
        if (rightAccessory == null) {
            getRightAccessory();
        }

        rightAccessory.removeAllViews();
        rightAccessory.addView(v);
        ((FrameLayout.LayoutParams)v.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        applyMargins();
    }

    @Override
    protected boolean isRightMarginEnabled() {
        // The null check covers ListCell's constructor, which runs applyMargins before this field
        // is set.
        return super.isRightMarginEnabled() || (rightAccessory != null && rightAccessory.getVisibility() != View.GONE);
    }

    @Override
    protected final boolean isLeftMarginEnabled() {
        return super.isLeftMarginEnabled() || (leftAccessory != null && leftAccessory.getVisibility() != View.GONE);
    }
}
