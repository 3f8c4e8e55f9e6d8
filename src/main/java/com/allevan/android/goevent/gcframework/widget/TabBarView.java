/*
 * Horizontal bar whose child clicks are reported to a ScrollListener owner, using the clicked
 * view's id. attachTo tells the owner about the new target through onTargetChanged. It then
 * inserts the bar at the top of a FrameLayout or at the start of a LinearLayout. The bar is added
 * only when it already has children, and any other parent type gets a log entry and no change.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * A custom container for the custom tabbarview.
 */
public class TabBarView extends LinearLayout implements View.OnClickListener {
    private static String TAG = TabBarView.class.getSimpleName();
    private ScrollListener owner;

    public TabBarView(Context context, ScrollListener owner) {
        super(context);
        this.owner = owner;
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(ColorManager.getInstance(this.getContext()).getColor("barcontainer_background"));
    }

    /**
     * Execute on selection of element
     */
    public void onClick(View view) {
        if (owner != null) {
            // The clicked view's id is what the owner receives as the new index.
            owner.onIndexChanged(view.getId());
        }
    }

    /**
     * Attach barcontainer to the given parent view
     */
    public final void attachTo(View parent) {

        // owner is called here without a check, so it must be set before attachTo. onTargetChanged
        // runs even when the bar has no children and is not added.
        if (parent instanceof FrameLayout) {
            FrameLayout target = (FrameLayout) parent;
            owner.onTargetChanged(this);
            if (this.getChildCount() > 0) {
                int height = this.getContext().getResources().getDimensionPixelSize(R.dimen.filterbar_height);
                int childCount = target.getChildCount();
                // Every existing child is pushed down by the bar height so the bar, added with
                // gravity 48 (Gravity.TOP), does not cover it. Each child must hold
                // FrameLayout.LayoutParams.
                for (int i = 0; i < childCount; i++) {
                    ((FrameLayout.LayoutParams) target.getChildAt(i).getLayoutParams()).topMargin = height;
                }
                target.addView(this, new FrameLayout.LayoutParams(-1, height, 48));
            }
        } else if (parent instanceof LinearLayout) {
            LinearLayout target = (LinearLayout) parent;
            owner.onTargetChanged(this);
            if (this.getChildCount() > 0) {
                int height = this.getContext().getResources().getDimensionPixelSize(R.dimen.filterbar_height);
                // Index 0 places the bar before the existing children. In both branches addView
                // throws IllegalStateException if the bar already has a parent.
                target.addView(this, 0, new LinearLayout.LayoutParams(-1, height));
            }
        } else {
            // otherwise, log an error
            Log.e(TAG, "Unable to add tabbar, wrong type of layout. Should be a LinearLayout or a FrameLayout.");
        }
    }
}
