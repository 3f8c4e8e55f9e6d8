/*
 * Timeline cell layout with a title and a subtitle, drawn over a filled background with a 1-pixel
 * border whose colors come from ColorManager. setupViews must run after the children are inflated
 * and before setContent, which otherwise hits null views.
 */
package com.allevan.android.goevent.modules.timeline;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

public class ContinuousContentCell extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;

    public ContinuousContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setupViews() {
        // Each setupViews call creates a new drawable, with the fill and stroke colors resolved at
        // that moment.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorManager.getInstance(getContext()).getColor("timeline_cell_background"));
        drawable.setStroke(1, ColorManager.getInstance(getContext()).getColor("timeline_cell_border"));
        android.support.v4.content.a_2.setBackground(this, drawable);

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
    }

    public final void setContent(TimelineEvent event) {
        titleView.setText(event.title);
        subtitleView.setText(event.timeText);
    }
}
