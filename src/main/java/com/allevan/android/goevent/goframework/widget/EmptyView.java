/*
 * A placeholder panel for a list that fills its parent and can show an image, a title and a
 * subtitle. All three start hidden; each setter shows its part for a non-empty value and hides it
 * for null or empty input, and the two text views can be restyled through their getters.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Customized view for displaying an error message in a list.
 */
public class EmptyView extends FrameLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view sets MATCH_PARENT on itself; a parent that adds it with its own layout params
        // replaces these.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater.from(getContext()).inflate(R.layout.go_empty_view, this);
        this.imageView = ((ImageView) this.findViewById(R.id.gci_empty_image));
        this.titleView = ((TextView) this.findViewById(R.id.gci_empty_title));
        // Title and subtitle share the colour key "list_cell_text" from ColorManager.
        this.titleView.setTextColor(ColorManager.getInstance(getContext()).getColor("list_cell_text"));
        this.subtitleView = ((TextView) this.findViewById(R.id.gci_empty_subtitle));
        this.subtitleView.setTextColor(ColorManager.getInstance(getContext()).getColor("list_cell_text"));

        this.imageView.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
        this.subtitleView.setVisibility(View.GONE);
    }

    /**
     * Set the title displayed in the view.
     */
    public final void setTitle(CharSequence title) {
        // TextUtils.isEmpty treats null and "" alike; on that path the old text stays in the view
        // while it is hidden.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the subtitle displayed in the view.
     */
    public final void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitleView.setText(subtitle);
            this.subtitleView.setVisibility(View.VISIBLE);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Load an image in the view from its name.
     */
    public final void setImageByName(String imageName) {
        if (!TextUtils.isEmpty(imageName)) {
            // The bitmap is taken from ImageLoader's cache by name, and the view is shown for any
            // non-empty name regardless of what that lookup returns.
            this.imageView.setImageBitmap(ImageLoader.getInstance(getContext()).getCachedBitmap(imageName));
            this.imageView.setVisibility(View.VISIBLE);
        } else {
            this.imageView.setVisibility(View.GONE);
        }
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getSubtitleView() {
        return this.subtitleView;
    }
}
