/*
 * Shows a text label beside a progress view inflated from progress_label, and colors the label
 * with the list_cell_text color from ColorManager.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Horizontal row inflated from progress_label; the label is looked up once in onFinishInflate, so
 * setLabelText and getTextView must not run before inflation completes.
 */
public class ProgressLabel extends LinearLayout
{
    private TextView label;
    /**
     * True only while the constructor's own inflate call runs, so any onFinishInflate reached from
     * inside that call skips the lookup.
     */
    private boolean inflating;

    public ProgressLabel(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.setOrientation(HORIZONTAL);

        this.inflating = true;
        // Inflates with this as root, so the layout's views become children of the horizontal row.
        LayoutInflater.from(context).inflate(R.layout.progress_label, this);
        this.inflating = false;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The lookup needs the children, and it runs when this view finishes inflating from XML. A
        // ProgressLabel created in code never gets this callback, so label stays null.
        if (!this.inflating)
        {
            this.label = (TextView)this.findViewById(R.id.pl_progress_label);
            this.label.setTextColor(ColorManager.getInstance(this.getContext()).getColor("list_cell_text"));

            this.findViewById(R.id.pl_progress_bar);
        }
    }

    /**
     * Throws NullPointerException if onFinishInflate has not set label.
     */
    public final void setLabelText(CharSequence text)
    {
        this.label.setText(text);
    }

    public final TextView getTextView()
    {
        return this.label;
    }
}
