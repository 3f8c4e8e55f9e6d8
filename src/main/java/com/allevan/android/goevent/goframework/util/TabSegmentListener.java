/*
 * Drives a tab bar from a Bundle of parallel arrays: names, fragment classes and optional per-tab
 * bundles. onTargetChanged fills the bar with one equal-width label per name and highlights the
 * label whose index matches currentId. onIndexChanged handles a different index by building
 * arguments for the chosen tab and asking the hosting activity to swap in its fragment. Those
 * arguments carry the same arrays, so the new fragment can rebuild its own bar the same way.
 */
package com.allevan.android.goevent.goframework.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.widget.ScrollListener;
import com.allevan.android.goevent.gcframework.widget.TabBarView;
import com.allevan.android.goevent.goframework.GoeventServiceProvider;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

final class TabSegmentListener implements ScrollListener {

    /**
     * The index of the tab shown now, compared with the label ids, which are array positions.
     */
    private int currentId;
    private Bundle arguments;
    private Activity activity;

    TabSegmentListener(Bundle bundle, int id, Activity activity2) {
        arguments = bundle;
        currentId = id;
        activity = activity2;
    }

    @Override
    public final void onTargetChanged(TabBarView view) {
        final Bundle args = arguments;
        if (args != null) {
            int id = 0;
            // Labels get ids 0, 1, 2… in array order, matching the positions onIndexChanged uses
            // to index the class and bundle arrays.
            for (String name : args.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES")) {
                final TextView text = new TextView(view.getContext());
                text.setText(name.toUpperCase());
                text.setTextColor(ColorManager.getInstance(view.getContext()).getColorStateList(
                        "barcontainer_text", "barcontainer_text_pressed",
                        "barcontainer_text_selected"));
                text.setContentDescription(name);
                text.setId(id);
                text.setOnClickListener(view);
                text.setPadding(0, 0, 0, 0);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(R.dimen.text_small_alt));
                // Width 0 with weight 1 splits the bar evenly: three names give each label a
                // third.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
                params.gravity = Gravity.CENTER;
                view.addView(text, params);

                if (id == currentId) {
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                    text.setSelected(true);
                }
                else {
                    text.setTypeface(Typeface.DEFAULT);
                    text.setSelected(false);
                }
                id++;
            }
        }
    }

    @Override
    public final void onIndexChanged(int i) {
        if (currentId != i) {
            final Bundle args = arguments;
            // This needs arguments to be non-null and the class array to hold at least i+1
            // entries.
            final Object[] classes = (Object[]) args.getSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES");
            final Parcelable[] bundles = args.getParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES");

            final Bundle bundle = new Bundle();
            bundle.putBoolean("com.allevan.android.goevent.activity.fragment.TAB_ENABLED", true);
            bundle.putInt("com.allevan.android.goevent.activity.fragment.CURRENT_ID", i);
            bundle.putStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES", args.getStringArray("com.allevan.android.goevent.goframework.util.TAB_NAMES"));
            bundle.putSerializable("com.allevan.android.goevent.goframework.util.TAB_CLASSES", classes);
            bundle.putParcelableArray("com.allevan.android.goevent.goframework.util.TAB_BUNDLES", bundles);
            // Per-tab bundles are optional (createTabs stores null); when present, the tab's
            // extras are merged after the shared keys, so a key with the same name there overrides
            // them.
            if (bundles != null) {
                bundle.putAll((Bundle) bundles[i]);
            }
            ((GoeventServiceProvider) activity).replaceFragment((Class) classes[i], bundle);
        }
    }
}
