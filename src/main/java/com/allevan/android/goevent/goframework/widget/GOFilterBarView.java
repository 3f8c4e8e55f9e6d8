/*
 * A horizontal bar that holds an optional tag picker and a row of sorter labels. setFilters builds
 * the children and hides the whole bar when shouldHide says neither part is worth showing; sorter
 * taps go to FilterClickListener, and tag picker changes come back through onChanged and are
 * passed to the FilterBarListener. Each setFilters call appends new children, and setCallback must
 * run before a tag is picked.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.filter.BaseTagFilter;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.List;

public class GOFilterBarView extends LinearLayout implements ChangeListener {
    private GOTagPickerView tagPicker;
    FilterBarListener callback;
    /**
     * Set to the first sorter by setFilters; selectSorter only restyles views and leaves this
     * field as is.
     */
    private FilterItem selectedSorter;
    private List<TextView> sorterViews = new ArrayList<TextView>();
    private OnClickListener sorterClickListener = new FilterClickListener(this);

    public GOFilterBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("barcontainer_background"));
        int padding = this.getResources().getDimensionPixelSize(R.dimen.filterbar_padding);
        this.setPadding(padding, 0, padding, 0);
    }

    public final void setCallback(FilterBarListener callback) {
        this.callback = callback;
    }

    // The bar is hidden when no tag picker is shown and there are fewer than two sorters.
    public final boolean shouldHide(BaseTagFilter tagFilter, FilterItem... sortDisplays) {
        // Hidden when the tag side is absent (no filter, no picker, or a picker that hid itself
        // for having no tags) and there are no sorters or fewer than two; a filter with an empty
        // tag list plus one sorter hides the bar.
        if ((tagFilter == null  || this.tagPicker == null  || (this.tagPicker != null  && this.tagPicker.getVisibility() == View.GONE)) && (sortDisplays == null || sortDisplays != null && sortDisplays.length < 2)) {
            return true;
        } else {
            return false;
        }
    }

    public final void setFilters(BaseTagFilter tagFilter, FilterItem... sortDisplays) {
        // The picker is created and bound before shouldHide so that a picker gone for lack of tags
        // counts as absent.
        if (tagFilter != null) {
            this.tagPicker = new GOTagPickerView(this.getContext());
            this.tagPicker.bind(tagFilter, this);
            this.addView(this.tagPicker);
        }

        if (this.shouldHide(tagFilter, sortDisplays)) {
            this.setVisibility(View.GONE);
            return;
        }

        // A single sorter gets no label, matching the rule in shouldHide.
        if (sortDisplays != null && sortDisplays.length > 1) {
            for (int i = 0; i < sortDisplays.length; i++) {
                FilterItem sort = sortDisplays[i];
                TextView sorterView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.go_filterbar_sorter, this, false);
                sorterView.setTextColor(ColorManager.getInstance(getContext()).getColorStateList("barcontainer_text", "barcontainer_text_pressed", "barcontainer_text_selected"));
                String title = TextManager.getInstance(this.getContext()).getText(sort.id);
                sorterView.setText(title != null ? title.toUpperCase() : null);
                // The FilterItem is kept as the view tag; selectSorter matches it by reference, so
                // callers must pass the same instance.
                sorterView.setTag(sort);
                sorterView.setOnClickListener(this.sorterClickListener);
                this.addView(sorterView);
                this.sorterViews.add(sorterView);
            }
            this.selectedSorter = sortDisplays[0];
            this.selectSorter(this.selectedSorter);
        }
    }

    public final void selectSorter(FilterItem display) {
        for (TextView view: this.sorterViews) {
            if (view.getTag() == display) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setSelected(true);
            } else {
                view.setTypeface(Typeface.DEFAULT);
                view.setSelected(false);
            }
        }
    }

    @Override
    public final void onChanged() {
        // Every tag change is reported as onFilterCleared; callback must already be set.
        this.callback.onFilterCleared();
    }
}
